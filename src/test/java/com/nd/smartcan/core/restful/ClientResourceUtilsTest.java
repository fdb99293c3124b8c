package com.nd.smartcan.core.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class ClientResourceUtilsTest {
	public static class Pen {
		public String color = "red";
	}

	@Test
	public void mimeTypeComesFromTheExactExtension() {
		assertEquals("image/jpeg", ClientResourceUtils.mimeTypeForFileName("a.b.jpg"));
		assertEquals("application/octet-stream", ClientResourceUtils.mimeTypeForFileName("a.JPG"));
		assertEquals("application/octet-stream", ClientResourceUtils.mimeTypeForFileName("README"));
	}

	@Test
	public void cookieListIsJoinedWithSemicolons() {
		assertEquals("a=1;b=2", ClientResourceUtils.turnCookieListToString(
				Arrays.asList(new NameValuePair("a", "1"), new NameValuePair("b", "2"))));
		assertNull(ClientResourceUtils.turnCookieListToString(null));
	}

	@Test
	public void jsonConvertsToMapsAndObjectsAndBack() throws Exception {
		Map<String, Object> map = ClientResourceUtils.turnJsonStringToMap("{\"n\":1,\"s\":\"x\"}");
		assertEquals(1, map.get("n"));
		assertEquals("x", map.get("s"));
		assertNull(ClientResourceUtils.turnJsonStringToMap("[1]"));

		assertEquals("{\"color\":\"red\"}", ClientResourceUtils.turnObjectToJsonParams(new Pen()));
		assertEquals("blue", ClientResourceUtils.stringToObj("{\"color\":\"blue\",\"more\":1}", Pen.class).color);
		try {
			ClientResourceUtils.stringToObj("not json", Pen.class);
			fail();
		} catch (ResourceException e) {
			assertEquals(422, e.getStatus().getCode());
			assertTrue(e.getMessage().endsWith("response content: not json"));
		}
		try {
			ClientResourceUtils.stringToObj("{}", json -> null);
			fail();
		} catch (ResourceException e) {
			assertEquals(422, e.getStatus().getCode());
		}
	}

	@Test
	public void statusRangesTellErrorsFromSuccess() {
		assertTrue(Status.isSuccess(204) && !Status.isSuccess(301));
		assertTrue(Status.isClientError(404) && Status.isServerError(599) && Status.isConnectorError(1002));
		assertTrue(new Status(1099).isError());
		assertFalse(Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.isError());
		assertEquals(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY, new Status(422, "other"));
	}

	@Test
	public void mediaTypesAndEncodingsCompareByNameIgnoringCase() {
		MediaType json = new MediaType("Application/JSON", "");
		assertEquals(MediaType.APPLICATION_JSON, json);
		assertEquals(MediaType.APPLICATION_JSON.hashCode(), json.hashCode());
		assertNotEquals(MediaType.APPLICATION_ND_JSON, json);
		assertEquals(EnCodings.GZIP, new EnCodings("GZIP", null));
		assertNotEquals(EnCodings.GZIP, new MediaType("gzip", null));
	}
}
