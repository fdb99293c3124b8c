/*
 * Adapts a ClientResource request to the IRequestDelegate interface used by the security handlers.
 * Header writes go back into the ClientResource, with Cookie split into a name and a value. Host
 * and path are parsed from its URI on each call.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;

public class RequestDelegateImpl implements IRequestDelegate {
	private static final String TAG = "RequestDelegateImpl";
	
	private ClientResource mClientResource;
	private int mMethod;
	
	public RequestDelegateImpl(ClientResource cr, int method) {
		mClientResource = cr;
		mMethod = method;
	}
	
	@Override
	public final int getMethod() {
		return mMethod;
	}

	@Override
	public final void setRequestHead(String name, String value) {
		// Cookie is matched ignoring case. "sid=ab=c" splits at the first '=' into name sid and
		// value ab=c, and a value without '=' becomes a cookie name with a null value.
		if (name.compareToIgnoreCase("Cookie") == 0) {
			int index = value.indexOf('=');
			
			if (index == -1) {
				mClientResource.setCookie(value, null);
			} else {
				mClientResource.setCookie(value.substring(0, index), value.substring(index + 1));
			}
		} else {
			mClientResource.addHeader(name, value);
		}
	}

	@Override
	public final String getHost() {
		try {
			// The authority includes any port, as in h:8080. A URI that fails to parse is logged
			// and yields "".
			URI uri = URI.create(mClientResource.getURI());
			return uri.getAuthority();
		} catch (Exception e) {
			LogHandler.w(TAG, "String getHost() Exception " + e.getMessage());
			return "";
		}
	}

	@Override
	public final String getURI() {
		String host = getHost();
		if (host == null || host.length() == 0)
			return "";
		
		String fullUri = mClientResource.getURI();
		int index = fullUri.indexOf(host);
		if (index == -1)
			return "";
		
		return fullUri.substring(index + host.length());
	}

}
