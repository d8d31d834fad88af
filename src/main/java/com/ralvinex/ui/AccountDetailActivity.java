/*
 * Hosts one account fragment chosen by the int extra "account fragment type": 6 payment history, 3
 * change password, 5 bind phone, 4 account security. For bind phone and account security, the
 * "pwd" or "data" extra is passed on as fragment arguments, and every case sets a matching title.
 * The back button and the back key both finish the activity. On destroy, it calls
 * XYPaySDK.showFloatWindow unless the intent's "hash_code" extra equals
 * UserCenterActivity.class.hashCode().
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvinex.fragment.AccountSecurityFragment;
import com.ralvinex.fragment.BaseFragment;
import com.ralvinex.fragment.BindPhoneFragment;
import com.ralvinex.fragment.ChangePwdFragment;
import com.ralvinex.fragment.PayHistoryFragment;
import com.ralvinex.utils.ResourceUtils;
import com.xy.xypay.utils.XYPaySDK;

public class AccountDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleTv;
	
	private int fragmentType;
	
	/**
	 * finish is called after super, so the activity closes even when super only popped a fragment
	 * back-stack entry.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		// The id is compared by resolving its name at run time, because layouts and ids come from
		// ResourceUtils, not R constants.
		if(v.getId() == ResourceUtils.getResourceId(this, "id", "xy_activity_account_detail_back_btn")) 
		{
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_detail"));
		
		titleTv = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "xy_activity_account_detail_title_tv"));
		backButton = (Button) this.findViewById(ResourceUtils.getResourceId(this, "id", "xy_activity_account_detail_back_btn"));
		backButton.setOnClickListener(this);
		// A missing extra gives 3, so the change-password fragment is the default.
		this.fragmentType = this.getIntent().getIntExtra("account fragment type", 3);
		
		BaseFragment fragment = null;
		switch (this.fragmentType) {
		case 6:
			fragment = new PayHistoryFragment();
			titleTv.setText("充值记录");
			break;
			
		case 3:
			fragment = new ChangePwdFragment();
			titleTv.setText("修改密码");
			break;

		case 5:
			fragment = new BindPhoneFragment();
			Bundle bundle = new Bundle();
			bundle.putString("pwd", this.getIntent().getStringExtra("pwd"));
			bundle.putBoolean("isHideTitleView", true);
			fragment.setArguments(bundle);
			titleTv.setText("绑定手机");
			break;
			
		case 4:
			fragment = new AccountSecurityFragment();
			// The value read from the "data" extra is passed to the fragment under the key
			// "phone".
			String data = this.getIntent().getStringExtra("data");
			Bundle bundle2 = new Bundle();
			bundle2.putString("phone", data);
			fragment.setArguments(bundle2);
			titleTv.setText("账号安全");
			break;
		}
		
		int layoutId = ResourceUtils.getResourceId(AccountDetailActivity.this, "id", "xy_activity_account_detail_main_layout");
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The transaction is not added to the back stack, so back finishes the activity instead of
		// removing the fragment. commit runs the transaction later on the main thread.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(layoutId, fragment);
		fragmentTransaction.commit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A missing extra gives -1, which differs from the class hash code, so the floating window
		// is shown.
		if (getIntent().getIntExtra("hash_code", -1) != UserCenterActivity.class.hashCode()) {
			XYPaySDK.showFloatWindow(this);
		}

	}

	
}
