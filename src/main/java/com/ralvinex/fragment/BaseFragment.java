package com.ralvinex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.Logger;

/**
 * Base of the SDK's fragments. Each one is the NetCallback of the requests it starts through
 * AccountManager, and it receives EventBus events through onEvent while it exists.
 */
public abstract class BaseFragment extends Fragment implements NetCallback<NetResponse> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy. Registration spans the whole fragment life, so
		// events also arrive while it is stopped or in the back stack.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public abstract void onSuccess(NetWorkAction action, NetResponse response);

	/**
	 * Called on the posting thread for every event posted while this fragment exists. Subclasses
	 * that react to events override it; the others only log them.
	 */
	public void onEvent(Event event) {
		// Only logs. Subclasses that must act on an event override this.
		Logger.d("xy", getClass().getSimpleName() + " ignores event " + event.id);
	}
}
