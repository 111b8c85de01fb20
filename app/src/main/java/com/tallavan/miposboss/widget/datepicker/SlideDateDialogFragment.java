package com.tallavan.miposboss.widget.datepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.ViewPagerAdapter;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.interfaces.DateChangedListener;
import com.tallavan.miposboss.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SlideDateDialogFragment extends DialogFragment implements DateChangedListener {
	
	public static final String TAG_SLIDE_DATE_TIME_DIALOG_FRAGMENT = "tagSlideDateTimeDialogFragment";
	/**
	 * Static, so every newInstance call replaces the listener for all instances, and it survives
	 * fragment recreation in the same process. A dialog the system restores in a new process has
	 * none; OK and cancel then only close it.
	 */
	private static ChooseDateTimeListener mListener;
		
	private Context mContext;
	private ViewPager mViewPager;
	private TabLayout mSlidingTabLayout;
	private ViewPagerAdapter mViewPagerAdapter;
	
	private View mButtonHorizontalDivider;
	private View mButtonVerticalDivider;
	private Button mOkButton;
	private Button mCancelButton;
	private Date mInitialDate;
	private Calendar mCalendar;
	private Calendar mEndCalendar;
	private Date mMaxDate;
	private Date mMinDate;
	private boolean needMax = true;
	private List<Fragment> fragments;
	private DateFragment startFragment;
	private DateFragment endFragment;
	private int pos = 0;
	private int mTheme;
	private int mIndicatorColor;
	private int mDateFlags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

	private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");



	/**
	 * This overload does not store "needMax", so unpackBundle falls back to true.
	 */
	public static SlideDateDialogFragment newInstance(ChooseDateTimeListener listener, Date initialDate, Date maxDate,
			int theme, int indicatorColor) {
		mListener = listener;		
		SlideDateDialogFragment fragment = new SlideDateDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("initialDate",initialDate);
		bundle.putSerializable("maxDate",maxDate);
		bundle.putInt("theme", theme);
		bundle.putInt("indicatorColor", indicatorColor);
		fragment.setArguments(bundle);
		return fragment;
	}


	public static SlideDateDialogFragment newInstance(ChooseDateTimeListener listener, Date initialDate, Date maxDate,
													  int theme, int indicatorColor,boolean needMax) {
		mListener = listener;
		SlideDateDialogFragment fragment = new SlideDateDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("initialDate",initialDate);
		bundle.putSerializable("maxDate",maxDate);
		bundle.putInt("theme", theme);
		bundle.putInt("indicatorColor", indicatorColor);
		bundle.putBoolean("needMax",needMax);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	/** Reads the arguments and picks the dialog style matching the theme. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A retained instance keeps mCalendar and mEndCalendar through a configuration change,
		// because onCreate and unpackBundle do not run again.
		setRetainInstance(true);
		// Read input values from bundle
		unpackBundle(); 
        
		switch (mTheme) {
		case 2: //set theme to holo light
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);		
			break;
		case 1: //set theme to holo dark
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_NoActionBar);				
			break;
		default:
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);		
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		  
		
        View view = inflater.inflate(R.layout.slide_date_picker, container);
		
		setupViews(view);
		
		customizeViews();
		
		initViewPager();
				
		initButtons();		

		return view;
	}
		 
	@Override
	public void onDestroyView() {
		// Clear the dismiss message of the retained dialog
		if(getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}	  
			
	private void unpackBundle() {	        		
		//Unpack bundle to get input parameters
		Bundle b = getArguments();
		// Arguments must come from newInstance. A missing bundle or a null initialDate throws a
		// NullPointerException below.
		mInitialDate = (Date) b.getSerializable("initialDate");
		mMaxDate = (Date) b.getSerializable("maxDate");
		mTheme = b.getInt("theme");
		mIndicatorColor = b.getInt("indicatorColor");
		needMax = b.getBoolean("needMax",true);

		// Start and end both begin at the initial date, so OK without any change returns the same
		// date twice.
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(mInitialDate);

		mEndCalendar = Calendar.getInstance();
		mEndCalendar.setTime(mInitialDate);
		
		fragments = new ArrayList<>();
		// The list order decides the page order: index 0 is the start page and index 1 is the end
		// page. onDateChanged relies on this through pos, and Config.DATE_TITLES must follow the
		// same order.
		startFragment = DateFragment.newInstance(mTheme, mCalendar.get(Calendar.YEAR), 
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), null, mMaxDate,needMax);
		// No target fragment: the pages live in this dialog's child FragmentManager, which refuses
		// a target from another manager, so each page reports to its parent fragment (this class,
		// which routes changes by pos).
		fragments.add(startFragment);

		endFragment = DateFragment.newInstance(mTheme, mEndCalendar.get(Calendar.YEAR),
				mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH), null, mMaxDate,needMax);
		fragments.add(endFragment);
	
	}
	
	private void setupViews(View view) {						
		//Get handles on all views from viewpager, indicator, and buttons
		mViewPager = view.findViewById(R.id.viewPager);
		mSlidingTabLayout = view.findViewById(R.id.slidingTabLayout);
		mButtonHorizontalDivider = view.findViewById(R.id.buttonHorizontalDivider);
		mButtonVerticalDivider = view.findViewById(R.id.buttonVerticalDivider);
		mOkButton = view.findViewById(R.id.okButton);
		mCancelButton = view.findViewById(R.id.cancelButton);

	}
	
	private void customizeViews() {
		//Colorize button separators based on theme
		int separatorBg = 0;	
		// Only theme 1 gets the dark separator. Every other value, including unknown ones, gets
		// the light one.
		if (mTheme == 1)
			separatorBg = getResources().getColor(R.color.gray_holo_dark);
		else
			separatorBg = getResources().getColor(R.color.gray_holo_light);
		
		switch (mTheme) {
		case 2: //set background to holo light
			mButtonHorizontalDivider.setBackgroundColor(separatorBg);
			mButtonVerticalDivider.setBackgroundColor(separatorBg);
			break;
		case 1: //set background to holo dark
			mButtonHorizontalDivider.setBackgroundColor(separatorBg);
			mButtonVerticalDivider.setBackgroundColor(separatorBg);
			break;
		default: //set background to holo light
			mButtonHorizontalDivider.setBackgroundColor(getResources().getColor(R.color.gray_holo_light));
			mButtonVerticalDivider.setBackgroundColor(getResources().getColor(R.color.gray_holo_light));
			break;
		}
	}
	
	private void initViewPager() {
		//Create and set viewpager adapter
		mViewPagerAdapter = new ViewPagerAdapter(fragments, Arrays.asList(Config.DATE_TITLES), getChildFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		mSlidingTabLayout.setupWithViewPager(mViewPager);
		mSlidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// pos is the only state that decides which calendar onDateChanged updates.
				pos = tab.getPosition();
				mViewPager.setCurrentItem(pos);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
	
	private void initButtons() {
			
		//set listeners on the ok and cancel buttons to notify the listener
		//then dismiss the dialog
		
		mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Notify listener of the selected start and end dates
				// Fresh Date objects are handed out, so the listener never holds the mutable
				// calendars. Nothing checks that start is before end.
				if (mListener != null)
					mListener.onDateTimeSet(new Date(mCalendar.getTimeInMillis()), new Date(mEndCalendar.getTimeInMillis()));
				dismiss();
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Notify listener that the user canceled
				if (mListener != null)
					mListener.onDateTimeCancel();
				dismiss();
			}
		});
	}

	@Override
	public void onDateChanged(int year, int month, int day) {
		// month is zero-based, as in Calendar. The time-of-day fields keep their initial values.
		// Any pos other than 0 or 1 drops the change.
		if (pos == 0) {
			mCalendar.set(year, month, day);
		} else if (pos == 1) {
			mEndCalendar.set(year, month, day);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		//Notify listener that the user canceled the dialog
		if (mListener != null)
			mListener.onDateTimeCancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Full screen width and 100/180 of the screen height, multiplied first so precision is not
		// lost early. For example, 1920 * 100 / 180 = 1066 after integer truncation.
		getDialog().getWindow().setLayout(Utils.getScreenWidth(getActivity()),Utils.getScreenHeight(getActivity())*100/180);
	}
}
