/*
 * Collects a request's method and body, then sends it through the inherited ClientResource calls.
 * sendRequest picks get, post, put, delete or patch from the method string and adds the stored
 * body only for POST, PUT and PATCH. It reports success through its return value and through
 * isError.
 */
package com.nd.smartcan.core.restful;

/**
 * 收集Android-Client发送请求时的参数
 */

public class HttpClientInterfaceImpl extends ClientResource implements IHttpClientInterface{
	private static final String TAG = "HttpClientInterfaceImpl";
	
	private String mMethod = "GET";
	
	private Object mRequestEntity;
	
	private boolean mHasError = false;

	public HttpClientInterfaceImpl(String uri) {
		super(uri);
	}

	@Override
	public final String getFinalUrl() {
		return getURI();
	}

	@Override
	public final String getMethodString() {
		return mMethod;
	}

	@Override
	public final void setMethod(String method) {
		this.mMethod = method;
	}

	@Override
	public final String getPostFields() {
		// A String body is returned as is, other objects are converted to JSON, and a conversion
		// failure is logged and returns "".
		if (mRequestEntity == null) {
			return "";
		}
		if (mRequestEntity instanceof String) {
			return (String) mRequestEntity;
		}
		try {
			return (new JsonConverter()).toString(mRequestEntity);
		} catch (ResourceException e) {
			LogHandler.w(TAG, "getPostFields() ResourceException " + e.getMessage());
			return "";
		}
	}

	public final void setPostFields(Object entity) {
		this.mRequestEntity = entity;
	}

	@Override
	public final boolean sendRequest() {
		// Resets the flag each time, so isError reflects only the latest call.
		mHasError = false;
		try {
			// Matching is case-sensitive, so "get" or any other unknown method sets the error flag
			// without sending anything.
			if (mMethod.equals("GET")) {
				this.get();
			} else if (mMethod.equals("POST")) {
				this.addField(mRequestEntity);
				this.post();
			} else if (mMethod.equals("PUT")) {
				this.addField(mRequestEntity);
				this.put();
			} else if (mMethod.equals("DELETE")) {
				this.delete();
			} else if (mMethod.equals("PATCH")) {
				this.addField(mRequestEntity);
				this.patch();
			} else {
				mHasError = true;
			}
		} catch (ResourceException e) {
			mHasError = true;
		}
		return !mHasError;
	}

	@Override
	public final boolean isError() {
		return mHasError;
	}

}
