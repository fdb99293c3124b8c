package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.retry.RetryPolicy;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

/**
 * HttpClient客户端
 *
 */
public class ClientResource {
	private static final String TAG = "ClientResource";
	private static final String CHANGE_TYPE_ERROR = "object 对象转型失败！";
	private static final String STRING_TYPE = "java.lang.String";
	private static final String EMPTY_STRING = "";

	/**
	 * Defaults in milliseconds: 10 000 ms to connect and 60 000 ms to read.
	 */
	private static final int CONNECTION_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * Upper bound on retries that the security delegate can request in handleRequest. It is
	 * separate from RetryPolicy.
	 */
	public static final int MAX_RETRY_TIME = 5;

	/**
	 * By default the network layer's RetryPolicy makes no retries of its own.
	 */
	public static final int DEFAULT_MAX_NUM_RETRIES = 0;

	private NetworkClientOkImpl mNetworkClient;

	private NetworkRequest mNetworkRequest;

	/**
	 * Per-instance bindings. These take precedence over sBindMaps in getURI.
	 */
	private Map<String, Object> mBindMaps = new HashMap<String, Object>(1);

	/**
	 * Shared by every instance and thread for the life of the class. Entries stay until
	 * delbindGlobalArgument removes them.
	 */
	private static ConcurrentHashMap<String, Object> sBindMaps = new ConcurrentHashMap<String, Object>(1);

	/**
	 * URI及查询字符串
	 */
	private String mResourceURI;

	/**
	 * The body is sent as JSON unless setParamsType is called.
	 */
	private ParamsType mParamsType = ParamsType.JSON;

	private Map<String, String> mParamsMap;

	private String mParamsString;

	private Object mParamsObj;

	private List<NameValuePair> mCookies;

	private Map<String, File> mUploadFileMap;

	/**
	 * 构造函数
	 *
	 * @param uri
	 *            指定的URI
	 */
	public ClientResource(String uri) {
		mResourceURI = uri;
		// Each instance owns its own client and request, so their state is not shared between
		// instances.
		mNetworkClient = new NetworkClientOkImpl();
		mNetworkRequest = NetworkRequest.url(mResourceURI);
		setConnectionTimeout(CONNECTION_TIMEOUT);
		setReadTimeout(READ_TIMEOUT);
		setRetryAttempts(DEFAULT_MAX_NUM_RETRIES);
		// addHeader skips an empty value, so the header is omitted when no language is available.
		addHeader("Accept-Language", ClientResourceUtils.getMafAcceptLanguage());
	}

	/**
	 * 指定上传参数类型
	 */
	public final ClientResource setParamsType(ParamsType paramsType) {
		this.mParamsType = paramsType;
		return this;
	}

	/**
	 * 增加上传参数
	 */
	public final ClientResource addField(String paramsKey, String paramsValue) {
		// 创建参数Map
		if (null == mParamsMap) {
			// The map is created even when the key or value is null. After any call to this
			// method, getParamsMap returns non-null.
			mParamsMap = new HashMap<String, String>();
		}

		// Null keys and values are dropped silently. An empty string is still stored.
		if (null == paramsKey || null == paramsValue) {
			// 禁止空值
			return this;
		}

		// A repeated key overwrites the earlier value.
		mParamsMap.put(paramsKey, paramsValue);
		return this;
	}

	/**
	 * 增加上传文件
	 * 
	 * @param fileName
	 *            文件参数名
	 * @param file
	 *            上传的文件
	 */
	public final ClientResource addField(String fileName, File file) {
		// 创建文件Map
		if (null == mUploadFileMap) {
			mUploadFileMap = new HashMap<String, File>();
		}

		// A repeated parameter name replaces the earlier file. Null names and files are not
		// filtered here.
		mUploadFileMap.put(fileName, file);
		return this;
	}

	/**
	 * 增加上传参数
	 */
	public final ClientResource addField(Map<String, String> params) {
		// 创建参数Map
		if (null == mParamsMap) {
			// params must not be null, because HashMap.putAll throws NullPointerException on null.
			// Matching keys overwrite earlier values.
			mParamsMap = new HashMap<String, String>();
		}

		// 加入参数列表
		mParamsMap.putAll(params);
		return this;
	}

