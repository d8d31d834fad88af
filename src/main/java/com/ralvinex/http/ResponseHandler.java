/*
 * Runs on the request's Looper thread and turns worker messages into callbacks. For what=1 it
 * parses the body into a NetResponse; what=2 passes the raw string unparsed; what=3 shows the
 * failure text as a toast. The progress indicator is dismissed after every message.
 */
package com.ralvinex.http;

import android.os.Handler;
import android.os.Message;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.ralvinex.utils.YpfUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseHandler extends Handler {
	final HttpRequest owner;

	ResponseHandler(HttpRequest owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		String response = (String)msg.obj;
		switch (msg.what) {
		case 1:
			Logger.d("xy", "data:"+response);
			NetResponse res = new NetResponse();
			try {
				JSONObject jsonBean = new JSONObject(response);				
				if (jsonBean.has("ret")) {
					res.setRet(jsonBean.getInt("ret"));
				}
				if (jsonBean.has("msg")) {
					res.setMsg(jsonBean.get("msg").toString());
				}
				if (jsonBean.has("data")) {
					res.setData(jsonBean.get("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The callback runs even when parsing fails, so a bad body arrives with ret 0 and null
			// msg and data.
			owner.callback.onSuccess(owner.action, res);
			break;
		case 2:
			owner.callback.onSuccess(owner.action, response);
			break;
		case 3:
			// Falls back to a fixed timeout text when the message text is empty.
			ToastUtils.show(BaseAnchorImpl.sAppContext, StringUtils.isEmpty(msg.obj.toString()) ?"网络连接超时...":msg.obj.toString());
			break;
		default:
			break;
		}
		// Runs after every message type, so a failure also clears the progress that
		// postWithProgress showed.
		YpfUtils.dismissProgress();
	}
}
