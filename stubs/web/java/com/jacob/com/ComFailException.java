// Stand-in for jacob's com.jacob.com.ComFailException, the unchecked exception jacob throws when a
// COM call fails; the other jacob stand-ins throw it.
package com.jacob.com;

public class ComFailException extends RuntimeException {

	public ComFailException(String message) {
		super(message);
	}
}
