package com.nd.smartcan.core.security;

/**
 * ND云安全框架 - 发送拦截器接口
 * 通过{@link SecurityDelegate#registerSendInterceptor(String, SendInterceptor)}方法注册
 */
public interface SendInterceptor {
	/**
	 * @return true时拦截并终止请求
	 */
	boolean intercept();
}
