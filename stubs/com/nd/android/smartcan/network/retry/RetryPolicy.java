/*
 * Stand-in for the maker's network layer, which can't be had here: how often a request that got
 * no response is tried again, and how long to wait between tries.
 */
package com.nd.android.smartcan.network.retry;

public class RetryPolicy {
	private int mMaxNumRetries;
	private int mRetryWaitTime;

	public void setMaxNumRetries(int maxNumRetries) {
		mMaxNumRetries = maxNumRetries;
	}

	public int getMaxNumRetries() {
		return mMaxNumRetries;
	}

	/** @param retryWaitTime milliseconds between tries */
	public void setRetryWaitTime(int retryWaitTime) {
		mRetryWaitTime = retryWaitTime;
	}

	public int getRetryWaitTime() {
		return mRetryWaitTime;
	}
}
