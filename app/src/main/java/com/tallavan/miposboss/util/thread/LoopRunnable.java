/*
 * Calls loopRun over and over until setStop, sleeping mLoopTime through Utils.sleep after each
 * pass; an exception from a pass is swallowed and the next pass still runs.
 */
package com.tallavan.miposboss.util.thread;

import com.tallavan.miposboss.util.Utils;

public abstract class LoopRunnable extends BaseRunnable {

	private boolean mCanRun = true;
	private long mLoopTime;

	public LoopRunnable(long loopTime) {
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

	@Override
	public void run() {
		while (!mIsStop) {
			try {
				loopRun();
			} catch (Exception e) {
			}
			Utils.sleep(mLoopTime);
		}
	}
}
