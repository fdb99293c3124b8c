/*
 * Stand-in for the maker's network layer, which can't be had here: connecting or reading timed out.
 */
package com.nd.android.smartcan.network.exception;

public class TimeoutException extends PerformException {
	private static final long serialVersionUID = 1L;

	public TimeoutException(Throwable cause) {
		super(null, cause);
	}
}