	/**
	 * 增加上传参数
	 */
	public final ClientResource addField(Object params) {
		// 保存参数
		this.mParamsObj = params;
		// Replaces any earlier object. It is kept for all later requests on this instance.
		return this;
	}

	/**
	 * 增加上传参数
	 */
	public final ClientResource addField(String params) {
		// 保存参数
		this.mParamsString = params;
		// Replaces any earlier string. It is kept for all later requests on this instance.
		return this;
	}

	/**
	 * 已废弃！！！
	 *
	 * @param uri
	 *            指定的URI
	 * @param version
	 *            版本
	 */
	@Deprecated
	public ClientResource(String uri, String version) {
		this(uri);
	}

	/**
	 * 设置重试次数
	 *
	 * @param retryAttempts
	 *            重试次数
	 */
	public final void setRetryAttempts(int retryAttempts) {
		// The value is passed to the policy without any range check.
		RetryPolicy retryPolicy = mNetworkRequest.getRetryPolicy();
		retryPolicy.setMaxNumRetries(retryAttempts);
	}

	/**
	 * 设置重试间隔时间
	 *
	 * @param retryDelay
	 *            重试间隔时间
	 */
	public final void setRetryDelay(int retryDelay) {
		RetryPolicy retryPolicy = mNetworkRequest.getRetryPolicy();
		retryPolicy.setRetryWaitTime(retryDelay);
	}

	/**
	 * 设置连接超时时间
	 *
	 * @param connectionTimeout
	 *            连接超时时间(ms)
	 */
	public final void setConnectionTimeout(int connectionTimeout) {
		// Zero or negative values are ignored, so the previous timeout stays in effect.
		if (connectionTimeout <= 0) {
			return;
		}

		mNetworkRequest.timeoutMs(connectionTimeout);
	}

	/**
	 * 设置读超时时间
	 *
	 * @param readTimeout
	 *            读超时时间(ms)
	 */
	public final void setReadTimeout(int readTimeout) {
		// Zero or negative values are ignored, so the previous timeout stays in effect.
		if (readTimeout <= 0) {
			return;
		}

		mNetworkRequest.readTimeoutMs(readTimeout);
	}

	/**
	 * 设置自定义HTTP请求头
	 *
	 * @param headerName
	 *            请求头名称
	 * @param headerValue
	 *            请求头值
	 */
	@Deprecated
	public final void setCustomRequestHead(String headerName, String headerValue) {
		addHeader(headerName, headerValue);
	}

	/**
	 * 设置自定义HTTP请求头
	 *
	 * @param headerList
	 *            请求头List{@link NameValuePair}
	 */
	@Deprecated
	public final void setCustomRequestHead(List<NameValuePair> headerList) {
		// Each NameValuePair becomes a header with the same name and value, and list order is
		// kept.
		List<Header> httpHeaderList = new ArrayList<Header>();
		for (NameValuePair pair : headerList) {
			httpHeaderList.add(new BasicHeader(pair.getName(), pair.getValue()));
		}

		addHeader(httpHeaderList);
	}

	/**
	 * 设置自定义HTTP请求头
	 *
	 * @param headerList
	 *            请求头List{@link Header}
	 */
	@Deprecated
	public final void setCustomRequestHeads(List<Header> headerList) {
		addHeader(headerList);
	}

	/**
	 * 添加自定义HTTP请求头
	 *
	 * @param name
	 *            请求头名称
	 * @param value
	 *            请求头值
	 */
	public final void addHeader(String name, String value) {
		// A header with an empty name or value is dropped silently.
		if (ClientResourceUtils.isEmptyString(name) || ClientResourceUtils.isEmptyString(value)) {
			return;
		}

		mNetworkRequest.addHeader(name, value);
	}

	/**
	 * 添加自定义HTTP请求头
	 * 
	 * @param headerList
	 *            请求头List{@link Header}
	 */
	public final void addHeader(List<Header> headerList) {
		// The list is passed through without the empty-value filtering that the single-header
		// overload applies.
		mNetworkRequest.addHeaders(headerList);
	}

