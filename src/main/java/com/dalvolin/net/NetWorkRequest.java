/*
 * Each instance carries one call's arguments from post() to run() on a new thread. run() calls
 * postNow() and then, only when a callback was given, posts through a Handler on the main looper
 * either the body to onSuccess or the error text to a toast. postNow() builds a fresh client for
 * each call and sends params as form pairs. It returns the trimmed body and throws IOException for
 * an empty url or any status other than 200, so callers see a failure only as an exception.
 */
package com.dalvolin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvinex.utils.ToastUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pay side's form POST (UTF-8, 20 s timeouts) to url + action.urlSuffix. post() runs on its own
 * thread and hands the raw body to the callback on the main thread; a failure is toasted there
 * when a callback waits for the reply. postNow() is for callers already on a worker thread.
 */
public final class NetWorkRequest implements Runnable {
	private final Context context;
	private final String url;
	private final NetWorkAction action;
	private final Map<String, String> params;
	private final NetWorkCallback<String> callback;
	/**
	 * Bound to the main looper, so it delivers to the main thread whichever thread built the
	 * request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NetWorkRequest(Context context, String url, NetWorkAction action, Map<String, String> params,
			NetWorkCallback<String> callback) {
		this.context = context;
		this.url = url;
		this.action = action;
		this.params = params;
		this.callback = callback;
	}

	/** callback may be null for a report whose reply nobody reads. */
	public static void post(Context context, String url, NetWorkAction action, Map<String, String> params,
			NetWorkCallback<String> callback) {
		// One thread per call; nothing joins it or cancels it.
		new Thread(new NetWorkRequest(context, url, action, params, callback)).start();
	}

	public static String postNow(String url, NetWorkAction action, Map<String, String> params) throws IOException {
		// A null or empty url, such as PayRequest's payUrl before initPayParams ran, fails here
		// before any connection.
		if (TextUtils.isEmpty(url)) {
			throw new IOException("no address for " + action);
		}
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		HttpPost post = new HttpPost(url + action.urlSuffix);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value is sent as an empty string, so the key still appears as key= in the
			// form.
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		HttpResponse response = client.execute(post);
		// Any status other than 200, other 2xx codes included, counts as a failure.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("http connet failed:" + response.getStatusLine().getStatusCode());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
	}

	@Override
	public void run() {
		String body = null;
		String error = null;
		try {
			body = postNow(url, action, params);
		} catch (Exception e) {
			error = "http connet failed:" + e.getMessage();
		}
		// Reports without a callback drop both the body and the error, and nothing is toasted.
		if (callback == null) {
			return;
		}
		final String result = body;
		final String failure = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// failure is null only when postNow returned normally, so result holds its body.
				if (failure == null) {
					callback.onSuccess(action, result);
				} else {
					ToastUtils.show(context, failure);
				}
			}
		});
	}
}
