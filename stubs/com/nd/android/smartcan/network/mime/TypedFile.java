/*
 * Stand-in for the maker's network layer, which can't be had here: a file body.
 */
package com.nd.android.smartcan.network.mime;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TypedFile implements TypedOutput {
	private final String mMimeType;
	private final File mFile;

	public TypedFile(String mimeType, File file) {
		mMimeType = mimeType;
		mFile = file;
	}

	@Override
	public RequestBody body() {
		return RequestBody.create(mFile, MediaType.get(mMimeType));
	}

	@Override
	public String fileName() {
		return mFile.getName();
	}
}
