package com.nd.smartcan.core.restful;

/**
 * 请求状态类
 * 
 *
 */
public class Status {
	/**
	 * Only connector codes 1000 to 1099 count as errors here. Custom codes such as 1101 fall in no
	 * error or success range, so isError(1101) is false.
	 */
	private final static int CONNECTOR_ERROR_BEGIN = 1000;
	private final static int CONNECTOR_ERROR_END = 1099;
	
	private final static int CLIENT_ERROR_BEGIN = 400;
	private final static int CLIENT_ERROR_END = 499;
	
	private final static int STATUS_SUCCESS_BEGIN = 200;
	private final static int STATUS_SUCCESS_END = 299;
	
	private final static int SERVER_ERROR_BEGIN = 500;
	private final static int SERVER_ERROR_END = 599;

	private final static int CUSTOMIZE_BEGIN = 1100;
	private final static int CUSTOMIZE_END = 1199;
	
	/**
	 * 未知错误
	 */
	public final static int STATUS_UNKNOWN_ERROR = 1000;
	
	/**
	 * 网络连接错误
	 */
	public final static int STATUS_NETWORK_CONNECTION_FAILED = 1001;
		
	/**
	 * 网络连接超时错误
	 */
	public final static int STATUS_NETWORK_CONNECTION_TIMEOUT = 1002;
	
	/**
	 * 被拦截器终止请求错误
	 */
	public final static int STATUS_CANCLE_BY_INTERCEPTOR = 1101;

	
	private int mCode;
	/**
	 * This is empty rather than null when the code-only constructor is used. setDescription can
	 * still store null.
	 */
	private String mDescription = "";

	
	/* Standard status definitions */
	public final static Status SUCCESS_OK = new Status(200);
	public final static Status SUCCESS_ACCEPTED = new Status(202);		
	public final static Status SUCCESS_CREATED = new Status(201);	
	public final static Status SUCCESS_NO_CONTENT = new Status(204);
	

	public final static Status CLIENT_ERROR_UNAUTHORIZED = new Status(401);
	public final static Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(422);
	/**
	 * Code 0 lies in no range, so both isError and isSuccess are false for it.
	 */
	public final static Status CLIENT_ERROR_UNKNOWN_HOST = new Status(0, "没有网络抛出unknownhost的情况");
	
	public final static Status CONNECTOR_ERROR_UNKNOWN = new Status(STATUS_UNKNOWN_ERROR, "网络连接未知错误");	
	public final static Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(STATUS_NETWORK_CONNECTION_FAILED, "网络连接失败");
	public final static Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(STATUS_NETWORK_CONNECTION_TIMEOUT, "网络连接超时");
	
	public final static Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(STATUS_CANCLE_BY_INTERCEPTOR, "请求拦截器终止请求");	
	
	public Status(int status) {
		super();
		
		mCode = status;
	}
	
	public Status(int status, String description) {
		super();
		
		mCode = status;
		mDescription = description;
	}
	
	final public int getCode() {
		return mCode;
	}
	
	/**
	 * The shared constants are public instances, so calling this on one changes its description
	 * for every user of that constant.
	 */
	final public void setDescription(String description) {
		mDescription = description;
	}
	
	final public String getDescription() {
		return mDescription;
	}
	
	/**
	 * Indicates if the status represents an error. An error status is in the range
	 * [400, 499], [500, 599] or [1000, 1099].
	 * 
	 * @return True if the status represents an error.
	 */
	final public boolean isError() {
		return isError(mCode);
	}
	
	/**
	 * Indicates if the status represents a success. A success status code is in the
	 * range [200, 299].
	 * 
	 * @return True if the status represents a success.
	 * 
	 */
	final public boolean isSuccess() {
		return isSuccess(mCode);
	}	
	
	/**
	 * Equality depends only on the code. For example, new Status(422) equals
	 * CLIENT_ERROR_UNPROCESSABLE_ENTITY whatever either description holds.
	 */
	@Override
    final public boolean equals(Object obj) {
        if ((obj instanceof Status)
                && (((Status) obj).getCode() == this.mCode)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    final public int hashCode() {
        // Hashes the decimal text of the code, which keeps it consistent with equals.
        return (this.getCode() + "").hashCode();
    }
    
    /**
	 * Indicates if the status code represents an client error.An error status is in the
	 * range [400, 499].
	 * 
	 * @return True if the status code represents an error.
	 */
    public static boolean isClientError(int statusCode){
    	return (statusCode >= CLIENT_ERROR_BEGIN) && (statusCode <= CLIENT_ERROR_END);
    }
    
    /**
	 * Indicates if the status code represents an connector error.An error status is in the
	 * range [1000, 1099].
	 * 
	 * @return True if the status code represents an error.
	 */
    public static boolean isConnectorError(int statusCode) {
        return (statusCode >= CONNECTOR_ERROR_BEGIN) && (statusCode <= CONNECTOR_ERROR_END);
    }    
    
    /**
	 * Indicates if the status code represents an error. An error status is in the
	 * range [400, 499], [500, 599] or [1000, 1099].
	 * 
	 * @return True if the status code represents an error.
	 */
    public static boolean isError(int statusCode) {
        return isClientError(statusCode) || isServerError(statusCode) || isConnectorError(statusCode);
    }      
    
	/**
	 * Indicates if the status code represents an success. A success status is in the
	 * range [200, 299].
	 * 
	 * @return True if the status code represents an success.
	 */ 
	public static boolean isSuccess(int statusCode) {
        // Codes below 200 and from 300 to 399 are neither success nor error.
        return (statusCode >= STATUS_SUCCESS_BEGIN) && (statusCode <= STATUS_SUCCESS_END);
    }

	/**
	 * Indicates if the status code represents a server error. A server error status
	 * is in the range [500, 599].
	 * 
	 * @return True if the status code represents a server error.
	 */
    public static boolean isServerError(int statusCode) {
        return (statusCode >= SERVER_ERROR_BEGIN) && (statusCode <= SERVER_ERROR_END);
    }	
}