	/**
	 * 设置Cookie属性
	 *
	 * @param name 属性名称
	 * @param value 属性值
	 */
	public final void setCookie(String name, String value) {
		if (ClientResourceUtils.isEmptyString(name) || ClientResourceUtils.isEmptyString(value)) {
			return;
		}

		List<NameValuePair> cookies = new ArrayList<NameValuePair>(1);
		cookies.add(new NameValuePair(name, value));
		setCookie(cookies);
	}

	/**
	 * 设置Cookie属性
	 *
	 * @param cookies
	 *            属性键值对
	 */
	public final void setCookie(List<NameValuePair> cookies) {
		// A null or empty list leaves the cookies unchanged.
		if (null == cookies || cookies.isEmpty()) {
			return;
		}

		if (null == this.mCookies) {
			this.mCookies = new ArrayList<NameValuePair>();
		}

		// Cookies accumulate across calls and duplicates are kept. They are joined into one header
		// at send time.
		this.mCookies.addAll(cookies);
	}

	/**
	 * 绑定URI中的变量
	 *
	 * @param name
	 *            URI中变量名
	 * @param value
	 *            变量值
	 */
	public final void bindArgument(String name, Object value) {
		if (ClientResourceUtils.isEmptyString(name)) {
			return;
		}

		// A null value is allowed here. getURI turns it into an empty string.
		mBindMaps.put(name, value);
	}

	/**
	 * 绑定URI中的变量
	 *
	 * @param bindMap
	 *            URI中变量键值对
	 */
	public final void bindArgument(Map<String, Object> bindMap) {
		if (null == bindMap || bindMap.isEmpty()) {
			return;
		}

		mBindMaps.putAll(bindMap);
	}

	/**
	 * 全局绑定URI中的变量
	 *
	 * @param name
	 *            URI中变量名
	 * @param value
	 *            变量值
	 */
	public static void bindGlobalArgument(String name, Object value) {
		if (ClientResourceUtils.isEmptyString(name)) {
			return;
		}

		// sBindMaps is a ConcurrentHashMap, which rejects null values. A null value here throws
		// NullPointerException, unlike the instance bindArgument, which accepts null.
		sBindMaps.put(name, value);
	}

	/**
	 * 全局绑定URI中的变量
	 *
	 * @param bindMap
	 *            URI中变量键值对
	 */
	public static void bindGlobalArgument(Map<String, Object> bindMap) {
		if (null == bindMap || bindMap.isEmpty()) {
			return;
		}

		// A null value inside bindMap also throws NullPointerException from the ConcurrentHashMap.
		sBindMaps.putAll(bindMap);
	}

	/**
	 * 删除绑定URI中的变量
	 *
	 * @param name
	 *            URI中变量名
	 */
	public final void delBindArgument(String name) {
		if (ClientResourceUtils.isEmptyString(name)) {
			return;
		}

		// Only the instance binding is removed. A global binding with the same key will then fill
		// the placeholder.
		mBindMaps.remove(name);
	}

	/**
	 * 删除绑定URI中的变量
	 *
	 * @param bindMap
	 *            URI中变量键值对
	 */
	public final void delBindArgument(Map<String, Object> bindMap) {
		if (null == bindMap || bindMap.isEmpty()) {
			return;
		}

		for (String key : bindMap.keySet()) {
			mBindMaps.remove(key);
		}
	}

	/**
	 * 删除全局绑定URI中的变量
	 *
	 * @param name
	 *            URI中变量名
	 */
	public static void delbindGlobalArgument(String name) {
		if (ClientResourceUtils.isEmptyString(name)) {
			return;
		}

		// Removing a global binding affects every instance from its next getURI call onward.
		sBindMaps.remove(name);
	}

	/**
	 * 删除全局绑定URI中的变量
	 *
	 * @param bindMap
	 *            URI中变量键值对
	 */
	public static void delbindGlobalArgument(Map<String, Object> bindMap) {
		if (null == bindMap || bindMap.isEmpty()) {
			return;
		}

		for (String key : bindMap.keySet()) {
			sBindMaps.remove(key);
		}
	}

