/*
 * Performs a GET on a new thread per call and delivers the result through a Handler on the main
 * looper. The query string is built from params, headers become request properties, and the whole
 * body is read into memory before the callback runs.
 */
package com.obmerel.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A GET off the main thread that answers on the main thread: code 0 with the body, or the HTTP
 * status (-1 when no answer came) with whatever was read.
 */
public class HttpUtil {

	public interface Callback {
		void onResult(int code, String data);
	}

	public static void get(final String url, final Map<String, String> headers, final Map<String, String> params, final Callback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String data = null;
				try {
					StringBuilder query = new StringBuilder(url);
					if (params != null) {
						for (Map.Entry<String, String> param : params.entrySet()) {
							// Values are URL-encoded as UTF-8 and keys are appended as given; the
							// first pair takes '?' unless the URL already has one, so base/p with
							// {a: "x y"} becomes base/p?a=x+y. A null value makes encode throw,
							// which ends the request with code -1.
							query.append(query.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
									.append(URLEncoder.encode(param.getValue(), "UTF-8"));
						}
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
					if (headers != null) {
						for (Map.Entry<String, String> header : headers.entrySet()) {
							conn.setRequestProperty(header.getKey(), header.getValue());
						}
					}
					int status = conn.getResponseCode();
					// Statuses of 400 and up carry their body on the error stream, which can be
					// null; the in != null guard then leaves an empty body.
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
					data = body.toString("UTF-8");
					code = status == HttpURLConnection.HTTP_OK ? 0 : status;
				} catch (Exception e) {
					// code is still -1 here because it is set only after the body is read; data
					// becomes the exception text.
					data = e.toString();
				}
				final int resultCode = code;
				final String resultData = data;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(resultCode, resultData);
					}
				});
			}
		}).start();
	}
}
