/*
 * Holds the error details a server returns in a failure body and is built by toObject from JSON.
 * Five known keys fill dedicated fields, and any other key goes into a lazily created map of extra
 * values. Setters are private, so after construction the instance is read-only to callers.
 */
package com.nd.smartcan.core.restful;

import android.annotation.TargetApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraErrorInfo {
	private final static String TAG = "ExtraErrorInfo";
	/**
	 * Defaults to empty strings, so keys missing from the JSON read as "" rather than null.
	 */
	private String mCode = "";
	private String mMessage = "";
	private String mID = "";
	private String mHost = "";
	private String mServerTime = "";
	private Map<String, Object> mExInfo;

	/**
	 * Used by toResourceException with "INVALID_ERROR_INFO" to wrap a body that is not JSON; any
	 * argument may be null here.
	 */
	public ExtraErrorInfo(String code, String message, String id, String host,
			String serverTime, Map<String, Object> exInfo) {
		this.mCode = code;
		this.mMessage = message;
		this.mID = id;
		this.mHost = host;
		this.mServerTime = serverTime;
		this.mExInfo = exInfo;
	}

	public ExtraErrorInfo() {
	}

	@TargetApi(9)
	public static ExtraErrorInfo toObject(String json) {
		if (json == null || json.isEmpty()) {
			return null;
		}

		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> it = obj.keys();
			ExtraErrorInfo errorInfo = new ExtraErrorInfo();
			while (it.hasNext()) {
				String key = it.next();
				if (key.equals("code")) {
					errorInfo.setCode(obj.getString(key)); // 应答码
				} else if (key.equals("message")) {
					errorInfo.setMessage(obj.getString(key)); // 出错信息
				} else if (key.equals("request_id")) {
					errorInfo.setID(obj.getString(key)); // 请求的ID
				} else if (key.equals("host_id")) {
					errorInfo.setHost(obj.getString(key)); // 请求的HOST ID
				} else if (key.equals("server_time")) {
					errorInfo.setServerTime(obj.getString(key)); // 服务的时间
				} else {
					// Keeps the value as org.json returns it, so nested data stays a JSONObject or
					// JSONArray.
					errorInfo.addExInfo(key, obj.get(key)); // 其它附加信息;
				}
			}
			return errorInfo;

		} catch (JSONException e) {
			LogHandler.w(TAG, "服务端返回错误信息非JSON格式:" + json);
			return null;
		}
	}

	private void setID(String id) {
		this.mID = id;
	}
	
	public final String getID() {
		return this.mID;
	}

	private void setCode(String code) {
		this.mCode = code;
	}
	
	public final String getCode() {
		return mCode;
	}

	private void setMessage(String message) {
		this.mMessage = message;
	}
	
	public final String getMessage() {
		return this.mMessage;
	}

	private void setHost(String host) {
		this.mHost = host;
	}

	public final String getHost() {
		return this.mHost;
	}

	private void setServerTime(String time) {
		this.mServerTime = time;
	}

	public final String getServerTime() {
		return this.mServerTime;
	}

	private void addExInfo(String key, Object value) {
		if (this.mExInfo == null) {
			this.mExInfo = new HashMap<String, Object>();
		}
		this.mExInfo.put(key, value);
	}

	/**
	 * Returns null both for an absent key and when no extra keys were present.
	 */
	public final Object getExInfo(String key) {
		if (this.mExInfo == null) {
			return null;
		}
		return this.mExInfo.get(key);
	}
}