	/**
	 * 获得URI，包括绑定的全局变量和请求变量
	 */
	public final String getURI() {
		String tempURI = this.mResourceURI;
		// Instance bindings are applied before global ones. When both maps hold a key, the
		// instance value fills the placeholder and the global value finds nothing left to replace.
		if (mBindMaps.size() > 0) {
			for (String key : mBindMaps.keySet()) {
				tempURI = tempURI.replace("${" + key + "}", getMapValues(mBindMaps, key));
			}
		}

		if (sBindMaps.size() > 0) {
			for (String key : sBindMaps.keySet()) {
				tempURI = tempURI.replace("${" + key + "}", getMapValues(sBindMaps, key));
			}
		}

		// Any "${...}" text still left after both passes, such as a placeholder with no binding,
		// is removed from the URI.
		tempURI = tempURI.replaceAll("\\$\\{.*?\\}", "");
		return tempURI;
	}

	/**
	 * 获取Map的值
	 */
	private String getMapValues(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		// A key bound to null yields an empty string, so its placeholder simply disappears from
		// the URI.
		return obj == null ? EMPTY_STRING : obj.toString();
	}

	/**
	 * HttpGet请求 返回服务器信息
	 */
	public final String get() throws ResourceException {
		// Code 0 is the method code every get variant uses. No body is built here.
		return handleRequestString(0);
	}

	/**
	 * HttpGet请求 返回服务器信息
	 * 
	 * @param jsonConverter
	 *            对象转化器
	 * @param <T>
	 *            需要转换的对象类型
	 * @return 需要转换的对象
	 */
	public final <T> T get(IJsonConverter jsonConverter) throws ResourceException {
		// A null or empty response returns null without calling the converter.
		String strResult = handleRequestString(0);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		return ClientResourceUtils.stringToObj(strResult, jsonConverter);
	}

	/**
	 * HttpGet请求 返回服务器信息
	 * 
	 * @param resultClass
	 *            需要转换的对象类型（类）
	 * @param <T>
	 *            需要转换的对象类型（类）
	 * @return 需要转换的对象
	 */
	@SuppressWarnings("unchecked")
	public final <T> T get(Class<T> resultClass) throws ResourceException {
		String strResult = handleRequestString(0);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		// String is matched by class name, so the raw response is returned without conversion.
		if (resultClass.getName().equals(STRING_TYPE)) {
			return (T) strResult;
		} else {
			return ClientResourceUtils.stringToObj(strResult, resultClass);
		}
	}

