/*
 * Robolectric tests that drive the app's date and time picker dialogs and BusinessTimeView through
 * their picker widgets, tabs and ok/cancel buttons, and check what reaches the listener. Picked
 * records the dates or BusinessTime a dialog hands over, and page fetches the picker fragment of a
 * given tab page from a support DialogFragment's child fragments. Each show or tab change is
 * followed by idling the main looper, because fragment transactions and page switches only take
 * effect once queued work runs. One test saves the activity, clears each dialog class's static
 * mListener, restores the activity and checks the dialogs still dismiss with no listener set.
 */
package com.tallavan.miposboss.widget.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.view.BusinessTime;
import com.tallavan.miposboss.view.BusinessTimeView;
import com.tallavan.miposboss.view.ChooseTimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The date and time pickers, driven through their wheels and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * The yyyy-MM-dd pattern in the default locale and time zone builds the dates passed in and
     * formats the ones that come back, so both sides agree.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    /** Keeps what a picker hands its listener. */
    private static class Picked implements ChooseDateTimeListener, ChooseTimeListener {
        /**
         * These stay null until the matching callback runs, so day.format on them throws if a
         * dialog never called back.
         */
        Date start, end;
        BusinessTime time;

        @Override
        public void onDateTimeSet(Date startDate, Date endDate) {
            start = startDate;
            end = endDate;
        }

        @Override
        public void onTimeSet(BusinessTime businessTime) {
            time = businessTime;
        }

        /**
         * Cancel is not recorded; the test that presses cancel checks only that the dialog goes
         * away.
         */
        @Override
        public void onDateTimeCancel() {
        }
    }

    /**
     * Returns the child fragment at index in the order the dialog's child FragmentManager lists
     * them; the tests use 0 for the first tab's picker and 1 for the second's. The cast is
     * unchecked, so a wrong T fails only where the result is used.
     */
    private static <T extends Fragment> T page(android.support.v4.app.DialogFragment dialog, int index) {
        List<Fragment> pages = dialog.getChildFragmentManager().getFragments();
        @SuppressWarnings("unchecked") T page = (T) pages.get(index);
        return page;
    }

    @Test
    public void slideDateDialogHandsOverTheStartAndEndPickedOnItsTwoPages() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Picked picked = new Picked();
        // The dates passed in are 2024-05-15 and 2024-12-31; the updateDate calls below replace
        // both before ok is pressed.
        SlideDateDialogFragment dialog = SlideDateDialogFragment.newInstance(picked, day.parse("2024-05-15"),
                day.parse("2024-12-31"), 2, 0, true);
        dialog.show(activity.getSupportFragmentManager(), SlideDateDialogFragment.TAG_SLIDE_DATE_TIME_DIALOG_FRAGMENT);
        ShadowLooper.idleMainLooper();

        ((DatePicker) page(dialog, 0).getView()).updateDate(2024, 2, 1);
        ((TabLayout) dialog.getView().findViewById(R.id.slidingTabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        ((DatePicker) page(dialog, 1).getView()).updateDate(2024, 2, 31);
        // Ok hands both dates to Picked.onDateTimeSet.
        dialog.getView().findViewById(R.id.okButton).performClick();

        assertEquals("2024-03-01", day.format(picked.start));
        assertEquals("2024-03-31", day.format(picked.end));
    }

    @Test
    public void dialogsRestoredInANewProcessCloseOnOkAndCancel() throws Exception {
        ActivityController<AppCompatActivity> first = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SlideDateDialogFragment.newInstance(new Picked(), day.parse("2024-05-15"), day.parse("2024-12-31"), 2, 0)
                .show(first.get().getSupportFragmentManager(), "date");
        // Three dialogs: two on the support FragmentManager and ChooseTimeDialog on the platform
        // FragmentManager, all saved with the same activity state.
        SlideTimeDialogFragment.newInstance(new Picked(), 2, 8, 22, 0, 30, true, true)
                .show(first.get().getSupportFragmentManager(), "time");
        ChooseTimeDialog.newInstance(new Picked(), day.parse("2024-05-15"), day.parse("2024-06-30"))
                .show(first.get().getFragmentManager(), "months");
        ShadowLooper.idleMainLooper();
        Bundle saved = new Bundle();
        // Saving before teardown puts the fragments' state into the bundle; destroy then drops the
        // first activity and its dialogs.
        first.saveInstanceState(saved).pause().stop().destroy();
        // A new process starts with the static listeners unset.
        for (Class<?> c : new Class<?>[]{SlideDateDialogFragment.class, SlideTimeDialogFragment.class, ChooseTimeDialog.class}) {
            // set(null, null) works because mListener is static; the restored dialogs then have no
            // listener to call.
            Field listener = c.getDeclaredField("mListener");
            listener.setAccessible(true);
            listener.set(null, null);
        }

        // setup(saved) recreates the activity from the bundle, so both fragment managers restore
        // the three dialogs under their tags.
        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup(saved).get();
        FragmentManager fm = again.getSupportFragmentManager();
        // Ok on date, cancel on time and ok on months are each expected to dismiss their dialog
        // even with no listener set.
        fm.findFragmentByTag("date").getView().findViewById(R.id.okButton).performClick();
        fm.findFragmentByTag("time").getView().findViewById(R.id.cancelButton).performClick();
        android.app.FragmentManager months = again.getFragmentManager();
        ((ChooseTimeDialog) months.findFragmentByTag("months")).getDialog().findViewById(R.id.okButton).performClick();
        // Dismissal removes the fragment through a transaction that runs on the main looper, so
        // idle first to let findFragmentByTag see the removal.
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("date"));
        assertNull(fm.findFragmentByTag("time"));
        assertNull(months.findFragmentByTag("months"));
    }

    @Test
    public void monthDialogHidesTheDayAndCapsAtMaxDateAndTimeDialogAndViewReportHourMinute() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Picked picked = new Picked();
        // The range is 2024-05-15 to 2024-06-30; the end picker is then set past 2024-06-30 to
        // check the cap.
        ChooseTimeDialog months = ChooseTimeDialog.newInstance(picked, day.parse("2024-05-15"), day.parse("2024-06-30"));
        months.show(activity.getFragmentManager(), "months");
        ShadowLooper.idleMainLooper();
        View root = months.getDialog().findViewById(R.id.okButton).getRootView();
        DatePicker begin = (DatePicker) root.findViewById(R.id.beginDatePicker);
        // Looks up the platform DatePicker's own day spinner by its android id name; the month
        // dialog is expected to hide it.
        View dayWheel = begin.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        assertEquals(View.GONE, dayWheel.getVisibility());
        begin.updateDate(2024, 0, 15);
        ((DatePicker) root.findViewById(R.id.endDatePicker)).updateDate(2025, 0, 15); // past the max
        root.findViewById(R.id.okButton).performClick();
        // The begin date comes back as picked, 2024-01-15, even though it is before 2024-05-15,
        // while the end, set to 2025-01-15, is held at 2024-06-30.
        assertEquals("2024-01-15", day.format(picked.start));
        assertEquals("2024-06-30", day.format(picked.end));

        AppCompatActivity compat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SlideTimeDialogFragment hours = SlideTimeDialogFragment.newInstance(picked, 2, 8, 22, 0, 30, true, true);
        hours.show(compat.getSupportFragmentManager(), SlideTimeDialogFragment.TAG_SLIDE_DATE_TIME_DIALOG_FRAGMENT);
        ShadowLooper.idleMainLooper();
        TimePicker beginTime = (TimePicker) page(hours, 0).getView();
        beginTime.setCurrentHour(9);
        beginTime.setCurrentMinute(5);
        ((TabLayout) hours.getView().findViewById(R.id.slidingTabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        ((TimePicker) page(hours, 1).getView()).setCurrentHour(21);
        hours.getView().findViewById(R.id.okButton).performClick();
        // Hours are not padded and minutes are padded to two digits: 9 and 5 give "9:05".
        assertEquals("9:05", picked.time.getBegin());
        assertEquals("21:30", picked.time.getEnd());

        // the view edits its BusinessTime in place; ok and cancel only report it
        final BusinessTime[] reported = new BusinessTime[1];
        final boolean[] confirmed = new boolean[1];
        // Shop hours 7:30 to 20:00; the view is expected to load them into its pickers, as the end
        // picker's hour of 20 shows.
        BusinessTime shop = new BusinessTime();
        shop.setBegin("7:30");
        shop.setEnd("20:00");
        BusinessTimeView view = new BusinessTimeView(compat, shop, new BusinessTimeView.TimeChangedListener() {
            @Override
            public void onTimeChanged(BusinessTime bTime, boolean confirm) {
                reported[0] = bTime;
                confirmed[0] = confirm;
            }
        });
        TimePicker viewEnd = (TimePicker) view.findViewById(R.id.endTimePicker);
        assertEquals(20, (int) viewEnd.getCurrentHour());
        // The end picker is set to 14:05 and ok pressed: the listener gets confirm true, the begin
        // still 7:30 and the end formatted as 14:05.
        viewEnd.setCurrentHour(14);
        viewEnd.setCurrentMinute(5);
        view.findViewById(R.id.okButton).performClick();
        assertTrue(confirmed[0]);
        assertEquals("7:30", reported[0].getBegin());
        assertEquals("14:05", reported[0].getEnd());

        // inflated from a layout (no BusinessTime passed in) it starts at 8:00–23:30
        BusinessTimeView inflated = new BusinessTimeView(compat, Robolectric.buildAttributeSet().build());
        assertEquals(8, (int) ((TimePicker) inflated.findViewById(R.id.beginTimePicker)).getCurrentHour());
        assertEquals(23, (int) ((TimePicker) inflated.findViewById(R.id.endTimePicker)).getCurrentHour());
    }
}
