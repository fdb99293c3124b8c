/*
 * Wraps the platform DownloadManager in one shared instance that starts downloads and reports how
 * each one ends. Each startNewDownloadTask builds a request and lets SecurityDelegate add to it
 * through RequestDelegateDownloadImpl. It then enqueues the request and records the returned id in
 * downloadQueue. The completion receiver is registered when an id enters an empty queue, and it
 * unregisters itself once the queue empties. For each tracked id it queries the download and
 * passes the listener either the local URI or a failure code. destory drops the shared instance,
 * so the next getInstance builds a new one.
 */
package com.nd.smartcan.core.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.util.ArrayList;

public class DownloadHandler {
	private Context context;
	/**
	 * Obtained once in the constructor from the first caller's context and reused for enqueue and
	 * query.
	 */
	private DownloadManager manager;
	private DownloadListener listener;

	private static DownloadHandler sInstance;
	
	/**
	 * Later calls return the first instance, until destory releases it; their context and listener
	 * are ignored.
	 */
	public static DownloadHandler getInstance(Context context, DownloadListener listener){
		if (null == sInstance){
			sInstance = new DownloadHandler(context, listener);
		}
		
		return sInstance;
	}

	/**
	 * Private, so instances come only from getInstance; the context is kept for registering the
	 * completion receiver.
	 */
	@TargetApi(9)
	private DownloadHandler(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
		manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Ids that have been enqueued but not yet reported. It is null before the first download and
	 * after destory. A size of zero means the receiver must be registered before the next id is
	 * added.
	 */
	private ArrayList<Long> downloadQueue;
	
	private String getFilename(String url) {
	    if (TextUtils.isEmpty(url)) {
	      return "";
	    }

	    String newURL = url.replace("\\", "/");

	    newURL = newURL.toLowerCase().trim();

	    int pos = newURL.lastIndexOf("/");
	    if (pos >= 0) {
	      return newURL.substring(pos + 1);
	    }
	    
	    return "";
	}
	
	@TargetApi(9)
	public void startNewDownloadTask(String url, String noticeTitle)
			throws ResourceException {
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
		
		if (!TextUtils.isEmpty(noticeTitle)){
			req.setTitle(noticeTitle);
		}
		
		// Runs before enqueue, so headers added through setRequestHead reach the download; if it
		// throws ResourceException, nothing is enqueued or tracked.
		SecurityDelegate.getInstance().handleBeforeSend(new RequestDelegateDownloadImpl(req, url));
		long downloadId = this.manager.enqueue(req);
		
		if (downloadQueue == null) {
			this.downloadQueue = new ArrayList<Long>();
		}
		
		// Registers only when the queue goes from empty to one entry, so overlapping downloads
		// share a single registration.
		if (downloadQueue.size() == 0){
			context.registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		
		this.downloadQueue.add(downloadId);
	}

	@TargetApi(9)
	public void startNewDownloadTask(Context context, String url, String noticeTitle)
			throws ResourceException {
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
		// Replaces the stored context, so the receiver is registered on this one; unregistering
		// must later go to the same context.
		this.context = context;
		// Saves the file under the app's external files directory, using the lowercased last URL
		// segment as its name.
		req.setDestinationInExternalFilesDir(context, null, getFilename(url));
		
		if (!TextUtils.isEmpty(noticeTitle)){
			req.setTitle(noticeTitle);
		}
		
		SecurityDelegate.getInstance().handleBeforeSend(new RequestDelegateDownloadImpl(req, url));
		long downloadId = this.manager.enqueue(req);
		
		if (downloadQueue == null) {
			this.downloadQueue = new ArrayList<Long>();
		}
		
		if (downloadQueue.size() == 0){
			this.context.registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		
		this.downloadQueue.add(downloadId);
	}

	@TargetApi(9)
	public void startNewDownloadTask(String url)
			throws ResourceException {
		startNewDownloadTask(url, null);
	}
	
	/**
	 * Unregisters the receiver, so it expects the context the receiver was registered on.
	 * Afterwards it clears the shared instance, so the next getInstance builds a new handler.
	 */
	public void destory(Context context) {
		context.unregisterReceiver(downloadReceiver);
		this.context = null;
		// Pending downloads are no longer tracked, so the next one registers the receiver again.
		this.downloadQueue = null;
		sInstance = null;
	}

	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@TargetApi(9)
		public void onReceive(Context context, Intent intent) {

			// A broadcast that arrives after destory finds no queue and is ignored.
			if (downloadQueue == null) {
				return;
			}

			// A broadcast with no id extra yields -1, which is never a tracked id, so it only
			// reaches the emptiness check.
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			if (DownloadHandler.this.downloadQueue.contains(reference)) {
				// Boxing with Long.valueOf makes this remove the matching element, not the element
				// at an index.
				DownloadHandler.this.downloadQueue.remove(Long.valueOf(reference));

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(reference);
				Cursor c = DownloadHandler.this.manager.query(query);
				// If the download's row no longer exists, the listener gets -1 as the failure
				// code.
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					// Any status other than STATUS_SUCCESSFUL, such as STATUS_FAILED, is passed to
					// onDownloadFailed unchanged.
					int code = c.getInt(columnIndex);
					if (DownloadManager.STATUS_SUCCESSFUL == code) {
						String uriString = c.getString(c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						
						if (DownloadHandler.this.listener != null){
							DownloadHandler.this.listener.onDownloadFinished(uriString);
						}
					} else {
						if (listener != null){
							listener.onDownloadFailed(code);
						}
					}
				} else {
					if (listener != null){
						listener.onDownloadFailed(-1);
					}
				}
				c.close();
			}

			// stop listening once no tracked download is pending
			if (downloadQueue.size() == 0 ){
				// Unregisters through the context delivered with the broadcast; the queue stays
				// non-null but empty, so the next download registers again.
				context.unregisterReceiver(this);
			}
		}
	};
}
