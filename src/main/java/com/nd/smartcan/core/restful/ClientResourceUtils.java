/*
 * Static helpers that prepare requests for the REST client and interpret its failures. Parameters
 * arrive as a raw string, an object or a map. genTypedOutput turns them into a multipart, form or
 * JSON body and picks the first source that is present. toResourceException turns a
 * PerformException into a ResourceException that carries a status and, for error responses, the
 * parsed body as ExtraErrorInfo. The other helpers convert between objects, maps, JSON text and
 * cookie strings, and pick a MIME type and an Accept-Language value.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.android.smartcan.network.mime.TypedFile;
import com.nd.android.smartcan.network.mime.TypedFormUrlEncoded;
import com.nd.android.smartcan.network.mime.TypedJson;
import com.nd.android.smartcan.network.mime.TypedMultipart;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.mime.TypedString;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientResourceUtils {
	
	private final static String TAG = "ClientResourceUtils";
	
	private final static String EMPTY_STRING = "";
	
	/**
	 * Filled with the extension table on the first call to mimeTypeForFileName and reused
	 * afterwards.
	 */
	private static Map<String, String> mMimeMaps;

	private ClientResourceUtils() {
	}
	
	/**
	 * Null gives an empty map. Otherwise Jackson converts the object's properties to a map, with
	 * number and boolean values as their text.
	 */
	public static Map<String, String> turnObjToMap(Object obj) 
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
		if(obj == null){
			return new HashMap<String, String>();
		}
		
		ObjectMapper objectMapper = new ObjectMapper();
		return objectMapper.convertValue(obj, new TypeReference<Map<String, String>>() {});
	}
	
	public static boolean isEmptyString(final String str) {
		return (str == null || str.length() == 0);
	}
	
	/**
	 * Looks up the text after the last dot, case-sensitively. "report.pdf" gives
	 * "application/pdf", while "photo.PNG", "a.tar.gz", "name." and "noext" all give
	 * "application/octet-stream".
	 */
	public static String mimeTypeForFileName(String fileName){
		if(isEmptyString(fileName)){
			return "application/octet-stream";
		}
		int idx = fileName.lastIndexOf('.');
		if(idx == -1){
			return "application/octet-stream";
		}
		if(mMimeMaps == null){
			mMimeMaps = new HashMap<String, String>();
		}
		if(mMimeMaps.size() == 0){
			mMimeMaps.put("png", "image/png");
			mMimeMaps.put("jpg","image/jpeg");
		    mMimeMaps.put("jpeg","image/jpeg");
		    mMimeMaps.put("bmp", "image/bmp");
		    mMimeMaps.put("gif", "image/gif");
		    mMimeMaps.put("ico", "image/ico");
		    mMimeMaps.put("tif", "image/tiff");
		    mMimeMaps.put("tiff", "image/tiff");
		    mMimeMaps.put("cur", "image/ico");
		    mMimeMaps.put("txt", "text/plain");
		    mMimeMaps.put("html", "text/html");
		    mMimeMaps.put("htm", "text/html");
		    //可根据需要，随时添加MIME类型
		    mMimeMaps.put("doc", "application/msword");
		    mMimeMaps.put("docx", "application/msword");
		    mMimeMaps.put("pdf", "application/pdf");
		}
		String mime = mMimeMaps.get(fileName.substring(idx + 1));
		if(mime == null){
			return "application/octet-stream";
		}
		return mime;
	}
	
	/**
	 * 读取HttpResponse中的内容
	 * @param resp HttpResponse
	 * @return 如果读取成功返回JSON的String
	 */
	public static String readFromInputStream(HttpResponse resp) {
        // Returns null when the entity's content cannot be opened. If reading fails partway, it
        // returns the text read so far.
        InputStream is = null;
		try {
			is = resp.getEntity().getContent();
		} catch (IOException e) {
			LogHandler.w(TAG, "String readFromInputStream(HttpResponse resp) IOException 读取内容" + e.getMessage());
			return null;
		}
        StringBuilder builder = new StringBuilder();
        // Uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
    	try {
			// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
			while((line = reader.readLine()) != null){
				LogHandler.d(TAG, "line is == " + line);
			    builder.append(line);
			}
		} catch (IOException e) {
			LogHandler.w(TAG, "String readFromInputStream(HttpResponse resp) IOException"+e.getMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// The text is already read.
			}
		}
		return builder.toString();
	}
	
	//将PerformException 转为ResourceException , 若performException 中是由服务端返回的异常信息，进行解析
	public static ResourceException toResourceException(PerformException performException ) {
		
		// With no response, the status comes from the exception's type; with a response, it comes
		// from the HTTP status code.
		HttpResponse response = performException.getResponse();
		Status mafStatus;
		if (response == null) {
			// 没有返回值
			if (performException instanceof TimeoutException) {
				// 连接超时
				mafStatus = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT;
			} else if (performException instanceof NoConnectionException) {
				// 网络连接异常
				mafStatus = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED;
			} else {
				// 未知异常
				mafStatus = Status.CONNECTOR_ERROR_UNKNOWN;
			}
			
			LogHandler.d(TAG, "状态码为：" + mafStatus.getCode());
		} else {

			mafStatus = new Status(response.getStatusLine().getStatusCode());
			LogHandler.d(TAG, "Http状态码为：" + mafStatus.getCode());
		}

		ExtraErrorInfo errorInfo = null;
		// 被调用的服务端返回错误信息
		if (Status.isClientError(mafStatus.getCode())
				|| Status.isServerError(mafStatus.getCode())) {
			// A non-JSON body such as "Bad Gateway" gives code "INVALID_ERROR_INFO" with the body
			// as its message. An empty body gives the same code with an empty message, because
			// toObject returns null for "".
			if (response != null && response.getEntity() != null) {
				String content = ClientResourceUtils
						.readFromInputStream(response);
				errorInfo = ExtraErrorInfo.toObject(content);
				if (errorInfo == null) {
					errorInfo = new ExtraErrorInfo("INVALID_ERROR_INFO", content, "", "", "", null);
				}
			}
		}
		// The error info stays null for non-error statuses and for responses without an entity;
		// the original exception becomes the cause.
		ResourceException mafException = new ResourceException(mafStatus);
		mafException.setExtraErrorInfo(errorInfo);
		mafException.initCause(performException);
		
		return mafException;
	}

	//将Cookie的List<NameValuePair> 转为 "key=value;key=value"的格式;
	public static String turnCookieListToString(List<NameValuePair> cookieList){
		if((cookieList == null) || (cookieList.size() == 0)){
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		for(NameValuePair nameValuePairParam:cookieList){
			builder.append(nameValuePairParam.getName());
			builder.append("=").append(nameValuePairParam.getValue()).append(";");
		}

		if(builder.charAt(builder.length() - 1) == ';'){
			builder.deleteCharAt(builder.length() - 1);
		}
		
		return builder.toString();
	}
	
	/**
	 * 将对象转换成参数JSON字符串如 ： {"a" : "xxx", "b" : "yyy"}，有可能会抛出ResourceException
	 * @param obj
	 * @return
	 * @throws ResourceException
	 */
	public static String turnObjectToJsonParams(Object obj) throws ResourceException{
		JsonConverter jsonConverter = new JsonConverter();
		
		return jsonConverter.toString(obj);
	}
	
	/**
	 * 把Json参数字符串转换成Map的参数Map<String,Object>
	 * @param strJson
	 * @return
	 */
	public static Map<String,Object> turnJsonStringToMap(String strJson){
		// Returns null for null input or invalid JSON. Values are kept as org.json gives them, so
		// nested objects stay JSONObject or JSONArray.
		if(null == strJson){
			return null;
		}
		
		Map<String, Object> mapParam = new HashMap<String, Object>();
		try {
			JSONObject jsonParam = new JSONObject(strJson);
			String strKey = null;
			Object objValue = null;
			for (Iterator<?> it = jsonParam.keys(); it.hasNext();) {
				strKey = it.next().toString();

				objValue = jsonParam.get(strKey);
				mapParam.put(strKey, objValue);
			}
		} catch (JSONException e) {
			Logger.w(TAG, e.getMessage());
			return null;
		}

		return mapParam;
	}
		
	/**
	 * 将Map<String,String>形式的参数转为Json参数
	 * @param params
	 * @return
	 */
	public static String turnMapToJsonParams(Map<String,String> params) {
		JSONObject object = new JSONObject(params);
		return object.toString();
	}
	
	/**
	 * 对String rep进行Java对象转换,Object可以是JSONObject
	 * @param rep
	 * @param resultClass
	 * @return
	 * @throws ResourceException
	 */
	public static <T> T stringToObj(String rep, Class<T> resultClass) throws ResourceException{
		if(rep == null || resultClass == null ) {
			return null;
		}
		
		JsonConverter jsonConverter = new JsonConverter();
		return jsonConverter.toObject(rep, resultClass);
	}
	
	/**
	 * 对String rep进行Java对象转换
	 * @param rep
	 * @param jsonConverter
	 * @return
	 * @throws ResourceException
	 */
	public static <T> T stringToObj(String rep, IJsonConverter jsonConverter) throws ResourceException{
		
		// A null result is accepted only for an empty string; any other text that converts to null
		// raises a JSON convert exception.
		if (rep != null && jsonConverter != null) {
			T result = (T) jsonConverter.toObject(rep);
			if (!rep.equals(EMPTY_STRING) && result == null) {
				throw ResourceException.createJsonConvertException(rep, null);
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * The raw string wins over the object, and the object over the map. With none of them, the
	 * body is an empty JSON string.
	 */
	public static TypedOutput getJsonTypedOutput(String paramsString,
			Object paramsObj, Map<String, String> paramsMap) throws ResourceException {
		String jsonParams = "";
		if (paramsString != null) {
			jsonParams = paramsString;
		} else if (paramsObj != null) {
			jsonParams = turnObjectToJsonParams(paramsObj);
		} else if (paramsMap != null) {
			jsonParams = turnMapToJsonParams(paramsMap);
		}
		return new TypedJson(jsonParams);
	}
	
	/**
	 * Uses the same precedence as the JSON variant. The raw string must be a JSON object that
	 * Jackson can read as a map of strings, or an IllegalArgumentException is thrown. With no
	 * source, the form has no fields.
	 */
	public static TypedOutput getFormTypedOutput(String paramsString,
			Object paramsObj, Map<String, String> paramsMap) 
					throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		TypedFormUrlEncoded typeForm = new TypedFormUrlEncoded();
		if (paramsString != null) {
			ObjectMapper mapper = new ObjectMapper();
			boolean isError = false;
			try {
				Map<String, String> map = mapper.readValue(paramsString, new TypeReference<Map<String, String>>() {});
				for(String key : map.keySet()){
					typeForm.addParam(key, map.get(key));
				}
			} catch (IOException e) {
				LogHandler.w(TAG, "TypedOutput genTypedOutput() IOException " + e.getMessage());
				isError = true;
			}
			if(isError){
				throw new IllegalArgumentException("mParamsString 格式不正确");
			}
		} else if (paramsObj != null) {
			Map<String, String> map = turnObjToMap(paramsObj);
			for(String key : map.keySet()){
				typeForm.addParam(key, map.get(key));
			}
		} else if (paramsMap != null) {
			for(String key : paramsMap.keySet()){
				typeForm.addParam(key, paramsMap.get(key));
			}
		}
		return typeForm;
	}
	
	public static TypedOutput genTypedOutput(ParamsType paramsType,
			String paramsString, Object paramsObj,
			Map<String, String> paramsMap, Map<String, File> uploadFileMap)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, ResourceException {
		
		// Any file map forces multipart, whatever paramsType is. Only paramsMap is added as text
		// parts; the string and the object are ignored.
		if (uploadFileMap != null) {
			TypedMultipart multipart = new TypedMultipart();
			File file = null;
			for (String fileName : uploadFileMap.keySet()) {
				// Each key is used as the part name, and the MIME type comes from the file's own
				// name.
				file = uploadFileMap.get(fileName);
				String mimeType = mimeTypeForFileName(file.getName()); 
				TypedFile typedFile = new TypedFile(mimeType, file);
				multipart.addPart(fileName, typedFile);
			}
			if (paramsMap != null) {
				for (String key : paramsMap.keySet()) {
					multipart.addPart(key, new TypedString(paramsMap.get(key)));
				}
			}
			return multipart;
		} else {
			// paramsType must not be null here, because switching on a null enum throws
			// NullPointerException.
			switch (paramsType) {
				case FORM:
					return getFormTypedOutput(paramsString, paramsObj, paramsMap);
				case JSON:
					return getJsonTypedOutput(paramsString, paramsObj, paramsMap);
				default:
					return null;
			}
		}
	}
	
	/**
	 * 获取当前默认的语言
	 * @return
	 */
	public static String getMafAcceptLanguage() {
		// Any Chinese default locale gives "zh-CN"; every other language gives "en".
		String lang = Locale.getDefault().getLanguage();
		if (Locale.CHINESE.getLanguage().equals(lang)) {
			lang = Locale.SIMPLIFIED_CHINESE.toString().replace("_", "-");
		} else {
			lang = Locale.ENGLISH.toString();
		}
		return lang;
	}
}
