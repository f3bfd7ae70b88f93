/*
 * Downloads images to the root of external storage and builds scaled thumbnails from local files.
 * saveImg fetches through Apache HttpClient and re-encodes the decoded bitmap as PNG. getImage
 * uses HttpURLConnection and writes the raw bytes read by readInStream. Both wrap their requests
 * with the NBS instrumentation calls and show a toast when no card is mounted. getImageThumbnail
 * decodes twice: first for dimensions, then at a reduced sample size.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImgUtil {

	public static File saveImg(Context context, String url, String fileName) {
		File file = null;
		LogUtils.debug("ImgUtil saveImg url:" + url);
		if (!FileHelper.isSDCardAvaiable()) {
			Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		} else {
			// The File is assigned before the request, so it is returned even when the status is
			// not 200 or an exception occurs; callers should check that it exists.
			file = new File(FileHelper.getSdCardDir() + "/" + fileName);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			try {
				HttpResponse response = NBSInstrumentation.execute(httpclient,
						httpget);
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {
					LogUtils.debug("ImgUtil HttpStatus:" + HttpStatus.SC_OK);
					HttpEntity entity = response.getEntity();
					InputStream in = entity.getContent();
					Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
					FileOutputStream fos = null;
					// Any old file is deleted and recreated, so the new content replaces it
					// entirely.
					if (!file.exists()) {
						file.createNewFile();
					} else {
						file.delete();
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					try {
						// Re-encodes as PNG at quality 80; the stream is closed even if compress
						// throws.
						bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the client's connections whatever the outcome.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return file;
	}

	// 下载网络图片并保存到SD卡
	public static File getImage(Context context, String path, String fileName) {
		File file = null;
		if (!FileHelper.isSDCardAvaiable()) {
			Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		} else {
			file = new File(FileHelper.getSdCardDir() + "/" + fileName);
			try {
				URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection)NBSInstrumentation.openConnection(url.openConnection());
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(6000);

				// A non-200 status, and the URL, protocol and I/O failures below, all return null.
				if (conn.getResponseCode() == 200) {
					InputStream buff = conn.getInputStream();
					byte[] data = readInStream(buff);
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} else {
					file = null;
				}
			} catch (MalformedURLException e) {
				file = null;
				e.printStackTrace();
			} catch (ProtocolException e) {
				file = null;
				e.printStackTrace();
			} catch (IOException e) {
				file = null;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static byte[] readInStream(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1024-byte chunks until read returns -1, then closes both streams, including
		// the caller's.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 图片转缩放
	 * 
	 * @param imagePath
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		// 获取这个图片的宽和高，注意此处的bitmap为null
		bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false; // 设为 false

		// 计算缩放比
		int h = options.outHeight;
		int w = options.outWidth;
		// width and height are divisors, so they must be positive. Example: a 4000x3000 image for
		// 200x200 gives 20 and 15. The smaller value, 15, is used, so neither side drops below the
		// target.
		int beWidth = w / width;
		int beHeight = h / height;
		int be;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		// The decoder rounds this down to a power of two, so 15 becomes 8 and a 4000x3000 image
		// decodes to about 500x375.
		options.inSampleSize = be;
		// 重新读入图片，读取缩放后的bitmap
		bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
		// 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// The returned bitmap is center-cropped to exactly width by height, and the intermediate
		// decoded bitmap has been recycled.
		return bitmap;
	}
}
