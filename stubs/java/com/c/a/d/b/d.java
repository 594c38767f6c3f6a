/* Stand-in for the obfuscated HTTP helper's request method (the helper is not served). */
package com.c.a.d.b;

public enum d {
	GET, POST
}
