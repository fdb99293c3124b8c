/*
 * A checked exception carrying a request Status and optional ExtraErrorInfo; its message prefers
 * the extra info over the status description. The package-level factory builds the 422 exceptions
 * that JsonConverter throws when a conversion fails.
 */
package com.nd.smartcan.core.restful;

/**
 * ResourceException 异常类
 * 
 *
 */
public final class ResourceException extends Exception{
	private static final long serialVersionUID = 1L; 
	
	//状态码
	private Status mStatus;
	private ExtraErrorInfo mExtraErrorInfo;
	
	/**
	 * 构造函数
	 * @param status 异常类中，错误状态信息。
	 */
	public ResourceException(Status status) {
		this.mStatus = status;
	}

	/**
	 * 获取异常类中的错误状态信息
	 * @return 返回Status （见 {@link Status} ）
	 */
	public Status getStatus() {
		return mStatus;
	}
	
	/**
	 * 获取扩展信息
	 * @return 扩展信息
	 */
	public ExtraErrorInfo getExtraErrorInfo() {
		return mExtraErrorInfo;
	}
	
	/**
	 * 设置扩展信息
	 * @param extraErrorInfo 扩展信息
	 */
	public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
		this.mExtraErrorInfo = extraErrorInfo;
	}	
	
	/**
	 * 获取异常信息
	 * @return 异常信息
	 */
	@Override
	public String getMessage() { 
		String statusString = mStatus.getDescription();
		if (statusString == null) statusString = "";
		// When ExtraErrorInfo is present, its message replaces the status description entirely.
		// Otherwise a null description reads as "".
		return (mExtraErrorInfo == null) ? statusString : mExtraErrorInfo.getMessage();
	} 	
	
	static ResourceException createJsonConvertException(String jsonStr, Throwable e) {
		// A fresh Status is built from the code, so setting its description below leaves the
		// shared CLIENT_ERROR_UNPROCESSABLE_ENTITY constant unchanged for other callers.
		Status status = new Status(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getCode());
		if (jsonStr != null && jsonStr.length() > 0) {
			status.setDescription(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription() 
					+ "  response content: " + jsonStr);
		}
		
		ResourceException exception = new ResourceException(status);
		if (e != null) {
			// initCause keeps the original argument or parsing error reachable through getCause.
			exception.initCause(e);
		}
		
		return exception;
	}	
}
