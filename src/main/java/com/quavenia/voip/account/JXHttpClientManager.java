/*
 * Builds and sends one HTTP request for the account code. The timeout comes from the header map
 * through JXHttpConfig, and a default client is created when none is supplied. An https URI
 * registers an SSL socket factory on port 443 with the client's scheme registry. The method string
 * picks the request type: PUT and POST carry data as a UTF-8 string entity, while GET and DELETE
 * carry no body. The headers are then copied onto the request, and the request is sent through an
 * instrumentation helper that returns the response.
 */
package com.quavenia.voip.account;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;

class JXHttpClientManager {
    public static final String PUT = "PUT";
    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String DELETE = "DELETE";
    private static final String UTF8 = "UTF-8";

    public static HttpResponse execute(String uri, Map<String, String> headerParams, String data, String method, HttpClient hc) throws ClientProtocolException, IOException, Exception {

        // Computed on every call, but it takes effect only when hc is null and a default client is
        // built.
        int timeout = JXHttpConfig.getTimeout(headerParams);

        HttpClient httpclient = hc;
        if (hc == null) {
            httpclient = JXHttpConfig.getDefaultHttpClient(timeout);
        }

        Log.d("HTTP", method + " url: " + uri);

        // The prefix check is case-sensitive. The scheme is registered on whichever client is
        // used, including one the caller passed in.
        if (uri != null && uri.startsWith("https")) {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 443));
        }

        HttpUriRequest thisRequest = null;

        // A null method throws NullPointerException from the string switch. An unrecognized one
        // leaves thisRequest null, and header copying is skipped.
        switch (method) {
            case PUT: {
                HttpPut httpput = new HttpPut(uri);
                try {
                    // A null body becomes an empty entity, so StringEntity never receives null.
                    data = data == null ? "" : data;
                    HttpEntity httpEntity = new StringEntity(data, UTF8);
                    httpput.setEntity(httpEntity);
                } catch (UnsupportedCharsetException e) { // httpcore 4.4 throws this one

                }
                thisRequest = httpput;
                break;
            }
            case POST: {
                HttpPost httppost = new HttpPost(uri);
                try {
                    data = data == null ? "" : data;
                    HttpEntity httpEntity = new StringEntity(data, UTF8);
                    httppost.setEntity(httpEntity);
                } catch (UnsupportedCharsetException e) { // httpcore 4.4 throws this one

                }
                thisRequest = httppost;
            }
            // Ends the POST case. Its block has no break of its own.
            break;
            case GET: {
                HttpGet httpget = new HttpGet(uri);
                thisRequest = httpget;
                break;
            }
            case DELETE: {
                HttpDelete httpdelete = new HttpDelete(uri);
                thisRequest = httpdelete;
                break;
            }
            default:
                break;
        }

        if (thisRequest != null && headerParams != null) {
            Set<String> keys = headerParams.keySet();
            for (String key : keys) {
                String value = headerParams.get(key);
                // setHeader replaces any earlier value with the same name, so each map key yields
                // one header.
                thisRequest.setHeader(key, value);
            }
        }

        if (!(httpclient instanceof HttpClient)) {
            return httpclient.execute(thisRequest);
        } else {
            // The helper receives the client and request together and returns the response, or
            // passes on the I/O exceptions this method declares.
            return NBSInstrumentation.execute(httpclient, thisRequest);
        }
    }
}
