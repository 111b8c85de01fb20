// Stand-in for jacob's com.jacob.com.ComThread, which enters and leaves a COM apartment for the
// calling thread. There is no COM on this machine, so both do nothing. Only the members
// ActiveUtils calls.
package com.jacob.com;

public class ComThread {

	public static void InitSTA() {
	}

	public static void Release() {
	}
}
