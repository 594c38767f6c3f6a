/* Stand-in for the obfuscated HTTP library's error listener (the library is not served): gets the failure. */
package com.a.a;

public interface z {
	void a(Exception error);
}
