/*
 * Adapts a DownloadManager request to IRequestDelegate, so security handling can read the URL's
 * host and path and add headers before the request is enqueued.
 */
package com.nd.smartcan.core.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;

public class RequestDelegateDownloadImpl implements IRequestDelegate {
	
	private String url;
	
	private DownloadManager.Request request;
	
	
	public RequestDelegateDownloadImpl(DownloadManager.Request request, String url) {
		this.request = request;
		this.url = url;
	}

	@Override
	public int getMethod() {
		// Returns a fixed 0 for every download request.
		return 0; 
	}

	@Override
	public String getHost() {
		// A URL that URI.create rejects is logged and yields ""; a URI with no host part yields
		// null.
		try {
			URI uri = URI.create(url);
			return uri.getHost();
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return "";
	}

	@Override
	public String getURI() {
		String host = getHost();
		if (host == null || host.length() == 0) {
			return "";
		}
		
		int index = this.url.indexOf(host);
		if (index == -1){
			return "";
		}
		return this.url.substring(index + host.length());
	}
	
	@TargetApi(9)
	@Override
	public void setRequestHead(String name, String value) {
		// Headers only take effect if they are added before the request is passed to
		// DownloadManager.enqueue.
		this.request.addRequestHeader(name, value);
	}

}
