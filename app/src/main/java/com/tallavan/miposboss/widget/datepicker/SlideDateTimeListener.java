package com.tallavan.miposboss.widget.datepicker;

import java.util.Date;

/** Extended by callers to be notified when the user sets a date/time or cancels.**/

public abstract class SlideDateTimeListener {

	/**
	 * Called once the user sets the date/time
	 * @param date the date that was set
	 */
	public abstract void onDateTimeSet(Date date);
	
	/**
	 * Called once the user cancels the dialog
	 */
	public void onDateTimeCancel() { }	
}
