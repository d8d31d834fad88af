/*
 * Hosts LoginFragment full screen and passes it the "is change account" flag from the intent.
 * Pressing back finishes the activity and reports status 1003 through FloatWindowLauncher.
 * showFloatWindow asks, through a ConfirmDialog, for the floating window to be enabled when it
 * isn't allowed and the tip hasn't been suppressed; otherwise it goes straight to initView.
 * onDestroy dismisses any YpfUtils progress indicator.
 */
package com.ralvinex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.fragment.LoginFragment;
import com.ralvinex.utils.ExitUtils;
import com.ralvinex.utils.FloatWindowLauncher;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.YpfUtils;

public class LoginActivity extends BaseFragmentActivity{
	public static int MAIN_VIEW_ID = 0x3;
	ConfirmDialog mDialog;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The status is sent after finish(), using this activity as the context.
		FloatWindowLauncher.sendStatus(this,1003,"");
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		initView();
    }
	
	private void showFloatWindow(Context context){
		// The prompt appears only when the floating window isn't allowed and the user hasn't
		// switched the tip off; the yes, no and dismiss listeners handle what happens next.
		if(!ExitUtils.isFloatWindowAllowed(context) &&  !PreferenceUtils.isForbidFloatWinTipShow(this)){
	            mDialog = new ConfirmDialog(this);
	            mDialog.setTitleText("");
	            mDialog.setMessageText("\u5f00\u542f\u60ac\u6d6e\u7a97\uff0c\u83b7\u53d6\u66f4\u591a\u798f\u5229\u4fe1\u606f");
	            mDialog.setCancelable(true);
	            mDialog.addButton("", new LoginYesListener(this,context));
	            mDialog.addButton("", new LoginNoListener(this));
	            mDialog.setOnDismissListener(new LoginDismissListener(this));
	            mDialog.show();
		}else{
			initView();
		}
	}
	
	final void initView(){
		setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_login"));
        
        // Full-screen flags are applied after the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        // Defaults to false when the extra is missing, and is copied into the fragment's arguments
        // so the fragment sees the same value.
        boolean isChange = getIntent().getBooleanExtra("is change account",false);
		bundle.putBoolean("is change account",isChange);
        loginFragment.setArguments(bundle);
        // replace rather than add, so calling initView again swaps the fragment instead of
        // stacking a second one.
        replaceFragment(ResourceUtils.getResourceId(this, "", "xy_main"), loginFragment);
	}
	
	public void replaceFragment(int viewId, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(viewId, fragment);
		// commit is asynchronous: the fragment attaches later on the main thread, and committing
		// after the state is saved throws IllegalStateException.
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any YpfUtils progress indicator so it isn't left on screen after this activity is
		// gone.
		YpfUtils.dismissProgress();
	}
}