	/**
	 * HttpPut请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final String put(Object object) throws ResourceException {
		// The object stays stored in mParamsObj after this call. Later put, post or patch calls on
		// the same instance send it again.
		addField(object);
		return put();
	}

	/**
	 * HttpPut请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T put(Object object, IJsonConverter jsonConverter) throws ResourceException {
		addField(object);
		return put(jsonConverter);
	}

	/**
	 * HttpPut请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T put(Object object, Class<T> resultClass) throws ResourceException {
		addField(object);
		return put(resultClass);
	}

	/**
	 * HttpPut请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final String put(String jsonParam) throws ResourceException {
		addField(jsonParam);
		return put();
	}

	/**
	 * HttpPut请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T put(String jsonParam, IJsonConverter jsonConverter) throws ResourceException {
		addField(jsonParam);
		return put(jsonConverter);
	}

	/**
	 * HttpPut请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T put(String jsonParam, Class<T> resultClass) throws ResourceException {
		addField(jsonParam);
		return put(resultClass);
	}

	/**
	 * HttpPut请求 返回服务器信息
	 *
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final String put() throws ResourceException {
		// 设置Body
		boolean changError = true;
		// The body is built from every parameter set so far on this instance (string, object, map
		// and files). genTypedOutput chooses how to combine them by mParamsType.
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "String put() NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "String put() IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "String put() InvocationTargetException"+e.getMessage());
		}

		// changError stays true only when one of the three reflection exceptions was caught. That
		// case surfaces as an unchecked IllegalArgumentException rather than a ResourceException.
		// Other exceptions from genTypedOutput propagate as they are.
		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		// The body must be set on the request before handleRequestString, because the request is
		// sent from mNetworkRequest as it stands.
		mNetworkRequest.output(typedOutput);
		// Code 2 is the method code every put variant uses. post uses 1, patch 7, get 0 and delete
		// 3.
		return handleRequestString(2);
	}

	/**
	 * HttpPut请求 返回服务器信息
	 * 
	 * @param jsonConverter
	 *            对象转化器
	 * @param <T>
	 *            需要转换的对象类型
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final <T> T put(IJsonConverter jsonConverter) throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "put NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "put IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "put InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		String strResult = handleRequestString(2);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		return ClientResourceUtils.stringToObj(strResult, jsonConverter);
	}

	/**
	 * HttpPut请求 返回服务器信息
	 * 
	 * @param resultClass
	 *            需要转换的对象类型（类）
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@SuppressWarnings("unchecked")
	public final <T> T put(Class<T> resultClass) throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "<T> T put(Class<T> resultClass) NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "<T> T put(Class<T> resultClass) IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "<T> T put(Class<T> resultClass) InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		String strResult = handleRequestString(2);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}
		if (resultClass.getName().equals(STRING_TYPE)) {
			return (T) strResult;
		} else {
			return ClientResourceUtils.stringToObj(strResult, resultClass);
		}
	}

	/**
	 * HttpPost请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final String post(Object object) throws ResourceException {
		addField(object);
		return post();
	}

	/**
	 * HttpPost请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T post(Object object, IJsonConverter jsonConverter) throws ResourceException {
		addField(object);
		return post(jsonConverter);
	}

	/**
	 * HttpPost请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T post(Object object, Class<T> resultClass) throws ResourceException {
		addField(object);
		return post(resultClass);
	}

	/**
	 * HttpPost请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final String post(String jsonParam) throws ResourceException {
		addField(jsonParam);
		return post();
	}

	/**
	 * HttpPost请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T post(String jsonParam, IJsonConverter jsonConverter) throws ResourceException {
		addField(jsonParam);
		return post(jsonConverter);
	}

	/**
	 * HttpPost请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T post(String jsonParam, Class<T> resultClass) throws ResourceException {
		addField(jsonParam);
		return post(resultClass);
	}

	/**
	 * HttpPost请求 返回服务器信息
	 *
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final String post() throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, " String post() NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, " String post() IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, " String post() InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		// Code 1 is the method code every post variant uses.
		return handleRequestString(1);
	}

	/**
	 * HttpPost请求 返回服务器信息
	 * 
	 * @param jsonConverter
	 *            对象转化器
	 * @param <T>
	 *            需要转换的对象类型
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final <T> T post(IJsonConverter jsonConverter) throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.e(TAG, "  <T> T post(IJsonConverter jsonConverter) IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		String strResult = handleRequestString(1);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		return ClientResourceUtils.stringToObj(strResult, jsonConverter);
	}

	/**
	 * HttpPost请求 返回服务器信息
	 * 
	 * @param resultClass
	 *            需要转换的对象类型（类）
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@SuppressWarnings("unchecked")
	public final <T> T post(Class<T> resultClass) throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "  <T> T post(Class<T> resultClass) NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "  <T> T post(Class<T> resultClass) IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "  <T> T post(Class<T> resultClass) InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		String strResult = handleRequestString(1);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}
		if (resultClass.getName().equals(STRING_TYPE)) {
			return (T) strResult;
		} else {
			return ClientResourceUtils.stringToObj(strResult, resultClass);
		}
	}

	/**
	 * HttpPatch请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final String patch(Object object) throws ResourceException {
		addField(object);
		return patch();
	}

	/**
	 * HttpPatch请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T patch(Object object, IJsonConverter jsonConverter) throws ResourceException {
		addField(object);
		return patch(jsonConverter);
	}

	/**
	 * HttpPatch请求 返回服务器信息 object对象转化为json
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T patch(Object object, Class<T> resultClass) throws ResourceException {
		addField(object);
		return patch(resultClass);
	}

	/**
	 * HttpPatch请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final String patch(String jsonParam) throws ResourceException {
		addField(jsonParam);
		return patch();
	}

	/**
	 * HttpPatch请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T patch(String jsonParam, IJsonConverter jsonConverter) throws ResourceException {
		addField(jsonParam);
		return patch(jsonConverter);
	}

	/**
	 * HttpPatch请求 返回服务器信息 json格式
	 * 
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@Deprecated
	public final <T> T patch(String jsonParam, Class<T> resultClass) throws ResourceException {
		addField(jsonParam);
		return patch(resultClass);
	}

	/**
	 * HttpPatch请求 返回服务器信息
	 *
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final String patch() throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "String patch() NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "String patch() IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "String patch() InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		// Code 7 is the method code every patch variant uses.
		return handleRequestString(7);
	}

	/**
	 * HttpPatch请求 返回服务器信息
	 * 
	 * @param jsonConverter
	 *            对象转化器
	 * @param <T>
	 *            需要转换的对象类型
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final <T> T patch(IJsonConverter jsonConverter) throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		String strResult = handleRequestString(7);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		return ClientResourceUtils.stringToObj(strResult, jsonConverter);
	}

	/**
	 * HttpPatch请求 返回服务器信息
	 * 
	 * @param resultClass
	 *            需要转换的对象类型（类）
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@SuppressWarnings("unchecked")
	public final <T> T patch(Class<T> resultClass) throws ResourceException {
		// 设置Body
		boolean changError = true;
		TypedOutput typedOutput = null;

		try {
			// 生成Body 参数
			typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap,
					mUploadFileMap);
			changError = false;
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "<T> T patch(Class<T> resultClass) NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "<T> T patch(Class<T> resultClass) IllegalAccessException"+e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "<T> T patch(Class<T> resultClass) InvocationTargetException"+e.getMessage());
		}

		if (changError) {
			throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
		}

		mNetworkRequest.output(typedOutput);
		String strResult = handleRequestString(7);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}
		if (resultClass.getName().equals(STRING_TYPE)) {
			return (T) strResult;
		} else {
			return ClientResourceUtils.stringToObj(strResult, resultClass);
		}
	}

	/**
	 * HttpDelete请求 返回服务器信息 字符串
	 * 
	 * @return 返回服务器信息
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final String delete() throws ResourceException {
		// Code 3 is the method code every delete variant uses. No body is built here.
		return handleRequestString(3);
	}

	/**
	 * HttpDelete请求 返回服务器信息 字符串
	 * 
	 * @param jsonConverter
	 *            对象转化器
	 * @param <T>
	 *            需要转换的对象类型
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	public final <T> T delete(IJsonConverter jsonConverter) throws ResourceException {
		String strResult = handleRequestString(3);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		return ClientResourceUtils.stringToObj(strResult, jsonConverter);
	}

	/**
	 * HttpDelete请求 返回服务器信息 字符串
	 * 
	 * @param resultClass
	 *            需要转换的对象类型（类）
	 * @param <T>
	 *            需要转换的对象类型（类）
	 * @return 需要转换的对象
	 * @throws ResourceException
	 *             请求异常 网络错误，http异常，资源访问异常，服务器异常
	 */
	@SuppressWarnings("unchecked")
	public final <T> T delete(Class<T> resultClass) throws ResourceException {
		String strResult = handleRequestString(3);
		if (ClientResourceUtils.isEmptyString(strResult)) {
			return null;
		}

		if (resultClass.getName().equals(STRING_TYPE)) {
			return (T) strResult;
		} else {
			return ClientResourceUtils.stringToObj(strResult, resultClass);
		}
	}

