/*
 * Stand-in for the maker's network layer, which can't be had here: what one request sends, read by
 * NetworkClientOkImpl when it is performed.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.retry.RetryPolicy;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;

public class NetworkRequest {
	/** Method codes as ClientResource passes them. */
	static final int GET = 0;
	static final int POST = 1;
	static final int PUT = 2;
	static final int DELETE = 3;
	static final int PATCH = 7;

	String mUrl;
	int mMethod = GET;
	/** Header names compare case-insensitively; a name already present takes the new value. */
	final Map<String, String> mHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	int mTimeoutMs;
	int mReadTimeoutMs;
	TypedOutput mOutput;
	private final RetryPolicy mRetryPolicy = new RetryPolicy();

	/** The URL is kept as text and parsed only when the request is sent. */
	public static NetworkRequest url(String url) {
		NetworkRequest request = new NetworkRequest();
		request.mUrl = url;
		return request;
	}

	public void resetUrl(String url) {
		mUrl = url;
	}

	public void method(int method) {
		mMethod = method;
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void addHeaders(List<Header> headers) {
		for (Header header : headers) {
			addHeader(header.getName(), header.getValue());
		}
	}

	/** @param timeoutMs connect timeout */
	public void timeoutMs(int timeoutMs) {
		mTimeoutMs = timeoutMs;
	}

	public void readTimeoutMs(int readTimeoutMs) {
		mReadTimeoutMs = readTimeoutMs;
	}

	public void output(TypedOutput output) {
		mOutput = output;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}
}
