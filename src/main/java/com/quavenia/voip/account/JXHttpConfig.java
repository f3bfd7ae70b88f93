/*
 * Picks a per-request timeout in milliseconds and builds an Apache HttpClient that uses it for
 * both its connect and socket timeouts. getTimeout reads the header map's "jxtimeout" entry and
 * falls back to 30 seconds. Its result can be passed straight to getDefaultHttpClient.
 */
package com.quavenia.voip.account;

import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Timeouts for the account server's requests: a request may name its own in the "jxtimeout"
 * header entry (ms).
 */
class JXHttpConfig {
    private static final String KEY_TIMEOUT = "jxtimeout";
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * A null map, a missing entry or a non-integer value such as "5s" all give 30000. "5000" gives
     * 5000, and a zero or negative number is returned unchanged.
     */
    public static int getTimeout(Map<String, String> headerParams) {
        if (headerParams != null && headerParams.containsKey(KEY_TIMEOUT)) {
            try {
                return Integer.parseInt(headerParams.get(KEY_TIMEOUT));
            } catch (NumberFormatException e) {
                // falls through to the default
            }
        }
        return DEFAULT_TIMEOUT;
    }

    @SuppressWarnings("deprecation")
    public static HttpClient getDefaultHttpClient(int timeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        // The same value bounds connecting and each wait for data, so a 5000 ms timeout can be hit
        // by either step.
        HttpConnectionParams.setSoTimeout(params, timeout);
        return new DefaultHttpClient(params);
    }
}
