package com.nd.smartcan.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {
	private final List<String> mEvents = new ArrayList<String>();
	private Context mContext;
	private DownloadHandler mHandler;
	private ShadowDownloadManager mManager;

	@Before
	public void setUp() throws Exception {
		// the singleton would keep an earlier test's context and listener
		Field instance = DownloadHandler.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		mContext = RuntimeEnvironment.getApplication();
		mHandler = DownloadHandler.getInstance(mContext, listener(""));
		mManager = shadowOf((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private DownloadListener listener(final String who) {
		return new DownloadListener() {
			public void onDownloadFinished(String path) {
				mEvents.add(who + "finished " + path);
			}

			public void onDownloadFailed(int code) {
				mEvents.add(who + "failed " + code);
			}
		};
	}

	/** The id of the download that was enqueued last: ids run on across tests. */
	@SuppressWarnings("unchecked")
	private long lastId() throws Exception {
		Field queue = DownloadHandler.class.getDeclaredField("downloadQueue");
		queue.setAccessible(true);
		List<Long> ids = (List<Long>) queue.get(mHandler);
		return ids.get(ids.size() - 1);
	}

	private void complete(long id, int status) {
		if (status != 0) {
			shadowOf(mManager.getRequest(id)).setStatus(status);
		}
		mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void enqueuesWithTitleAndDestinationInFilesDir() throws Exception {
		mHandler.startNewDownloadTask("http://files.test/doc/a.pdf", "Doc");
		assertEquals("Doc", shadowOf(mManager.getRequest(lastId())).getTitle().toString());
		mHandler.startNewDownloadTask(mContext, "http://files.test/doc/b.pdf", "Doc B");

		assertEquals(2, mManager.getRequestCount());
		ShadowDownloadManager.ShadowRequest second = shadowOf(mManager.getRequest(lastId()));
		assertEquals("Doc B", second.getTitle().toString());
		assertEquals("file://" + mContext.getExternalFilesDir(null).getAbsolutePath() + "/b.pdf",
				second.getDestination().toString());
	}

	@Test
	public void completionIsReportedForTrackedDownloadsOnly() throws Exception {
		mHandler.startNewDownloadTask(mContext, "http://files.test/ok.zip", null);
		long ok = lastId();
		mHandler.startNewDownloadTask("http://files.test/bad.zip", null);
		long bad = lastId();
		String localUri = shadowOf(mManager.getRequest(ok)).getDestination().toString();

		complete(bad + 1, 0);
		complete(ok, DownloadManager.STATUS_SUCCESSFUL);
		complete(bad, DownloadManager.STATUS_FAILED);

		assertEquals(List.of("finished " + localUri, "failed " + DownloadManager.STATUS_FAILED), mEvents);
	}

	@Test
	public void afterDestoryNewDownloadsAreReportedAgainAndANewListenerIsTaken() throws Exception {
		mHandler.startNewDownloadTask("http://files.test/old.zip");
		mHandler.destory(mContext);
		mHandler.startNewDownloadTask(mContext, "http://files.test/new.zip", null);
		complete(lastId(), DownloadManager.STATUS_FAILED);

		mHandler = DownloadHandler.getInstance(mContext, listener("next "));
		mHandler.startNewDownloadTask("http://files.test/next.zip");
		complete(lastId(), DownloadManager.STATUS_FAILED);
		int failed = DownloadManager.STATUS_FAILED;
		assertEquals(List.of("failed " + failed, "next failed " + failed), mEvents);
	}

	@Test
	public void beforeSendHandlersReachTheDownloadRequestOrStopIt() throws Exception {
		BeforeSendHandler header = delegate -> delegate.setRequestHead("X-Token", delegate.getHost() + delegate.getURI());
		BeforeSendHandler refuse = delegate -> {
			throw new ResourceException(Status.CLIENT_ERROR_UNAUTHORIZED);
		};
		SecurityDelegate.getInstance().addBeforeSendHandler(header);
		try {
			mHandler.startNewDownloadTask("http://files.test/doc/a.pdf");
			List<Pair<String, String>> headers = shadowOf(mManager.getRequest(lastId())).getRequestHeaders();
			assertTrue(headers.contains(Pair.create("X-Token", "files.test/doc/a.pdf")));

			SecurityDelegate.getInstance().addBeforeSendHandler(refuse);
			try {
				mHandler.startNewDownloadTask(mContext, "http://files.test/doc/b.pdf", "B");
				fail();
			} catch (ResourceException e) {
				assertEquals(401, e.getStatus().getCode());
			}
			assertEquals(1, mManager.getRequestCount());
		} finally {
			SecurityDelegate.getInstance().deleteBeforeSendHandler(header);
			SecurityDelegate.getInstance().deleteBeforeSendHandler(refuse);
		}
	}
}
