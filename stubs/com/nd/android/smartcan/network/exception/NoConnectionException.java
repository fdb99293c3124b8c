/*
 * Stand-in for the maker's network layer, which can't be had here: the connection was refused or
 * the host is unknown.
 */
package com.nd.android.smartcan.network.exception;

public class NoConnectionException extends PerformException {
	private static final long serialVersionUID = 1L;

	public NoConnectionException(Throwable cause) {
		super(null, cause);
	}
}
