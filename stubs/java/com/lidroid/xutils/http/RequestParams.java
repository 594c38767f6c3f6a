/* Stand-in for xUtils' RequestParams (xUtils 2 is not served): form fields, in order. */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder form = new StringBuilder();

	/** Adds one form field. */
	public void addBodyParameter(String name, String value) {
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
