/* Stand-in for the obfuscated HTTP helper's request parameters (the helper is not served): form fields, in order. */
package com.c.a.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class f {
	private final StringBuilder form = new StringBuilder();

	/** Adds one form field. */
	public void a(String name, String value) {
		try {
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fields as an application/x-www-form-urlencoded body. */
	public String body() {
		return form.toString();
	}
}
