package com.nd.smartcan.core.restful;

/**
 * 名称-值对，用于Cookie和请求头
 */
public class NameValuePair {
	private final String mName;
	private final String mValue;

	public NameValuePair(String name, String value) {
		this.mName = name;
		this.mValue = value;
	}

	public final String getName() {
		return mName;
	}

	public final String getValue() {
		return mValue;
	}
}
