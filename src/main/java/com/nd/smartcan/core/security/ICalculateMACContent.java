package com.nd.smartcan.core.security;

/**
 * ND云安全框架 - 计算请求内容的回调
 * 通过{@link SecurityDelegate#setCalculateMACContent(ICalculateMACContent)}方法设置
 */
public interface ICalculateMACContent {
	/**
	 * @param delegate 提供请求方法、主机名和资源ID的委托器
	 * @param isForce 是否为强制新内容
	 * @return 计算的请求内容
	 */
	String getMACContent(IRequestDelegate delegate, boolean isForce);
}
