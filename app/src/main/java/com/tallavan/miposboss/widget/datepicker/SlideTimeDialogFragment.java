package com.tallavan.miposboss.widget.datepicker;

import android.app.Activity;
import android.content.Context;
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
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.view.BusinessTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideTimeDialogFragment extends DialogFragment implements TimeFragment.TimeChangedListener {

	public static final String TAG_SLIDE_DATE_TIME_DIALOG_FRAGMENT = "tagSlideTimeDialogFragment";
	/**
	 * Static, so the listener is shared by all instances, and the latest newInstance call wins. A
	 * dialog the system restores in a new process has none; OK and cancel then only close it.
	 */
	private static ChooseTimeListener mListener;

	private Context mContext;
	private ViewPager mViewPager;
	private TabLayout mSlidingTabLayout;
	private ViewPagerAdapter mViewPagerAdapter;

	private View mButtonHorizontalDivider;
	private View mButtonVerticalDivider;
	private Button mOkButton;
	private Button mCancelButton;
	private int beginHour;
	private int beginMinute;
	private int endHour;
	private int endMinute;
	BusinessTime businessTime;
	private List<Fragment> fragments;
	private TimeFragment beginFragment;
	private TimeFragment endFragment;
	private int pos = 0;
	private int mTheme;
	private int  mIndicatorColor;
	private int mDateFlags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
	private boolean is24HourTime;
	private boolean isClientSpecified24HourTime;
	private boolean isLoad = false;


	private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");


	/**
	 * The argument order is beginHour, endHour, then beginMinute, endMinute, which differs from
	 * the hour/minute pairing used everywhere else.
	 */
	public static SlideTimeDialogFragment newInstance(ChooseTimeListener listener, int theme, int beginHour,int endHour,
			int beginMinute, int endMinute, boolean isClientSpecified24HourTime, boolean is24HourTime) {
		mListener = listener;		
		SlideTimeDialogFragment fragment = new SlideTimeDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("beginHour",beginHour);
		bundle.putInt("endHour",endHour);
		bundle.putInt("beginMinute",beginMinute);
		bundle.putInt("endMinute",endMinute);
		bundle.putInt("theme", theme);
		bundle.putBoolean("isClientSpecified24HourTime", isClientSpecified24HourTime);
		bundle.putBoolean("is24HourTime", is24HourTime);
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
		
		// Retaining the instance keeps the picked hours and minutes across rotation, since
		// unpackBundle is not run again.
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
		
        // Reuses the date picker layout, so it needs the same view ids and two pages.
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
		beginHour = b.getInt("beginHour");
		endHour = b.getInt("endHour");
		beginMinute = b.getInt("beginMinute");
		endMinute = b.getInt("endMinute");
		mTheme = b.getInt("theme");
		mIndicatorColor = b.getInt("indicatorColor");
		is24HourTime = b.getBoolean("is24HourTime");
		isClientSpecified24HourTime = b.getBoolean("isClientSpecified24HourTime");
		
		fragments = new ArrayList<>();
		// Index 0 is the begin page and index 1 the end page. onTimeChanged pairs each with pos 0
		// and pos 1, and Config.TIME_TITLES must follow the same order.
		beginFragment = TimeFragment.newInstance(mTheme, beginHour, beginMinute, isClientSpecified24HourTime, is24HourTime);
		// The pages report to their parent fragment (this class): no target fragment, which the
		// child FragmentManager would refuse.
		fragments.add(beginFragment);
		endFragment = TimeFragment.newInstance(mTheme, endHour, endMinute, isClientSpecified24HourTime, is24HourTime);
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
		mViewPagerAdapter = new ViewPagerAdapter(fragments, Arrays.asList(Config.TIME_TITLES), getChildFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		// With only two pages, a limit of 1 keeps both TimeFragments alive, so switching tabs does
		// not recreate the page that is not showing.
		mViewPager.setOffscreenPageLimit(1);
		mSlidingTabLayout.setupWithViewPager(mViewPager);
		mSlidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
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
				//Notify listener of the selected begin and end times
				// Created once and reused, so repeated OK presses hand the listener the same
				// object with new values.
				if (businessTime==null) {
					businessTime = new BusinessTime();
				}
				// The hour is not padded but the minute is. For example, (9, 5) gives "9:05" and
				// (14, 30) gives "14:30".
				String[] strBegin = initTime(beginHour,beginMinute);
				businessTime.setBegin(strBegin[0] + ":" + strBegin[1]);
				String[] strEnd = initTime(endHour,endMinute);
				businessTime.setEnd(strEnd[0] + ":" + strEnd[1]);
				if (mListener != null)
					mListener.onTimeSet(businessTime);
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



	/**
	 * 初始化时间
	 */
	private String[] initTime(int hour,int minute){
		String currentHour = hour + "";
		String currentMinute;
		// Only minutes 0 to 9 get a leading zero.
		if (minute<10){
			currentMinute = "0" + minute;
		}else {
			currentMinute = minute + "";
		}
		return new String[]{currentHour,currentMinute};
	}

	@Override
	public void onResume() {
		super.onResume();
		getDialog().getWindow().setLayout(Utils.getScreenWidth(getActivity()),Utils.getScreenHeight(getActivity())*100/180);
	}

	@Override
	public void onTimeChanged(int hourOfDay, int minute) {
		// The callback arguments are ignored, and the values are read back from the page. A change
		// counts only when that page is visible and its tab is the selected one. Otherwise it is
		// dropped.
		if (beginFragment.isVisible()&&pos==0) {
			beginHour = beginFragment.getHour();
			beginMinute = beginFragment.getMinute();
		}else if(endFragment.isVisible()&&pos==1){
			endHour = endFragment.getHour();
			endMinute = endFragment.getMinute();
		}

	}
}
