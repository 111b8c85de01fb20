// Stand-in for jacob's com.jacob.com.Variant, a COM value; here it holds a Java object and gives
// its text. Only the members ActiveUtils calls.
package com.jacob.com;

public class Variant {
	private final Object value;

	public Variant(Object value) {
		this.value = value;
	}

	public String toString() {
		return value == null ? "null" : value.toString();
	}
}
