/*
 * Stand-in for the maker's network layer, which can't be had here: a multipart/form-data body.
 */
package com.nd.android.smartcan.network.mime;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TypedMultipart implements TypedOutput {
	private final MultipartBody.Builder mBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

	public void addPart(String name, TypedOutput part) {
		mBuilder.addFormDataPart(name, part.fileName(), part.body());
	}

	@Override
	public RequestBody body() {
		return mBuilder.build();
	}
}
