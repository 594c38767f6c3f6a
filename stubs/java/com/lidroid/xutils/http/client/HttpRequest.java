/* Stand-in for xUtils' HttpRequest (xUtils 2 is not served): only its request methods. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * xUtils' HttpMethod also has PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
