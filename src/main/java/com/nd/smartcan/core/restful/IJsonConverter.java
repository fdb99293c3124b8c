package com.nd.smartcan.core.restful;

/**
 * 由调用方实现的JSON转换器，把服务器返回的字符串转为对象
 */
public interface IJsonConverter {
	/**
	 * @param jsonStr 服务器返回的字符串
	 * @return 转换后的对象；非空字符串转换为null时视为转换失败
	 */
	Object toObject(String jsonStr);
}
