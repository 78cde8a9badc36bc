/*
 * Makes blocking HTTP GET and POST calls with OkHttp and returns the body as a string, or "" on
 * any failure or unknown method. GET bodies go into a class-wide LRU cache keyed by the full
 * request URL and are reused for up to one hour; POST is never cached. A separate probe reports
 * whether a URL answers with a 2xx status.
 */
package com.syritec.net;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

public class OKHttpNetWorkImpl implements INetWork {

	public static class NetRequest {
		public NetRequest(long mill, String response) {
			super();
			this.mill = mill;
			this.response = response;
		}

		public long mill;
		public String response;
	}

	/**
	 * Static, so all instances share it; each entry counts as one, so an 81st distinct URL evicts
	 * the least recently used one.
	 */
	private static LruCache<String, NetRequest> requestCache = new LruCache<String, NetRequest>(
			80);
	private static String UNKNOWN_MARK = "?";
	private static String EMPTY_STRING = "";
	private static String AND_MARK = "&";
	private static String EQUAL_MARK = "=";

	private OkHttpClient client = new OkHttpClient();

	@Override
	public String http(String adr, HashMap<String, String> params,
			String method, String encoding) {

		String retString = EMPTY_STRING;

		String request = adr;

		// method must be non-null and is matched case-sensitively; any other value, such as "get",
		// returns "".
		if (method.equals("GET")) {
			try {
				if (params != null) {
					if (!request.contains(UNKNOWN_MARK)) {
						request = request + UNKNOWN_MARK;
					}
					// Each param is appended as "k=v&", the value URL-encoded in the given
					// encoding, so the cache key depends on HashMap order and keeps the trailing "&".
					for (String key : params.keySet()) {
						request = request + key + EQUAL_MARK
								+ URLEncoder.encode(params.get(key), encoding) + AND_MARK;
					}
				}
				// An entry exactly 3,600,000 ms old is still served; older ones are refetched and
				// replaced by the put below.
				if (requestCache.get(request) != null
						&& System.currentTimeMillis()
								- requestCache.get(request).mill <= 60 * 60 * 1000) { // 1h
					return requestCache.get(request).response;
				}

				Request httpRequest = new Request.Builder().url(request)
						.build();
				Response response = this.client.newCall(httpRequest).execute();

				retString = response.body().string();

				requestCache.put(request, new NetRequest(System
						.currentTimeMillis(), retString));

				return retString;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (method.equals("POST")) {
			try {
				FormEncodingBuilder formBuilder = new FormEncodingBuilder();
				StringBuffer toSb = null;
				if (params != null) {
					toSb = new StringBuffer(request).append(UNKNOWN_MARK);
					for (String key : params.keySet()) {
						// Pairs with a null or empty value are left out of the form body.
						if (TextUtils.isEmpty(params.get(key))) {
							continue;
						}
						formBuilder.add(key, params.get(key));
						toSb.append(key).append(EQUAL_MARK)
								.append(params.get(key)).append(AND_MARK);
					}
				}
				RequestBody formBody = formBuilder.build();
				Request httpRequest = new Request.Builder().url(request)
						.post(formBody).build();
				Response response = this.client.newCall(httpRequest).execute();
				// A non-2xx status closes the body and goes to the catch below, so the caller
				// gets "".
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("Unexpected code " + response);
				} else {
					retString = response.body().string();
				}
			} catch (Exception e) {
				e.printStackTrace();

			} catch (OutOfMemoryError e2) {
				// OutOfMemoryError is not an Exception, so it needs its own clause; the caller
				// still gets "".
				e2.printStackTrace();

			}
		}

		return retString;
	}

	@Override
	public boolean checkInternetConnection(String url) {
		// Builds its own client instead of using the field; no network, a bad URL or a non-2xx
		// status all give false.
		OkHttpClient client = new OkHttpClient();
		try {
			Request request = new Request.Builder().url(url).build();
			Response response = client.newCall(request).execute();
			response.body().close();
			if (response.isSuccessful()) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

}
