/*
 * Forwards requests to JXHttpClientManager.execute. The four-argument form passes a null client,
 * so the manager builds a default one with a timeout derived from the headers. The five-argument
 * form uses the client it is given.
 */
package com.quavenia.voip.account;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

class JXHttpClient {
    public static HttpResponse execute(String uri, Map<String, String> headerParams, String data,
                                       String method) throws ClientProtocolException, IOException, Exception {
        return JXHttpClientManager.execute(uri, headerParams, data, method,
                null);
    }

    public static HttpResponse execute(String uri, Map<String, String> headerParams, String data,
                                       String method, HttpClient client) throws ClientProtocolException, IOException,
            Exception {
        return JXHttpClientManager.execute(uri, headerParams, data, method,
                client);
    }
}