	/**
	 * 处理客户端请求
	 *
	 * @param method
	 *            HTTP请求方式
	 * @return 服务器返回信息
	 */
	protected final HttpResponse handleRequest(final int method) throws ResourceException {
		// This overload always runs the beforeSend hook.
		return handleRequest(method, true);
	}

	/**
	 * 处理客户端请求
	 *
	 * @param method
	 *            HTTP请求方式
	 * @param isUseBeforeSend
	 *            是否使用beforeSend钩子函数
	 * @return 服务器返回信息
	 */
	protected final HttpResponse handleRequest(final int method, boolean isUseBeforeSend) throws ResourceException {
		// 每次请求之前都执行一次拦截
		SecurityDelegate.getInstance().doIntercept();

		String strURI = getURI();
		// The URL is rebuilt from the bindings on every call, so bindings changed after
		// construction, or between calls, take effect here.
		mNetworkRequest.resetUrl(strURI);

		// 创建请求代理
		IRequestDelegate requestDelegate = new RequestDelegateImpl(this, method);

		// The method code is set after the URL and before the loop, so every retry sends the same
		// method.
		mNetworkRequest.method(method);
		// Retries driven by the security delegate are counted here and kept apart from the network
		// layer's RetryPolicy. With MAX_RETRY_TIME 5, a request whose every failure gets
		// HANDLE_METHOD_CONTINUE is tried 6 times: the first attempt plus 5 retries. The sixth
		// failure is thrown.
		int time = 0;
		while (true) {
			try {
				// The beforeSend hook runs before every attempt, retries included. Anything it
				// changes on the request is applied again each time.
				if (isUseBeforeSend) {
					SecurityDelegate.getInstance().handleBeforeSend(requestDelegate);
				}
				// 是否存在Cookie
				String cookie = ClientResourceUtils.turnCookieListToString(mCookies);
				// The Cookie header is added only when the joined cookie string is non-empty. It is
				// built after the beforeSend hook, from all cookies collected so far on this
				// instance, those the hook set included.
				if (!ClientResourceUtils.isEmptyString(cookie)) {
					mNetworkRequest.addHeader("Cookie", cookie);
				}
				HttpResponse httpResponse = mNetworkClient.performRequest(mNetworkRequest);

				// 返回服务器信息
				return httpResponse;
			} catch (PerformException e) {
				// 转换为ResourceException
				ResourceException resourceException = ClientResourceUtils.toResourceException(e);

				// handleError decides whether to retry. Only HANDLE_METHOD_CONTINUE loops again, and
				// any other code rethrows the converted ResourceException at once.
				int code = SecurityDelegate.getInstance().handleError(requestDelegate, resourceException);

				// 返回1表示需要重试
				if (code == ErrorHandler.HANDLE_METHOD_CONTINUE && ++time <= MAX_RETRY_TIME) {
					continue;
				} else {
					throw resourceException;
				}
			} // end try-catch
		} // end while
	}

