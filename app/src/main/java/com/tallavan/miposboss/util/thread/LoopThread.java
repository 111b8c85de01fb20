/*
 * Calls beforeRun once, then loopRun repeatedly until setStop, waiting mLoopTime between passes.
 * setSleepBefore moves the wait ahead of each pass, and exceptions are printed while the loop goes
 * on.
 */
package com.tallavan.miposboss.util.thread;

import com.tallavan.miposboss.util.Utils;

public abstract class LoopThread extends BaseThread {

	private boolean mCanRun = true;
	private long mLoopTime;
	private boolean mSleepBefore;

	public LoopThread(long loopTime) {
		super();
		mLoopTime = loopTime;
	}

	public abstract void loopRun() throws Exception;

	public boolean canRun() {
		return mCanRun;
	}

	public void setCanRun(boolean canRun) {
		mCanRun = canRun;
	}

	public void setSleepBefore(boolean sleepBefore) {
		mSleepBefore = sleepBefore;
	}

	public void beforeRun() {
	}

	public void run() {
		beforeRun();
		while (!mIsStop) {
			try {
				if (mSleepBefore) {
					// This sleep sits inside the try, so an interrupt here skips that pass's
					// loopRun but not the loop.
					sleep(mLoopTime);
				}
				loopRun();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!mSleepBefore) {
				Utils.sleep(mLoopTime);
			}
		}
	}
}
