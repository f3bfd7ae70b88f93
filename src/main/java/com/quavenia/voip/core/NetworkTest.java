/*
 * Measures download throughput by fetching the same URL several times through an HTTP proxy and
 * averaging the bytes read over the read time. Each download opens a proxied connection and times
 * the connect and the read separately. Only the read time counts toward speed. detectNetwork
 * returns the average in KB/s, or 0 when any round throws an IOException.
 */
package com.quavenia.voip.core;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetworkTest {

	private static final String HOST = "http://speedtest.example/app/";
	/**
	 * Must be four dot-separated decimal parts. Any other form throws an unchecked exception in
	 * download, which the IOException handler in detectNetwork does not catch.
	 */
	private static final String PROXY_IP = System.getProperty("vsma.voip.host", "203.0.113.13"); // setting vsma.voip.host: the stand-ins' machine
	private static final int PROXY_PORT = 80;
	private static final int CONNECT_TIMEOUT = 2 * 1000;
	private static final int READ_TIMEOUT = 1 * 1000;
	private static final int TEST_TIMES = 5;

	public static long detectNetwork() {
		long avgSpeed = 0;

		try {
			long totalSize = 0;
			long totalTime = 0;
			for (int i = 0; i < TEST_TIMES; i++) { // download 5 times
				Data data = download();
				totalSize += data.size;
				totalTime += data.time;
			}
			Log.d("NetTest", "totalSize: " + totalSize + ", totalTime: " + totalTime);

			// Example: 512000 bytes over 1000 ms gives 512000 B/s, then 500 KB/s. totalTime is at
			// least 5, since each round counts at least 1 ms.
			long bytePerSec = totalSize * 1000 / totalTime; // 字节/s:

			avgSpeed = bytePerSec / 1024; // KB/s
		} catch (IOException e) {
			e.printStackTrace();
		}

		return avgSpeed;
	}

	private static Data download() throws IOException {
		String proxyIp = PROXY_IP;
		int proxyPort = PROXY_PORT;

		int readSize = 0;
		long timeCost = 0;
		long connEnd = 0;
		long start = 0, end = 0;
		int statusCode = -1;

		InputStreamReader in = null;
		InputStream inputStream = null;

		OutputStream out = null;

		char[] bytes  = new char[8192];

		try {
			URL url = new URL(HOST);

			String[] s = proxyIp.split("\\.");
			// Each part is parsed and cast to a byte, so for example "200" becomes -56, which has
			// the same bit pattern.
			byte[] bytes2 = new byte[] { (byte) Integer.parseInt(s[0]), (byte) Integer.parseInt(s[1]), (byte) Integer.parseInt(s[2]), (byte) Integer.parseInt(s[3]) };

			Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getByAddress(bytes2), proxyPort));
			// The proxied connection passes through an instrumentation wrapper before its timeouts
			// and method are set.
			HttpURLConnection conn = (HttpURLConnection)NBSInstrumentation.openConnectionWithProxy(url.openConnection(p));
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			conn.setRequestMethod("GET");

			conn.setDoInput(true);
			conn.setDoOutput(false);

			start = System.currentTimeMillis(); // 连接开始时间戳

			conn.connect();
			connEnd = System.currentTimeMillis(); // 连接结束时间戳

			inputStream = conn.getInputStream();
			in = new InputStreamReader(inputStream);

			int length = 0;
			// Counts the chars returned by the reader until read returns -1 at end of stream.
			while ((length = in.read(bytes)) > 0) {
				readSize += length;
			}
			end = System.currentTimeMillis(); // 下载接受完毕时间戳

		} finally {
			closeSilently(out);
			closeSilently(in);
			closeSilently(inputStream);
		}

		// Covers only the read after connect. If an exception was thrown, the finally block closes
		// the streams and this code is never reached.
		long timeDiff = Math.max(end - connEnd, 1); // under 1 ms on a fast link: counted as 1 ms
		long kBps = readSize / 1024;// bytes to kB
		// Example: 51200 read units give 50 kB, and over 200 ms that is 50 * 1000 / 200 = 250
		// KB/s. The result is only logged; Data keeps the raw size and time.
		kBps = kBps * 1000 / timeDiff; // byte/s x 1000ms per second

		long speed = kBps; // 下载速度 KB/s

		timeCost = timeDiff; // 下载耗时(不含连接时间) ms

		long connectTime = connEnd - start;
		String line = "statusCode: " + statusCode + ", Connect: " + connectTime + " ms, costTime: " + timeCost + " ms, speed: " + speed + " KB/s, readSize: " + readSize;
		Log.d("NetTest", line);

		return new Data(readSize, timeCost);
	}

	/**
	 * Silently closes the provided {@code Closeable} without raising an
	 * exception.
	 * 
	 * @param c
	 *            Closeable to close
	 */
	public static void closeSilently(Closeable c) {
		// A null argument is allowed, so streams that were never opened can be passed straight in.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
			// ignore
		}
	}

	/**
	 * Raw totals from one download, summed by detectNetwork.
	 */
	static class Data {
		long size; // 读取的字节数
		long time; // 耗时（毫秒）

		public Data(long size, long time) {
			this.size = size;
			this.time = time;
		}
	}
}
