package com.tallavan.miposboss.widget.datepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.tallavan.miposboss.interfaces.DateChangedListener;

import java.util.Date;

/**
 * One date page of SlideDateDialogFragment: a date wheel that reports every change to its parent
 * fragment (the dialog), which must be a DateChangedListener.
 */
public class DateFragment extends Fragment {

    private DatePicker mDatePicker;

    /**
     * @param month   0-based, as in Calendar
     * @param minDate earliest date, or null for none
     * @param maxDate latest date, or null for none
     * @param needMax false ignores maxDate
     */
    public static DateFragment newInstance(int theme, int year, int month, int day, Date minDate,
                                           Date maxDate, boolean needMax) {
        DateFragment fragment = new DateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("theme", theme);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        bundle.putSerializable("minDate", minDate);
        bundle.putSerializable("maxDate", maxDate);
        bundle.putBoolean("needMax", needMax);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        int theme = b.getInt("theme");
        Date minDate = (Date) b.getSerializable("minDate");
        Date maxDate = (Date) b.getSerializable("maxDate");

        // Same themes as the dialog: 1 holo dark, anything else holo light (spinner wheels).
        mDatePicker = new DatePicker(new ContextThemeWrapper(getActivity(), theme == 1
                ? android.R.style.Theme_Holo : android.R.style.Theme_Holo_Light));
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        if (minDate != null) {
            mDatePicker.setMinDate(minDate.getTime());
        }
        if (maxDate != null && b.getBoolean("needMax")) {
            mDatePicker.setMaxDate(maxDate.getTime());
        }
        mDatePicker.init(b.getInt("year"), b.getInt("month"), b.getInt("day"),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        ((DateChangedListener) getParentFragment()).onDateChanged(year, monthOfYear, dayOfMonth);
                    }
                });
        return mDatePicker;
    }
}
