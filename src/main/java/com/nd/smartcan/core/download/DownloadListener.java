/*
 * Receives a download's outcome: a path on success, else a numeric code.
 */
package com.nd.smartcan.core.download;

public interface DownloadListener {
	void onDownloadFinished(String path);
	
	void onDownloadFailed(int code);
}
