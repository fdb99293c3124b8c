package com.nd.smartcan.core.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.apache.http.message.BasicHeader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientResourceTest {
	private static final String ITEM = "{\"name\":\"pen\",\"size\":3}";

	@Rule
	public final MockWebServer server = new MockWebServer();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	public static class Item {
		public String name;
		public int size;
	}

	private String url(String path) {
		return server.url(path).toString();
	}

	private void answer(int code, String body, int times) {
		for (int i = 0; i < times; i++) {
			server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
		}
	}

	private RecordedRequest taken(String method) throws InterruptedException {
		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals(method, request.getMethod());
		return request;
	}

	private static Item item() {
		Item item = new Item();
		item.name = "pen";
		item.size = 3;
		return item;
	}

	private static ResourceException failure(ClientResource resource) {
		try {
			resource.get();
		} catch (ResourceException e) {
			return e;
		}
		throw new AssertionError("no ResourceException");
	}

	@Test
	public void getAnswersAsTextObjectOrConverted() throws Exception {
		answer(200, ITEM, 3);
		ClientResource resource = new ClientResource(url("/items/1"));

		assertEquals(ITEM, resource.get());
		assertEquals(3, resource.get(Item.class).size);
		String converted = resource.get(json -> "converted " + json);
		assertEquals("converted " + ITEM, converted);
		for (int i = 0; i < 3; i++) {
			assertEquals("/items/1", taken("GET").getPath());
		}
	}

	@Test
	public void placeholdersTakeInstanceBindingsBeforeGlobalOnesAndUnboundAreRemoved() throws Exception {
		ClientResource.bindGlobalArgument("kind", "books");
		ClientResource.bindGlobalArgument("id", "global");
		try {
			answer(200, "", 1);
			ClientResource resource = new ClientResource(url("/") + "${kind}/${id}/${page}/x/${size}");
			resource.bindArgument("id", 7);
			resource.get();
			assertEquals("/books/7//x/", taken("GET").getPath());
		} finally {
			ClientResource.delbindGlobalArgument("kind");
			ClientResource.delbindGlobalArgument("id");
		}
	}

	@Test
	public void postPutAndPatchSendJsonFromStringObjectOrMap() throws Exception {
		answer(200, ITEM, 3);

		assertEquals("pen", new ClientResource(url("/a")).post("{\"q\":1}", Item.class).name);
		RecordedRequest request = taken("POST");
		assertEquals("{\"q\":1}", request.getBody().readUtf8());
		assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"));

		new ClientResource(url("/a")).put(item());
		assertEquals(ITEM, taken("PUT").getBody().readUtf8());

		ClientResource patch = new ClientResource(url("/a"));
		patch.addField(Collections.singletonMap("q", "v"));
		patch.patch();
		assertEquals("{\"q\":\"v\"}", taken("PATCH").getBody().readUtf8());
	}

	@Test
	public void formParamsAreUrlEncoded() throws Exception {
		answer(200, "", 3);
		new ClientResource(url("/f")).setParamsType(ParamsType.FORM).addField("q", "a b").post();
		RecordedRequest request = taken("POST");
		assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
		assertEquals("q=a%20b", request.getBody().readUtf8());

		new ClientResource(url("/f")).setParamsType(ParamsType.FORM).addField(item()).put();
		List<String> fields = Arrays.asList(taken("PUT").getBody().readUtf8().split("&"));
		assertTrue(fields.containsAll(Arrays.asList("name=pen", "size=3")));

		new ClientResource(url("/f")).setParamsType(ParamsType.FORM).addField("{\"n\":1,\"on\":true}").post();
		fields = Arrays.asList(taken("POST").getBody().readUtf8().split("&"));
		assertTrue(fields.containsAll(Arrays.asList("n=1", "on=true")));
	}

	@Test
	public void addedFileMakesAMultipartBodyWithTextFields() throws Exception {
		File file = folder.newFile("note.txt");
		Files.write(file.toPath(), "file text".getBytes("UTF-8"));
		answer(200, "", 1);

		new ClientResource(url("/up")).addField("upload", file).addField("title", "My note").post();
		RecordedRequest request = taken("POST");
		assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
		String body = request.getBody().readUtf8();
		assertTrue(body, body.contains("name=\"upload\"; filename=\"note.txt\"")
				&& body.contains("Content-Type: text/plain") && body.contains("file text"));
		assertTrue(body, body.contains("name=\"title\"") && body.contains("My note"));
	}

	@Test
	public void deleteSendsNoBodyAndMapsTheAnswer() throws Exception {
		answer(200, ITEM, 2);
		ClientResource resource = new ClientResource(url("/items/1"));
		assertEquals("pen", resource.delete(Item.class).name);
		assertEquals(0, taken("DELETE").getBodySize());
		Map<String, Object> map = resource.delete(ClientResourceUtils::turnJsonStringToMap);
		assertEquals(3, map.get("size"));
		taken("DELETE");
	}

	@Test
	public void headersCookiesAndAcceptLanguageAreSent() throws Exception {
		Locale locale = Locale.getDefault();
		ClientResource english;
		ClientResource chinese;
		try {
			Locale.setDefault(Locale.US);
			english = new ClientResource(url("/h"));
			Locale.setDefault(Locale.TAIWAN);
			chinese = new ClientResource(url("/h"));
		} finally {
			Locale.setDefault(locale);
		}
		answer(200, "", 2);
		english.addHeader("X-A", "1");
		english.addHeader("X-Empty", "");
		english.setCustomRequestHead("X-B", "2");
		english.setCustomRequestHead(Collections.singletonList(new NameValuePair("X-C", "3")));
		english.setCustomRequestHeads(Collections.singletonList(new BasicHeader("X-D", "4")));
		english.setCookie("a", "1");
		english.setCookie(Arrays.asList(new NameValuePair("b", "2"), new NameValuePair("c", "3")));
		english.get();
		chinese.get();

		RecordedRequest request = taken("GET");
		assertEquals("1 2 3 4", String.join(" ", request.getHeader("X-A"), request.getHeader("X-B"),
				request.getHeader("X-C"), request.getHeader("X-D")));
		assertNull(request.getHeader("X-Empty"));
		assertEquals(Collections.singletonList("a=1;b=2;c=3"), request.getHeaders().values("Cookie"));
		assertEquals("en", request.getHeader("Accept-Language"));
		RecordedRequest second = taken("GET");
		assertEquals("zh-CN", second.getHeader("Accept-Language"));
		assertNull(second.getHeader("Cookie"));
	}

	@Test
	public void retryAttemptsRepeatARequestThatGotNoAnswer() throws Exception {
		server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
		answer(200, "ok", 1);
		ClientResource resource = new ClientResource(url("/r"));
		resource.setRetryAttempts(1);
		resource.setRetryDelay(10);
		assertEquals("ok", resource.get());
		assertEquals(2, server.getRequestCount());
	}

	@Test
	public void httpErrorsBecomeResourceExceptionsWithTheirErrorInfo() throws Exception {
		answer(404, "{\"code\":\"NOT_FOUND\",\"message\":\"no pen\",\"request_id\":\"r1\",\"hint\":\"ask\"}", 1);
		answer(503, "busy", 1);
		ClientResource resource = new ClientResource(url("/e"));

		ResourceException e = failure(resource);
		assertEquals(404, e.getStatus().getCode());
		ExtraErrorInfo info = e.getExtraErrorInfo();
		assertEquals("NOT_FOUND no pen r1 ask",
				String.join(" ", info.getCode(), info.getMessage(), info.getID(), (String) info.getExInfo("hint")));
		assertEquals("no pen", e.getMessage());

		e = failure(resource);
		assertEquals(503, e.getStatus().getCode());
		assertEquals("INVALID_ERROR_INFO", e.getExtraErrorInfo().getCode());
		assertEquals("busy", e.getExtraErrorInfo().getMessage());
	}

	@Test
	public void failuresWithoutAnswerBecomeConnectorStatuses() throws Exception {
		server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
		ClientResource slow = new ClientResource(url("/slow"));
		slow.setReadTimeout(300);
		assertEquals(Status.STATUS_NETWORK_CONNECTION_TIMEOUT, failure(slow).getStatus().getCode());

		server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
		ResourceException cut = failure(new ClientResource(url("/cut")));
		assertEquals(Status.STATUS_UNKNOWN_ERROR, cut.getStatus().getCode());
		assertNull(cut.getExtraErrorInfo());

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		ClientResource refused = new ClientResource("http://localhost:" + closedPort + "/");
		refused.setConnectionTimeout(2000);
		assertEquals(Status.STATUS_NETWORK_CONNECTION_FAILED, failure(refused).getStatus().getCode());
	}

	@Test
	public void httpClientInterfaceSendsByMethodName() throws Exception {
		answer(200, "", 1);
		answer(500, "", 1);
		HttpClientInterfaceImpl client = new HttpClientInterfaceImpl(url("/c"));
		client.setMethod("POST");
		client.setPostFields(item());

		assertTrue(client.sendRequest());
		assertFalse(client.isError());
		assertEquals(ITEM, taken("POST").getBody().readUtf8());
		assertEquals(ITEM, client.getPostFields());
		assertEquals(url("/c"), client.getFinalUrl());

		client.setMethod("post");
		assertFalse(client.sendRequest());
		assertEquals(1, server.getRequestCount());

		client.setMethod("GET");
		assertFalse(client.sendRequest());
		assertTrue(client.isError());
	}

	@Test
	public void logLinesGoToTheGivenILogElseToTheSharedLogger() throws Exception {
		final List<String> lines = new ArrayList<String>();
		LogHandler.setIlog(new ILog() {
			public void e(String tag, String info) {
				lines.add(info);
			}

			public void i(String tag, String info) {
				lines.add(info);
			}

			public void d(String tag, String info) {
				lines.add(tag + ": " + info);
			}

			public void w(String tag, String info) {
				lines.add(info);
			}
		});
		try {
			answer(200, "hello", 1);
			new ClientResource(url("/l")).get();
			assertTrue(lines.toString(), lines.contains("ClientResourceUtils: line is == hello"));
		} finally {
			LogHandler.setIlog(null);
		}

		java.util.logging.Logger shared = java.util.logging.Logger.getLogger("ClientResourceUtils");
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				lines.add("shared " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		shared.setLevel(Level.ALL);
		shared.addHandler(handler);
		try {
			answer(200, "again", 1);
			new ClientResource(url("/l")).get();
			assertTrue(lines.toString(), lines.contains("shared line is == again"));
		} finally {
			shared.removeHandler(handler);
			shared.setLevel(null);
		}
	}
}
