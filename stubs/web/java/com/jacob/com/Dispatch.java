// Stand-in for jacob's com.jacob.com.Dispatch, a handle on a COM object. No COM object can be had
// on this machine (see ActiveXComponent), so call always fails. Only the members ActiveUtils calls.
package com.jacob.com;

public class Dispatch {

	public static Variant call(Dispatch dispatchTarget, String name, Object... attributes) {
		throw new ComFailException("Can't map name to dispid: " + name + " (no COM on this machine)");
	}
}
