/*
 * A dialog fragment with two NoDayDatePicker widgets for a begin date and an end date. newInstance
 * stores the listener in a static field and the dates in the arguments. onCreate reads the dates
 * back and seeds both calendars with initialDate, and onCreateView binds the pickers so each
 * writes its choice into its own calendar. OK passes both calendars to the listener as new Dates,
 * while the cancel button and a system cancel through onCancel both call onDateTimeCancel.
 */
package com.tallavan.miposboss.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.widget.datepicker.ChooseDateTimeListener;
import com.tallavan.miposboss.widget.datepicker.NoDayDatePicker;

import java.util.Calendar;
import java.util.Date;

public class ChooseTimeDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * initialDate seeds both calendars; maxDate may be null, which leaves the pickers uncapped.
     */
    private Date mInitialDate;
    private Date mMaxDate;

    private Context mContext;

    /**
     * Static because arguments cannot hold a listener. The last newInstance call replaces it for
     * every instance. A dialog the system restores in a new process has none; OK and cancel then
     * only close it.
     */
    private static ChooseDateTimeListener mListener;

    private NoDayDatePicker beginDatePicker;
    private NoDayDatePicker endDatePicker;
    /**
     * Both start at initialDate with its time of day; the date listeners change only year, month
     * and day.
     */
    private Calendar mCalendar;
    private Calendar mEndCalendar;

    // 是否有日
    private boolean hasDay;

    /**
     * Dates travel in the arguments, which the framework keeps when it recreates the fragment. A
     * dialog built without newInstance has no arguments and fails in unpackBundle.
     */
    public static ChooseTimeDialog newInstance(ChooseDateTimeListener listener, Date initialDate, Date maxDate) {
        mListener = listener;
        ChooseTimeDialog dialog = new ChooseTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("initialDate", initialDate);
        bundle.putSerializable("maxDate", maxDate);
        dialog.setArguments(bundle);
        return dialog;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the calendars keep the user's picks when the
        // activity is rebuilt.
        setRetainInstance(true);

        unpackBundle();

        mCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();

        mCalendar.setTime(mInitialDate);
        mEndCalendar.setTime(mInitialDate);

        // Style 1: No title
        // Theme: Holo Light Dialog
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflaterIn, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a Holo Light wrapper gives the pickers that look whatever the
        // activity's theme is.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light);
        final LayoutInflater inflater = inflaterIn.cloneInContext(contextThemeWrapper);

        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.view_choosetime, container);

        beginDatePicker = v.findViewById(R.id.beginDatePicker);
        endDatePicker = v.findViewById(R.id.endDatePicker);
        beginDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        endDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        beginDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar
                .get(Calendar.MONTH), mCalendar
                .get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // Example: picking month index 3 (April, zero-based as Calendar.MONTH is) on day
                // 10 sets only those fields; the hour and minute from initialDate stay.
                mCalendar.set(year, monthOfYear, dayOfMonth);
            }
        });

        endDatePicker.init(mEndCalendar.get(Calendar.YEAR), mEndCalendar
                .get(Calendar.MONTH), mEndCalendar
                .get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                mEndCalendar.set(year, monthOfYear, dayOfMonth);
            }
        });

        // Both pickers share the same cap; no lower limit is set.
        if (mMaxDate != null) {
            beginDatePicker.setMaxDate(mMaxDate.getTime());
            endDatePicker.setMaxDate(mMaxDate.getTime());

        }

        v.findViewById(R.id.cancelButton).setOnClickListener(this);
        v.findViewById(R.id.okButton).setOnClickListener(this);

        return v;
    }

    // Read the dates from the arguments
    private void unpackBundle() {
        Bundle b = getArguments();
        this.mInitialDate = (Date) b.getSerializable("initialDate");
        this.mMaxDate = (Date) b.getSerializable("maxDate");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton: {
                // Click cancel
                if (mListener != null)
                    mListener.onDateTimeCancel();
                // dismiss does not go through onCancel, so the listener hears of this cancel once.
                this.dismiss();
                break;
            }
            case R.id.okButton: {
                // Click confirm
                // Passes fresh Date objects, so the listener's values do not change if the
                // calendars change later.
                if (mListener != null)
                    mListener.onDateTimeSet(new Date(mCalendar.getTimeInMillis()), new Date(mEndCalendar.getTimeInMillis()));
                this.dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // With a retained instance the dialog is torn down on a configuration change; clearing its
        // dismiss message keeps that teardown from dismissing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null)
            mListener.onDateTimeCancel();
    }

}
