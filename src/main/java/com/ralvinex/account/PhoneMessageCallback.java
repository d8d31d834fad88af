/*
 * A callback that receives the phone message response and does nothing with it.
 */
package com.ralvinex.account;

import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;

final class PhoneMessageCallback implements NetCallback {
	final AccountManager manager;

	PhoneMessageCallback(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSuccess(NetWorkAction action, Object obj) {
	}
}
