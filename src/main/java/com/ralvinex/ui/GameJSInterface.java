package com.ralvinex.ui;

import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.ralvinex.download.DownloadManager;
import com.ralvinex.download.DownloadRequest;
import com.ralvinex.download.DownloadRequestBuilder;
import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * GameActivity's JS bridge for the game-centre page (the same calls as GameCenterFragment's
 * JSInterface): close the screen, show a message, download a game's apk into Downloads.
 * JS calls arrive on a WebView thread; the UI work is posted to the main thread.
 */
final class GameJSInterface {

	final GameActivity activity;

	GameJSInterface(GameActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void close() {
		activity.finish();
	}

	@JavascriptInterface
	public final void log(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(activity, msg);
			}
		});
	}

	@JavascriptInterface
	public final void downLoad(String url, String cp_pkg_name, String title, String version, String file_name) {
		// This runs on a WebView thread, and none of the steps below touch the UI.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		// The suffix is added unless ".apk" appears anywhere in the name, so "game.apk.tmp" is
		// kept as it is.
		if (!file_name.contains(".apk")) {
			file_name += ".apk";
		}
		try {
			// A name that leaves the Downloads folder (../ and the like) is refused.
			if (!new File(dir, file_name).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				// The trailing separator keeps a sibling folder such as "Downloads2" from passing
				// the prefix test.
				return;
			}
		} catch (IOException e) {
			// A path that cannot be resolved is refused silently, as an escaping name is.
			return;
		}
		// Built only after the name checks pass, so the request always names a file inside
		// Downloads.
		DownloadRequest request = new DownloadRequestBuilder().setContext(activity).setDestDir(dir)
				.setUrl(url).setTitle(title).setVersion(version).setFileName(file_name).build();
		DownloadManager.getInstance().enqueue(request, activity.getApplicationContext());
	}
}
