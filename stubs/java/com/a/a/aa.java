/* Stand-in for the obfuscated HTTP library's success listener (the library is not served): gets the answer. */
package com.a.a;

public interface aa<T> {
	void a(T response);
}
