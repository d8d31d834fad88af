/*
 * On creation, shows a confirmation dialog and sets no layout of its own. The two button listeners
 * and the dismiss listener each receive this activity and handle the user's choice.
 */
package com.ralvinex.ui;

import android.os.Bundle;

import com.ralvinex.dialog.ConfirmDialog;

public class LogoutActivity extends BaseFragmentActivity {
	ConfirmDialog confirmDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confirmDialog = new ConfirmDialog(this);
		confirmDialog.setTitleText("");
		confirmDialog.setMessageText("\u786e\u8ba4\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f");
		confirmDialog.addButton("", new LogoutYesListener(this));
		confirmDialog.addButton("", new LogoutNoListener(this));
		confirmDialog.setOnDismissListener(new LogoutDismissListener(this));
		confirmDialog.show();
		
	}
	
}
