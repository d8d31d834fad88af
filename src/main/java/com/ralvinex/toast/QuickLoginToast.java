/*
 * Shows a top-pinned long toast with a username, a password and a save label that counts down from
 * 5, and saves the toast's view as a PNG when that label is clicked. show stores the context,
 * inflates the layout and attaches a ScreenshotClickListener holding the inflated view. It then
 * widens the window by reflection and queues countdown message 1 plus a message 2, which
 * QuickLoginToastHandler answers by showing the toast again. screenshot uses the stored context
 * for its broadcast and result toasts, so show must have run first.
 */
package com.ralvinex.toast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class QuickLoginToast {
  Toast toast;

  TextView mSaveToImage;

  /**
   * show resets this to 5. Ticks then display 4 down to 0, and the sixth tick, which reaches -1,
   * stops the chain.
   */
  int secondsLeft = 5;

  private Context context;

  Handler mHandler = new QuickLoginToastHandler(this);

  public static QuickLoginToast instance;

  private QuickLoginToast() {
  }

  //保存截屏的代码
  @SuppressWarnings("deprecation")
final void screenshot(View view) {
  // Draws the view through its drawing cache and writes it as a timestamp-named PNG at the root of
  // external storage. It then broadcasts a media-scanner intent so the file is indexed. A null
  // cache bitmap, or any exception while writing, shows the failure toast instead.
  try {
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap bitmap = view.getDrawingCache();

	if (bitmap != null) {

      String SavePath = Environment.getExternalStorageDirectory().getPath();

      // Naming by milliseconds keeps repeated saves from overwriting each other, unless two saves
      // fall in the same millisecond.
      File file = new File(SavePath + File.separator + System.currentTimeMillis() + ".png");
      FileOutputStream fos = new FileOutputStream(file);
      // finally closes the stream even if compress or flush throws, and that exception then
      // reaches the outer catch.
      try {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
      } finally {
        fos.close();
      }

      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri uri = Uri.fromFile(file);
      intent.setData(uri);
      context.sendBroadcast(intent);
    } else {
      ToastUtils.showToast(context, "保存失败");
      // The return skips the success toast below.
      return;
    }
    ToastUtils.showToast(context, "保存成功");
  } catch (Exception e) {
    ToastUtils.showToast(context, "保存失败");
  }
  }

  /**
   * Creates the shared instance on first use and returns the same object afterwards.
   */
  public static QuickLoginToast getInstance() {
    if (instance == null) {
      instance = new QuickLoginToast();
    }
    return instance;
  }

  public void show(Context context, String userName, String pwd) {
		if (context == null)
		{
			 return; 
		}
	    // The context is kept because screenshot runs later, from the click listener, and needs it
	    // for its broadcast and toasts.
	    this.context = context;
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	
		// Toast修改
		LayoutInflater inflater = LayoutInflater.from(context);
		//resources
		int layoutId = ResourceUtils.getResourceId(context, "layout", "xy_toast_quick_login");
		int saveId = ResourceUtils.getResourceId(context, "id", "toast_save_to_image");
		View v = inflater.inflate(layoutId, null);
		mSaveToImage = (TextView) v.findViewById(saveId);
		TextView username = (TextView) v.findViewById(ResourceUtils.getResourceId(context, "id", "toast_username"));
		TextView passwd = (TextView) v.findViewById(ResourceUtils.getResourceId(context, "id", "toast_pwd"));
		username.setText(userName);
		passwd.setText(pwd);
		// The listener receives the whole inflated view, so the saved image is the full toast, not
		// just the label.
		mSaveToImage.setOnClickListener(new ScreenshotClickListener(this, v));
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setView(v);
		
		// Same reflective change as in ClickableToast: if mTN or mParams is missing, the toast
		// keeps its default window params.
		try {
			Object mTN = getField(toast, "mTN");
			if (mTN != null) {
				Object mParams = getField(mTN, "mParams");
				if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
				params.flags =
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Resetting before queueing the first tick restarts a repeated show at 5.
		secondsLeft = 5;
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 1000);
		
		// Message 2 calls show on this toast once more two seconds later, and each call to this
		// method queues it exactly once.
		toast.show();
		// 重新显示
		mHandler.sendEmptyMessageDelayed(2, 2000);
  }

  /**
   * Only fields declared on target's exact runtime class are found, and setAccessible allows
   * private ones to be read.
   */
  private Object getField(Object target, String name) throws IllegalAccessException,
      NoSuchFieldException {
    Object o = null;
    Field field = target.getClass().getDeclaredField(name);
    if (field != null) {
      field.setAccessible(true);
      o = field.get(target);
    }
    return o;
  }

  /**
   * Both message kinds are removed, so a pending message 2 cannot show a cancelled toast again.
   */
  public void cancel() {
    if (toast != null) {
      toast.cancel();
    }
    if (mHandler != null) {
      mHandler.removeMessages(1);
      mHandler.removeMessages(2);
    }
  }
}
