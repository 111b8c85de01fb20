package com.tallavan.miposboss.widget.datepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

/**
 * One time page of SlideTimeDialogFragment: an hour/minute wheel that keeps the picked time and
 * reports every change to its parent fragment (the dialog), which must be a TimeChangedListener.
 */
public class TimeFragment extends Fragment {

    /**
     * 时间改变的回调
     */
    public interface TimeChangedListener {
        void onTimeChanged(int hourOfDay, int minute);
    }

    private TimePicker mTimePicker;
    private int mHour;
    private int mMinute;

    /**
     * @param isClientSpecified24HourTime true uses is24HourTime, false the device's setting
     */
    public static TimeFragment newInstance(int theme, int hour, int minute,
                                           boolean isClientSpecified24HourTime, boolean is24HourTime) {
        TimeFragment fragment = new TimeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("theme", theme);
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minute);
        bundle.putBoolean("isClientSpecified24HourTime", isClientSpecified24HourTime);
        bundle.putBoolean("is24HourTime", is24HourTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHour = getArguments().getInt("hour");
        mMinute = getArguments().getInt("minute");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        // Same themes as the dialog: 1 holo dark, anything else holo light (spinner wheels).
        mTimePicker = new TimePicker(new ContextThemeWrapper(getActivity(), b.getInt("theme") == 1
                ? android.R.style.Theme_Holo : android.R.style.Theme_Holo_Light));
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        if (b.getBoolean("isClientSpecified24HourTime")) {
            mTimePicker.setIs24HourView(b.getBoolean("is24HourTime"));
        } else {
            mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        }
        mTimePicker.setCurrentHour(mHour);
        mTimePicker.setCurrentMinute(mMinute);
        // Set after the initial time, so only the user's changes are reported.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                ((TimeChangedListener) getParentFragment()).onTimeChanged(hourOfDay, minute);
            }
        });
        return mTimePicker;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }
}
