/*
 * Stand-in for the maker's network layer, which can't be had here: a text body.
 */
package com.nd.android.smartcan.network.mime;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TypedString implements TypedOutput {
	private final String mString;
	private final String mMimeType;

	public TypedString(String string) {
		this(string, "text/plain; charset=UTF-8");
	}

	TypedString(String string, String mimeType) {
		mString = string;
		mMimeType = mimeType;
	}

	@Override
	public RequestBody body() {
		return RequestBody.create(mString, MediaType.get(mMimeType));
	}
}
