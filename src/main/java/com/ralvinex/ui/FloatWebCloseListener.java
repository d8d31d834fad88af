package com.ralvinex.ui;

import android.view.View;

/**
 * "Back to game": closes this page and the user centre under it, as go_game does on the other
 * user-centre screens.
 */
final class FloatWebCloseListener implements View.OnClickListener {
	final FloatWebActivity activity;

	FloatWebCloseListener(FloatWebActivity activity) {
		super();
		// The user centre may already be closed, since its onDestroy clears instance, hence the
		// null check.
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (UserCenterActivity.instance != null) {
			UserCenterActivity.instance.finish();
		}
		activity.finish();
	}
}
