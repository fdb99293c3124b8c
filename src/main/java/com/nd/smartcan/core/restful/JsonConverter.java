/*
 * Converts between objects and JSON text with Jackson and wraps every failure in a
 * ResourceException with status code 422 (CLIENT_ERROR_UNPROCESSABLE_ENTITY). toString serialises
 * objects but passes strings through unchanged. toObject parses text into a given class and
 * ignores JSON properties that the class lacks. Each call builds a new ObjectMapper, so calls
 * share no mapper state.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;

class JsonConverter {
	private final static String TAG = "JsonConverter";
	public JsonConverter(){}
	
	/**
	 * 对象转为JSON字符串，字符串原样返回
	 * @param object 要转换的对象
	 * @return JSON字符串
	 * @throws ResourceException 对象为空或转换失败时抛出
	 */
	public <T> String toString(T object) throws ResourceException {
		if (object == null) {
			throw ResourceException.createJsonConvertException(null,
					new IllegalArgumentException("object is null"));
		}
		
		// A string is returned as it is, so abc stays abc instead of becoming a quoted JSON
		// string.
		if (object instanceof String) {
			return (String) object;
		}
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			LogHandler.w(TAG, "<T> String toString(T object) JsonProcessingException " + e.getMessage()); 
			// jsonStr is passed as null, so the exception's description stays the status default
			// and no content is appended.
			throw ResourceException.createJsonConvertException(null, e);
		}
	}
	
	/**
	 * 字符串jsonStr转为类型为clazz的对象
	 * @param jsonStr JSON字符串
	 * @param clazz 目标类型
	 * @return 转换后的对象
	 * @throws ResourceException 字符串为空或转换失败时抛出
	 */
	public <T> T toObject(String jsonStr, Class<T> clazz) throws ResourceException {
		Logger.d(getClass(), "toObject start");
		
		// Whitespace-only input such as "  " is rejected here, before Jackson would fail on it.
		if (jsonStr == null || jsonStr.trim().length() == 0) {
			throw ResourceException.createJsonConvertException(null,
					new IllegalArgumentException("json string is empty"));
		}
		ObjectMapper mapper = new ObjectMapper();
		// Without this, any JSON field that clazz does not declare would make readValue throw.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		Logger.d(getClass(), "ObjectMapper created");
		try {
			T obj = mapper.readValue(jsonStr, clazz);
			Logger.d(getClass(), "toObject end");
			return obj;
		} catch (Exception e) {
			LogHandler.w(TAG, "<T> T toObject(String jsonStr, Class<T> clazz) Exception " + e.getMessage());
			// The raw text is attached, so the 422 description ends with "response content: "
			// followed by that text.
			throw ResourceException.createJsonConvertException(jsonStr, e);
		}
	}
}
