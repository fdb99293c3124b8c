/*
 * Stand-in for the maker's network layer, which can't be had here: a request body, handed to OkHttp.
 */
package com.nd.android.smartcan.network.mime;

import okhttp3.RequestBody;

public interface TypedOutput {
	RequestBody body();

	/** @return the file name a multipart part of this body carries, or null */
	default String fileName() {
		return null;
	}
}
