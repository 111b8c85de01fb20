/*
 * A view with two hour-minute pickers for a begin and an end time, both kept in one BusinessTime.
 * initData loads the pickers from its "H:mm" strings, falling back to 8:00–23:30. Each picker
 * change then rewrites that object in place, as a 24-hour value and a morning/afternoon label. OK
 * and cancel both hand the same object to the callback, with confirm true or false, so it carries
 * any edits either way.
 */
package com.tallavan.miposboss.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.base.ProgressActivity;

import java.util.Calendar;
import java.util.Date;

public class BusinessTimeView extends LinearLayout implements
		TimePicker.OnTimeChangedListener, View.OnClickListener {
	private Date mInitialDate;
	private Date mMaxDate;

	private Context context;

	private HourMinutePicker beginTimePicker;

	private HourMinutePicker endTimePicker;

	private Calendar mCalendar;
	private Calendar mEndCalendar;

	/**
	 * 营业时间实体类
	 */
	private BusinessTime businessTime;

	// 确定取消，设置营业时间的回调
	private TimeChangedListener mCallback;

	public BusinessTimeView(Context context, BusinessTime businessTime, TimeChangedListener mCallback) {
		super(context);
		this.businessTime = businessTime;
		this.mCallback = mCallback;
		init(context);
	}

	public BusinessTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated from a layout there is no businessTime passed in: start from 8:00–23:30.
		this.businessTime = new BusinessTime();
		businessTime.setBegin("8:00");
		businessTime.setEnd("23:30");
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_hour_minute, this);
		beginTimePicker = findViewById(R.id.beginTimePicker);
		endTimePicker = findViewById(R.id.endTimePicker);
		beginTimePicker
				.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		endTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		initData();
		// Listeners are attached after initData, so loading the pickers does not rewrite
		// businessTime.
		initEvent();
	}

	private void initData() {
		String begin = businessTime.getBegin();
		String end = businessTime.getEnd();
		try {
			// Example: "8:00" splits to hour 8 and minute 0. A null string, a missing colon or a
			// non-number throws and lands in the catch.
			beginTimePicker.setCurrentHour(Integer.parseInt(begin.split(":")[0]));
			beginTimePicker.setCurrentMinute(Integer.parseInt(begin.split(":")[1]));
			
			endTimePicker.setCurrentHour(Integer.parseInt(end.split(":")[0]));
			endTimePicker.setCurrentMinute(Integer.parseInt(end.split(":")[1]));
		} catch (Exception e) {
			// The context must be a ProgressActivity; any other kind makes the cast below throw
			// out of this catch.
			e.printStackTrace();
			((ProgressActivity) context).showToast("时间格式错误");
			businessTime.setBegin("8:00");
			businessTime.setEnd("23:30");
			beginTimePicker.setCurrentHour(8);
			beginTimePicker.setCurrentMinute(0);
			endTimePicker.setCurrentHour(23);
			endTimePicker.setCurrentMinute(30);
		}
	}

	private void initEvent() {
		findViewById(R.id.cancelButton).setOnClickListener(this);
		findViewById(R.id.okButton).setOnClickListener(this);

		beginTimePicker.setOnTimeChangedListener(this);
		endTimePicker.setOnTimeChangedListener(this);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		String minuteStr = minute + "";
		
		String am = "上午";
		// Hours 0–12 get the morning label and hours 13–23 get the afternoon one.
		if (hourOfDay < 13) {
			am = "上午";
		} else {
			am = "下午";
		}
		// 12小时制的显示用小时
		int displayHour = hourOfDay;
		// Example: 14:05 gives the label 下午2:05 and the value "14:05"; 9:05 keeps the unpadded
		// "9:05" that initData parses.
		if (hourOfDay > 12)
			displayHour -= 12;
		
		if(minute < 10) {
			minuteStr = "0" + minute;
		}
		
		// Both pickers share this listener; the view id decides which end of businessTime is
		// written.
		if (view.getId() == R.id.beginTimePicker) {
			businessTime.setBeginTxt(am  + displayHour + ":" + minuteStr);
			businessTime.setBegin(hourOfDay + ":" + minuteStr);
		} else if (view.getId() == R.id.endTimePicker) {
			businessTime.setEndTxt(am + displayHour + ":" + minuteStr);
			businessTime.setEnd(hourOfDay + ":" + minuteStr);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelButton:
			// Click cancel
			onfinish(false);
			break;
		case R.id.okButton:
			// Click confirm
			onfinish(true);
			break;
		default:
			break;
		}
	}

	private void onfinish(boolean confirm) {
		// Views inflated from a layout get no callback, so their buttons do nothing.
		if (mCallback != null)
			mCallback.onTimeChanged(businessTime, confirm);
	}

	/**
	 * 时间设置完成的回调接口
	 *
	 */
	public interface TimeChangedListener {

		/**
		 * @param bTime
		 *            营业时间实体类
		 * @param confirm
		 *            确定或取消
		 */
		void onTimeChanged(BusinessTime bTime, boolean confirm);
	}
}
