/*
 * Performs one blocking GET for the forum screens. It first checks connectivity, then appends the
 * URL-encoded params to the query. The request runs on a new DefaultHttpClient with connect and
 * read timeouts, and the UTF-8 body is returned only for a 200 answer. Each call builds and shuts
 * down its own client, so calls share no connection state.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Context;

import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.Arrays;

/**
 * Plain HTTP calls of the old forum (the mammy pages under CommonUtil.ACCESS_URL).
 */
public class CustomHttpClient {

	/**
	 * Connect timeout in milliseconds (10 s); GET_DATA_TIMEOUT is the socket read timeout (20 s).
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;
	private static final int GET_DATA_TIMEOUT = 20 * 1000;

	/**
	 * GETs url with params added to its query. Blocking: call it off the main thread. Returns the
	 * body of a 200 answer, otherwise null.
	 */
	public static String getFromWebByHttpClient(Context context, String url, NameValuePair... params) {
		if (!Utils.isNetworkAvailable(context)) {
			return null;
		}
		String to_url = url;
		if (params != null && params.length > 0) {
			// Joins with & when url already has a query, otherwise with ?; e.g. url "a?x=1" with
			// the pair b=c gives "a?x=1&b=c".
			to_url += (url.indexOf("?") != -1 ? "&" : "?") + URLEncodedUtils.format(Arrays.asList(params), "utf-8");
		}
		HttpClient client = null;
		try {
			LogUtils.debug("get -> " + to_url);
			HttpGet httpGet = new HttpGet(to_url);
			client = new DefaultHttpClient();
			client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, GET_DATA_TIMEOUT);
			HttpResponse response = client.execute(httpGet);
			// The body is read before the status check, so the entity is consumed whatever the
			// status; a non-200 body is dropped.
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return result;
			}
		} catch (Exception e) {
			// Any failure, including a timeout, falls through to the null return.
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Shutting down the connection manager releases this call's connections, on
				// success and on exception alike.
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

}
