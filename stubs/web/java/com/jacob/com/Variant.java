// Stand-in for jacob's com.jacob.com.Variant, a COM value. Dispatch.call never returns one here (no
// COM on this machine), so only the type ActiveUtils names.
package com.jacob.com;

public class Variant {
}
