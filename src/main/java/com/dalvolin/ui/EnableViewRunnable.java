package com.dalvolin.ui;

import android.view.View;

/** Makes the view clickable again when the delay of disabledView is over. */
final class EnableViewRunnable implements Runnable {
	private final View view;

	EnableViewRunnable(View view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The view is held strongly until the delay runs out.
		view.setClickable(true);
	}
}
