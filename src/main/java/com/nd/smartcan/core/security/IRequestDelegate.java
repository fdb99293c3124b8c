package com.nd.smartcan.core.security;

/**
 * ND云安全框架 - 用户请求委托器
 * 
 * 在使用BeforeSendHandler处理类或ErrorHandler（异常处理类）时，<br>
 * 请注意使下委托器屏蔽不同编程框架下实现差异
 */
public interface IRequestDelegate {
	/**
	 * 获取请求类型
	 * 
	 * @return 请求类型
	 */
	int getMethod();
	
	/**
	 * 设置请求HTTP请求头，方便安全认证
	 * 
	 * @param name
	 *            header的名称
	 * @param value
	 *            header的值
	 */
	void setRequestHead(String name, String value);

	/**
	 * Returns the host of the target URL of the resource.
	 * Includes the port number information if necessary.
	 * <br>
	 * @return The host of the target URL of the resource.
	 */
	String getHost();

	/**
	 * Returns the target URI of the resource.
	 * @return The target URI.
	 */
	String getURI();
}
