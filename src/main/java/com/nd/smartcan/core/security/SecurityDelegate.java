/*
 * A process-wide singleton holding the hooks run around each request: before-send handlers, keyed
 * send interceptors with separate on/off flags, error handlers, and one callback for building MAC
 * content. Callers run handleBeforeSend to let handlers alter the request and doIntercept to abort
 * it with a ResourceException. They run handleError after a failed response. The handler lists are
 * synchronized lists, locked during iteration, while both interceptor maps are guarded by the
 * instance's own lock.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ND云安全框架 - 安全委托器<br>
 * 该类提供:<br>
 * 1.<b>请求预处理器</b>（通过调用{@link SecurityDelegate#addBeforeSendHandler(BeforeSendHandler)}方法加入处理器）
 * <br>
 * 2.<b>请求发送执行拦截器</b>（通过调用{@link SecurityDelegate#registerSendInterceptor(String, SendInterceptor)}方法注册拦截器）
 * <br>
 * 3.<b>请求响应错误处理器</b>（通过调用{@link SecurityDelegate#addErrorHandler(ErrorHandler)}方法加入错误处理器）
 * <br>
 * 以方便应用作无关安全框架的认证处理<br>
 */
public final class SecurityDelegate {

	private final static String TAG = "SecurityDelegate";

	/**
	 * 注册默认的发送前处理器 的键值
	 */
	public final static String DEFAULT_BEFORE_SEND_HANDLER_KEY = "DEFAULT_BEFORE_SEND_HANDLER_KEY";
	/**
	 * Insertion order is the run order in handleBeforeSend.
	 */
	private List<BeforeSendHandler> mBeforeSendHandlers = Collections.synchronizedList(new ArrayList<BeforeSendHandler>());
	
	/**
	 * An interceptor runs only when its key maps to true here and to a non-null entry in
	 * mSendInterceptorMap. The two maps are filled independently.
	 */
	private Map<String, Boolean> mSendInterceptorStatusMap = new HashMap<String, Boolean>();
	private Map<String, SendInterceptor> mSendInterceptorMap = new HashMap<String, SendInterceptor>();
	private List<ErrorHandler> mErrorHandlers = Collections.synchronizedList(new ArrayList<ErrorHandler>());

	/**
	 * volatile lets the double-checked lazy setup in getInstance publish a fully built instance.
	 */
	private volatile static SecurityDelegate sInstance = null;
	private volatile ICalculateMACContent mCalculateMACContent;
	
	private SecurityDelegate() {
		
	};
	
