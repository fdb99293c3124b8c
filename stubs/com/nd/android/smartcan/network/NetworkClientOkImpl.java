/*
 * Stand-in for the maker's network layer, which can't be had here: performs a NetworkRequest with
 * OkHttp and hands back the answer as an org.apache.http.HttpResponse.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.android.smartcan.network.retry.RetryPolicy;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

public class NetworkClientOkImpl {
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * @return the response of a 2xx status
	 * @throws PerformException carrying the response for any other status; TimeoutException or
	 *             NoConnectionException, or PerformException without response, when none came
	 */
	public HttpResponse performRequest(NetworkRequest request) throws PerformException {
		OkHttpClient client = CLIENT.newBuilder()
				.connectTimeout(request.mTimeoutMs, TimeUnit.MILLISECONDS)
				.readTimeout(request.mReadTimeoutMs, TimeUnit.MILLISECONDS)
				.retryOnConnectionFailure(false).build();
		Request okRequest;
		try {
			okRequest = toOkRequest(request);
		} catch (IllegalArgumentException e) {
			throw new PerformException(null, e);
		}

		RetryPolicy retryPolicy = request.getRetryPolicy();
		for (int attempt = 0;; attempt++) {
			try (Response okResponse = client.newCall(okRequest).execute()) {
				HttpResponse response = toHttpResponse(okResponse);
				if (!okResponse.isSuccessful()) {
					throw new PerformException(response, null);
				}
				return response;
			} catch (IOException e) {
				if (attempt >= retryPolicy.getMaxNumRetries()) {
					throw toPerformException(e);
				}
				sleep(retryPolicy.getRetryWaitTime());
			}
		}
	}

	private static Request toOkRequest(NetworkRequest request) {
		Request.Builder builder = new Request.Builder().url(request.mUrl);
		for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}

		// GET and DELETE send no body, even when an earlier request on the same object set one.
		switch (request.mMethod) {
			case NetworkRequest.POST:
				return builder.post(body(request)).build();
			case NetworkRequest.PUT:
				return builder.put(body(request)).build();
			case NetworkRequest.DELETE:
				return builder.delete().build();
			case NetworkRequest.PATCH:
				return builder.patch(body(request)).build();
			default:
				return builder.get().build();
		}
	}

	private static RequestBody body(NetworkRequest request) {
		return request.mOutput == null ? RequestBody.create(new byte[0]) : request.mOutput.body();
	}

	private static HttpResponse toHttpResponse(Response okResponse) throws IOException {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, okResponse.code(),
				okResponse.message());
		for (int i = 0; i < okResponse.headers().size(); i++) {
			response.addHeader(okResponse.headers().name(i), okResponse.headers().value(i));
		}
		ByteArrayEntity entity = new ByteArrayEntity(okResponse.body().bytes());
		entity.setContentType(okResponse.header("Content-Type"));
		response.setEntity(entity);
		return response;
	}

	private static PerformException toPerformException(IOException e) {
		if (e instanceof SocketTimeoutException) {
			return new TimeoutException(e);
		}
		if (e instanceof ConnectException || e instanceof UnknownHostException) {
			return new NoConnectionException(e);
		}
		return new PerformException(null, e);
	}

	private static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
