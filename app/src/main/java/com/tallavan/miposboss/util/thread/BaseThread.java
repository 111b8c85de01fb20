/*
 * Gives Thread subclasses a stop flag, set by setStop, for their loops.
 */
package com.tallavan.miposboss.util.thread;

public class BaseThread extends Thread {

	protected boolean mIsStop;

	public void setStop() {
		mIsStop = true;
	}
}
