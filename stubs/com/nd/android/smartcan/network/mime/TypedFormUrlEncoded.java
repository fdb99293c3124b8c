/*
 * Stand-in for the maker's network layer, which can't be had here: an
 * application/x-www-form-urlencoded body.
 */
package com.nd.android.smartcan.network.mime;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class TypedFormUrlEncoded implements TypedOutput {
	private final FormBody.Builder mBuilder = new FormBody.Builder();

	/** A null value is sent as the text "null". */
	public void addParam(String name, String value) {
		mBuilder.add(name, String.valueOf(value));
	}

	@Override
	public RequestBody body() {
		return mBuilder.build();
	}
}
