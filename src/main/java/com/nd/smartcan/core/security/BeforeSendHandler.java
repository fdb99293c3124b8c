package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * ND云安全框架 - 发送前处理器接口
 * 通过{@link SecurityDelegate#addBeforeSendHandler(BeforeSendHandler)}方法添加，
 * 每次发送请求之前调用，可通过委托器设置请求头
 */
public interface BeforeSendHandler {
	/**
	 * @param delegate 请求委托器
	 * @throws ResourceException 抛出时终止请求
	 */
	void handle(IRequestDelegate delegate) throws ResourceException;
}
