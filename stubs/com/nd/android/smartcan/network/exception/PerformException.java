/*
 * Stand-in for the maker's network layer, which can't be had here: a request that failed, with the
 * server's response when there was one.
 */
package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

public class PerformException extends Exception {
	private static final long serialVersionUID = 1L;

	private final transient HttpResponse mResponse;

	public PerformException(HttpResponse response, Throwable cause) {
		super(cause);
		mResponse = response;
	}

	/** @return the non-2xx response, or null when none came */
	public HttpResponse getResponse() {
		return mResponse;
	}
}
