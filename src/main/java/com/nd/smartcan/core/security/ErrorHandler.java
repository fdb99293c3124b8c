package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * ND云安全框架 - 错误处理器接口
 * 通过{@link SecurityDelegate#addErrorHandler(ErrorHandler)}方法添加<br>，
 * 通过{@link SecurityDelegate}做应用无关的安全验证失败后的错误处理
 * 
 *
 */
public interface ErrorHandler {
	/**
	 * 处理方法-不继续处理
	 */
	int HANDLE_METHOD_NONE = 0;
	/**
	 * 处理方法-继续处理
	 */
	int HANDLE_METHOD_CONTINUE = 1;

	/**
	 * 请求到出错时，<br>
	 * 安全服务会通过该函数进行错误处理
	 * @param delegate IRequestDelegate接口引用
	 * @param e ResourceException
	 * @return 是否继续处理
	 */
	@SuppressWarnings("javadoc")
	int handle(IRequestDelegate delegate, ResourceException e);
}