	/**
	 * 处理客户端请求
	 *
	 * @param method
	 *            HTTP请求方式
	 * @return 服务器返回信息
	 */
	protected final String handleRequestString(final int method) throws ResourceException {
		// This URI is computed only for the log lines. handleRequest computes it again and uses
		// its own result for the actual request.
		String strURI = getURI();
		long nStartTime = System.currentTimeMillis();
		Logger.d(TAG, "handleRequest start, uri=" + strURI);

		try {
			// A ResourceException is logged with the elapsed time and rethrown unchanged. Other
			// exceptions pass through without the end log line.
			HttpResponse httpResponse = handleRequest(method);

			// 返回服务器信息
			String strResult = ClientResourceUtils.readFromInputStream(httpResponse);

			long nElapsedTime = System.currentTimeMillis() - nStartTime;
			Logger.d(TAG, "handleRequest end, time=" + nElapsedTime + "ms, uri=" + strURI);
			return strResult;
		} catch (ResourceException resourceException) {
			long nElapsedTime = System.currentTimeMillis() - nStartTime;
			Logger.w(TAG, "handleRequest end, time=" + nElapsedTime + "ms, uri=" + strURI);
			// 交给外部处理
			throw resourceException;
		}
	}

	protected final Map<String, File> getUploadFileMap() {
		return mUploadFileMap;
	}

	protected final Map<String, Object> getBindMaps() {
		return mBindMaps;
	}

	/**
	 * This returns the shared live map, so changes through it affect every instance.
	 */
	protected final static ConcurrentHashMap<String, Object> getsBindMaps() {
		return sBindMaps;
	}

	protected final String getResourceURI() {
		return mResourceURI;
	}

	protected final ParamsType getParamsType() {
		return mParamsType;
	}

	protected final Map<String, String> getParamsMap() {
		return mParamsMap;
	}

	protected final String getParamsString() {
		return mParamsString;
	}

	protected final Object getParamsObj() {
		return mParamsObj;
	}

	protected final List<NameValuePair> getCookies() {
		return mCookies;
	}
}
