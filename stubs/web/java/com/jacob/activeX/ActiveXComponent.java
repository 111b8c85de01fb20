// Stand-in for jacob's com.jacob.activeX.ActiveXComponent (COM through a Windows-only DLL). There is
// no COM on this machine, so, as jacob does for a program id that is not registered, making one
// throws ComFailException. Only the members ActiveUtils calls.
package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(String programId) {
		throw new ComFailException("Can't get object clsid from progid " + programId + " (no COM on this machine)");
	}

	public void safeRelease() {
	}
}
