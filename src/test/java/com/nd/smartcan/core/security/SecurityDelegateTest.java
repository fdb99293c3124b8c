package com.nd.smartcan.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;

/** SecurityDelegate is one for the process: each test removes what it adds. */
public class SecurityDelegateTest {
	@Rule
	public final MockWebServer server = new MockWebServer();

	private final SecurityDelegate security = SecurityDelegate.getInstance();

	private void answer(int code, int times) {
		for (int i = 0; i < times; i++) {
			server.enqueue(new MockResponse().setResponseCode(code));
		}
	}

	private int statusOf(ClientResource resource) {
		try {
			resource.get();
		} catch (ResourceException e) {
			return e.getStatus().getCode();
		}
		throw new AssertionError("no ResourceException");
	}

	@Test
	public void beforeSendHandlerSetsHeaderAndCookieAndSeesTheRequest() throws Exception {
		final List<String> seen = new ArrayList<String>();
		BeforeSendHandler handler = delegate -> {
			seen.add(delegate.getMethod() + " " + delegate.getHost() + " " + delegate.getURI());
			delegate.setRequestHead("Authorization", "MAC id=1");
			delegate.setRequestHead("Cookie", "sid=a=b");
		};
		security.addBeforeSendHandler(handler);
		try {
			answer(200, 1);
			new ClientResource(server.url("/users/1?full=true").toString()).get();
		} finally {
			security.deleteBeforeSendHandler(handler);
		}
		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("MAC id=1", request.getHeader("Authorization"));
		assertEquals("sid=a=b", request.getHeader("Cookie"));
		assertEquals("0 " + server.getHostName() + ":" + server.getPort() + " /users/1?full=true", seen.get(0));
	}

	@Test
	public void enabledInterceptorStopsTheRequestBeforeItIsSent() throws Exception {
		SendInterceptor interceptor = () -> true;
		security.registerSendInterceptor("offline", interceptor);
		try {
			ClientResource resource = new ClientResource(server.url("/i").toString());
			security.registerSendInterceptorStatus("offline", true);
			assertEquals(Status.STATUS_CANCLE_BY_INTERCEPTOR, statusOf(resource));
			assertEquals(0, server.getRequestCount());

			security.registerSendInterceptorStatus("offline", false);
			answer(200, 1);
			resource.get();
			assertEquals(1, server.getRequestCount());
		} finally {
			security.unregisterSendInterceptor("offline");
			security.unregisterSendInterceptorStatus("offline");
		}
	}

	@Test
	public void errorHandlerThatContinuesRetriesUpToMaxRetryTime() throws Exception {
		final List<Integer> statuses = new ArrayList<Integer>();
		ErrorHandler retry = (delegate, e) -> {
			statuses.add(e.getStatus().getCode());
			return ErrorHandler.HANDLE_METHOD_CONTINUE;
		};
		answer(401, 1);
		answer(200, 1);
		answer(503, ClientResource.MAX_RETRY_TIME + 2);
		security.addErrorHandler(retry);
		try {
			ClientResource resource = new ClientResource(server.url("/r").toString());
			resource.get();
			assertEquals(2, server.getRequestCount());

			assertEquals(503, statusOf(resource));
			assertEquals(2 + ClientResource.MAX_RETRY_TIME + 1, server.getRequestCount());
		} finally {
			security.deleteErrorHandler(retry);
		}
		assertEquals(401, (int) statuses.get(0));
		assertEquals(503, statusOf(new ClientResource(server.url("/r").toString())));
		assertEquals(2 + ClientResource.MAX_RETRY_TIME + 2, server.getRequestCount());
	}

	@Test
	public void calculateMACContentHandsTheRequestToTheCallback() {
		security.setCalculateMACContent((delegate, isForce) -> delegate.getMethod() + " " + delegate.getHost() + " "
				+ delegate.getURI() + " " + isForce);
		try {
			assertEquals("1 api.test /v1/users true", security.calculateMACContent(1, "api.test", "/v1/users", true));
			assertEquals("", security.calculateMACContent(1, null, "/v1/users", true));
		} finally {
			security.setCalculateMACContent(null);
		}
		assertEquals("", security.calculateMACContent(1, "api.test", "/v1/users", false));
	}
}
