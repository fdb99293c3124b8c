package com.nd.smartcan.core.restful;

/**
 * 上传参数类型：JSON，或表单(application/x-www-form-urlencoded)
 */
public enum ParamsType {
	JSON, FORM
}
