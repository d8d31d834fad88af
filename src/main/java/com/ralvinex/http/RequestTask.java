/*
 * Runs the POST in the background. It form-encodes the params as UTF-8 and sends them to url plus
 * the action's suffix, with 20-second connect and read timeouts. It then posts the result to the
 * owner's handler. A 200 body is sent as message what=1 carrying the trimmed body text. A non-200
 * status or a caught I/O, encoding or state exception is sent as what=3 carrying a failure text.
 */
package com.ralvinex.http;

import android.os.Message;

import com.ralvinex.utils.Logger;
import com.ralvinex.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

final class RequestTask implements Runnable {
	final HttpRequest owner;
	private final String url;
	private final Map params;

	RequestTask(HttpRequest owner, String url, Map params) {
		this.owner = owner;
		this.url = url;
		this.params = params;
	}

	@Override
	public final void run() {

		try {
			// With an empty url or null params nothing is sent, and no message reaches the
			// handler.
			if (!StringUtils.isEmpty(url) && params != null) {
				Set<Map.Entry<String, String>> entries = params.entrySet();
				Iterator<Map.Entry<String, String>> iterator = entries
						.iterator();
				// Each map entry becomes one form field, in the map's iteration order.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
				// 说明httpContext使用的本地默认设置
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// http请求参数
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
				// action must be non-null; its urlSuffix is appended to every url.
				HttpPost request = new HttpPost(url+ owner.action.urlSuffix);
				
				// With an empty map, the POST is sent with no entity.
				if (!nameValuePairs.isEmpty()) {
					HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
					request.setEntity(entity);
				}
				// 获取响应结果
				HttpResponse response = httpClient.execute(request);
				// Builds a key=value&... string only for the log line. The builder is empty only
				// before the first pair, so each later pair gets an & before it.
				StringBuilder logpamrams = new StringBuilder();
				Set<String> keySet = params.keySet();
				Iterator<String> iterator1 = keySet.iterator();
				while (iterator1.hasNext()) {
					String key = iterator1.next();
					if (logpamrams.length() > 1) {
						logpamrams.append("&");
					}
					logpamrams.append(key);
					logpamrams.append("=");
					logpamrams.append(params.get(key));
				}
				Logger.e("xy", "request url:" + request.getURI()+ "?"+logpamrams.toString());
				
				// Only status 200 yields data; any other status becomes a what=3 failure message
				// carrying the code.
				if (response.getStatusLine().getStatusCode() == 200) {// 若状态码为200

					HttpEntity entity = response.getEntity();// 取返回的数据

					// A 200 response with no entity sends no message at all.
					if (entity != null) {
						InputStream content = entity.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(content, "UTF-8")); // 返回中文 设置编码方式为utf-8
																			// 不出现乱码
						StringBuilder builder = new StringBuilder();
		                String line="";
		                // readLine drops line breaks, so a body that spans several lines is joined
		                // without them before the trim.
		                while((line=reader.readLine())!= null){
		                	builder.append(line);
		                }
		                String ret = builder.toString().trim();
		                Message msg = new Message();
		                msg.what = 1;
		                msg.obj = ret;
		                // The handler runs handleMessage on its own Looper thread, not on this
		                // worker.
		                owner.handler.sendMessage(msg);
					}
				} else {
					Logger.e("xy","code:"+response.getStatusLine().getStatusCode()+","+response);

					Message msg = new Message();
					msg.what = 3;
					msg.obj = "http connet failed:"
							+ response.getStatusLine().getStatusCode();
					owner.handler.sendMessage(msg);
				}
			}

		} catch (UnsupportedEncodingException e) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "http connet failed UnsupportedEncodingException:"
					+ e.getMessage();
			owner.handler.sendMessage(msg);
		} catch (IllegalStateException e) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "http connet failed IllegalStateException:"
					+ e.getMessage();
			owner.handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "http connet failed IOException:" + e.getMessage();
			owner.handler.sendMessage(msg);
		}

	}
}
