/*
 * Routes error, warning, debug and info calls to an ILog set through setIlog, or to the commons
 * Logger while none is set. The sink is one static field shared by all callers, so setIlog affects
 * every later call, and setting null restores the fallback.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 日志打印控制类
 */
public final class LogHandler{
	
	static private ILog mILog = null;

	/**
	 * 构造函数
	 */
	private LogHandler(){
		;
	}
	
	/**
	 * 设置打印日志类
	 * @param ilog 实现ILog接口的对象的引用
	 */
	public static void setIlog(ILog ilog){
		mILog = ilog;
	}
	
	public static void e(String key, String value){
		if (mILog != null){
			mILog.e(key, value);
		}else{
			Logger.e(key, value);
		}
	}
	
	public static void w(String key, String value){
		if (mILog != null){
			mILog.w(key, value);
		}else{
			Logger.w(key, value);
		}
		
	}
	
	public static void d(String key, String value){
		if (mILog != null){
			mILog.d(key, value);
		}else{
			Logger.d(key, value);
		}
		
	}
	
	public static void i(String key, String value){
		if (mILog != null){
			mILog.i(key, value);
		}else{
			Logger.i(key, value);
		}
		
	}
}
