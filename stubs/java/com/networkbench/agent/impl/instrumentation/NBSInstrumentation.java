// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.instrumentation.NBSInstrumentation.
// Passes each call straight through: HttpClient.execute, and the URLConnection as given.
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class NBSInstrumentation {

	public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}

	public static URLConnection openConnectionWithProxy(URLConnection connection) {
		return connection;
	}
}