	/**
	 * 获取单实例句柄
	 * 
	 * @return 返回SecurityDelegate实例
	 */
	public static SecurityDelegate getInstance() {
		// The first, unlocked check avoids the class lock once the instance exists. The second
		// check, under the lock, stops two threads that both saw null from creating two instances.
		if (sInstance == null) {
			synchronized (SecurityDelegate.class) {
				if(sInstance == null){
					sInstance = new SecurityDelegate();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 执行发送前处理器
	 * @param delegate 请求委托器
	 */
	public void handleBeforeSend(IRequestDelegate delegate)
			throws ResourceException {
		// Locking the synchronized list's own monitor keeps adds and removes from changing it
		// mid-loop. A ResourceException from a handler stops the loop and reaches the caller.
		synchronized (mBeforeSendHandlers) {
			for (BeforeSendHandler beforeSend : mBeforeSendHandlers) {
				beforeSend.handle(delegate);
			}
		}
	}
	
	/**
	 * 依次询问处于启用状态的发送拦截器，任一拦截时抛出异常终止请求
	 */
	public void doIntercept() throws ResourceException {
		synchronized(this){
			// If either map is empty, no key can be both enabled and registered, so nothing is
			// checked.
			if(mSendInterceptorStatusMap.isEmpty() || mSendInterceptorMap.isEmpty()){
				return;
			}
			Set<String> keys = mSendInterceptorStatusMap.keySet();
			for(String key : keys){
				boolean status = mSendInterceptorStatusMap.get(key);
				if(status){
					if(mSendInterceptorMap.containsKey(key)){
						SendInterceptor interceptor = mSendInterceptorMap.get(key);
						if(interceptor!=null){
							boolean isIntercept = false;
							try{
								// An interceptor that throws is logged and treated as not
								// intercepting, so the request goes on.
								isIntercept = interceptor.intercept();
							}catch(Exception e){
								LogHandler.w(TAG, "handleBeforeSend:" + e.getMessage());
							}
							if(isIntercept){
								LogHandler.w(TAG, "sendInterceptor:"+ interceptor.getClass().getName() + " intercept the request!");
								// The first enabled interceptor returning true, in the map's
								// iteration order, ends the request with status 1101 and extra
								// info naming its class. Keys after it are not consulted.
								ResourceException re = new ResourceException(Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR);
								re.setExtraErrorInfo(new ExtraErrorInfo("CUSTOMIZE_CANCLE_BY_INTERCEPTOR", Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getDescription()+":"+interceptor.getClass().getName(), "", "", "", null));
								throw re;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 请求错误处理
	 * @param delegate IRequestDelegate接口
	 * @param e 错误异常
	 * @return 请求错误处理后的返回值
	 */
	public int handleError(IRequestDelegate delegate, ResourceException e) {
		synchronized (mErrorHandlers) {
			// Handlers run from the most recently added to the first. With A added before B, B is
			// asked first, and A is asked only if B does not return HANDLE_METHOD_CONTINUE.
			for (int i = mErrorHandlers.size() - 1; i >= 0; --i) {
				ErrorHandler errorHandler = mErrorHandlers.get(i);
				if (errorHandler.handle(delegate, e) == ErrorHandler.HANDLE_METHOD_CONTINUE) {
					return ErrorHandler.HANDLE_METHOD_CONTINUE;
				}
			}

			// Reached when the list is empty or no handler asked to continue.
			return ErrorHandler.HANDLE_METHOD_NONE;
		}
	}

	/**
	 * 添加前置处理器
	 * @param beforeSendHandler 前置处理器
	 */
	public void addBeforeSendHandler(BeforeSendHandler beforeSendHandler) {
		synchronized (mBeforeSendHandlers) {
			// contains uses equals, so a handler equal to one already present is not added again.
			if (!mBeforeSendHandlers.contains(beforeSendHandler))
				mBeforeSendHandlers.add(beforeSendHandler);
		}
	}
	
	
	/**
	 * 注册发送拦截器
	 * @param key 拦截器key
	 * @param sendInterceptor 发送拦截器
	 */
	public void registerSendInterceptor(String key, SendInterceptor sendInterceptor){
		synchronized(this){
			// Registering an existing key replaces its interceptor and leaves the status flag
			// under that key as it is.
			mSendInterceptorMap.put(key, sendInterceptor);
		}
	}
	
	/**
	 * 删除已注册的发送拦截器
	 * @param key 拦截器key
	 */
	public void unregisterSendInterceptor(String key){
		synchronized(this){
			mSendInterceptorMap.remove(key);
		}
	}
	
	/**
	 * 注册发送拦截器状态（是否处于拦截工作）
	 * @param key 拦截器key
	 * @param status 拦截器状态
	 */
	public void registerSendInterceptorStatus(String key, boolean status){
		synchronized(this){
			mSendInterceptorStatusMap.put(key, status);
		}
	}
	
	/**
	 * 删除发送拦截器状态（是否处于拦截工作）
	 * @param key 拦截器key
	 */
	public void unregisterSendInterceptorStatus(String key){
		synchronized(this){
			mSendInterceptorStatusMap.remove(key);
		}
	}
	
	
	/**
	 * 删除前置处理器
	 * @param beforeSendHandler 前置处理器
	 */
	public void deleteBeforeSendHandler(BeforeSendHandler beforeSendHandler) {
		// The synchronized list locks internally, so this removal waits for any loop that holds
		// the list's lock.
		mBeforeSendHandlers.remove(beforeSendHandler);
	}

	/**
	 * 添加异常处理器
	 * @param errorHandler 异常处理器
	 */
	public void addErrorHandler(ErrorHandler errorHandler) {
		synchronized (mErrorHandlers) {
			if (!mErrorHandlers.contains(errorHandler))
				mErrorHandlers.add(errorHandler);
		}
	}

	/**
	 * 删除异常处理器
	 * @param errorHandler 异常处理器
	 */
	public void deleteErrorHandler(ErrorHandler errorHandler) {
		mErrorHandlers.remove(errorHandler);
	}
	
	/**
	 * 设置计算请求内容的回调句柄
	 * @param cb 计算请求内容的回调句柄
	 */
	public void setCalculateMACContent(ICalculateMACContent cb) {
		// volatile makes a newly set callback visible to threads calling calculateMACContent.
		mCalculateMACContent = cb;
	}
	
	
	/**
	 * 计算请求内容
	 * @param method 请求http方法
	 * @param host 请求URL中的主机名
	 * @param resourceID 请求的资源ID
	 * @param isForce 是否为强制新内容
	 * @return 计算的请求内容
	 */
	public String calculateMACContent(int method, String host, String resourceID, boolean isForce) {
		// A missing host, resource ID or callback gives empty MAC content.
		if (host == null || resourceID == null)
			return "";
		
		if (mCalculateMACContent == null)
			return "";
			
		// Packs the arguments into a fixed delegate, so the callback sees the same interface as
		// for real requests.
		CalculateRequestDelegate delegate = new CalculateRequestDelegate(method, host, resourceID);
		
		return mCalculateMACContent.getMACContent(delegate, isForce);
	}	
	
	/**
	 * A fixed-value IRequestDelegate used for MAC calculation. getURI returns the resource ID, and
	 * header writes have no effect.
	 */
	private static class CalculateRequestDelegate implements IRequestDelegate {
		private int mMethod;
		private String mHost;
		private String mResourceID;

		public CalculateRequestDelegate(int method, String host, String resourceID) {
			mMethod = method;
			mHost = host;
			mResourceID = resourceID;
		}
		
		@Override
		public int getMethod() {
			return mMethod;
		}

		@Override
		public void setRequestHead(String name, String value) {
		}
		
		@Override
		public String getHost() {
			return mHost;
		}
		
		@Override
		public String getURI() {
			return mResourceID;
		}
	}	
}
