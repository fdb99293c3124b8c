package com.nd.smartcan.core.restful;

/**
 * 接口定义，获取请求方法；获取Post的 Body 等
 */

public interface IHttpClientInterface {
	/**
	 * 获取最终的Url
	 * @return 返回最终的完整的GET请求的url, 参数在url ＋ ? 后面; 例如:http://host.example/get?a=b
	 */
	String getFinalUrl();
	
	/**
	 * 获取请求方法
	 * @return 返回请求方法的字符串，如 "PUT", "GET", "POST", "DELETE", "PATCH"
	 */
	String getMethodString();
	
	/**
	 * 设置请求方法
	 * @param method 请求方法的字符串
	 */
	void setMethod(String method);
	
	/**
	 * 获取POST/PUT/PATCH等方法放在Body中的参数字串
	 * @return 返回要传递给服务器的参数字串
	 */
	String getPostFields();
	
	/**
	 * 发送请求
	 * @return 成功true; 错误false
	 */
	boolean sendRequest();
	
	/**
	 * 请求是否有错误
	 * @return 是否有错
	 */
	boolean isError();
}
