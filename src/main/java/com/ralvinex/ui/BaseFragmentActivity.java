/*
 * Registers each activity with YpfUtils: on create it becomes currentTopActivity and is pushed
 * onto a stack, and on destroy it is popped. Each pause and resume is passed to SdkTtClient, and
 * each resume also hides the XYPaySDK floating window. Subclasses must call super in these
 * callbacks to keep this bookkeeping.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralvinex.utils.YpfUtils;
import com.xy.xypay.utils.SdkTtClient;
import com.xy.xypay.utils.XYPaySDK;

/**
 * The base fragment activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YpfUtils.currentTopActivity = this;
		YpfUtils.addToStack(this);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YpfUtils.popFromStack(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkTtClient.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkTtClient.onResume(this);
		XYPaySDK.hideFloatWindow(this);
	}

}
