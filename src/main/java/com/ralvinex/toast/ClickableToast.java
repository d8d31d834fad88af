/*
 * Shows a long toast pinned to the top of the screen with a username and a clickable label whose
 * number counts down once a second. show inflates the layout, attaches the caller's click
 * listener, widens the toast window through reflection, then queues message 1 on
 * ClickableToastHandler. The handler lowers secondsLeft and rewrites mChangeAccount until the
 * count drops below zero. The handler reads the package-visible fields toast, mChangeAccount,
 * secondsLeft and mHandler directly, so show must run before any tick arrives.
 */
package com.ralvinex.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.utils.ResourceUtils;

import java.lang.reflect.Field;

public class ClickableToast {
  Toast toast;

  TextView mChangeAccount;

  /**
   * show resets this to 3. Ticks then display 2, 1 and 0, and the fourth tick, which reaches -1,
   * ends the chain.
   */
  int secondsLeft = 3;

  /**
   * The handler is built with no Looper argument, so it binds to the thread that first calls
   * getInstance, and every tick runs there.
   */
  Handler mHandler = new ClickableToastHandler(this);

  public static ClickableToast instance;

  private ClickableToast() {
  };

  /**
   * Creates the shared instance on the first call and returns that same object afterwards.
   */
  public static ClickableToast getInstance() {
    if (instance == null) {
      instance = new ClickableToast();
    }
    return instance;
  }

  public void show(Context context, String userName, View.OnClickListener onClickListener) {
	  if (context == null)
	  {
		 return; 
	  }
	  // The text is empty because setView below replaces the toast's default content.
	  toast = Toast.makeText(context, "", Toast.LENGTH_LONG);

	  // Toast修改
	  LayoutInflater inflater = LayoutInflater.from(context);
	  //resources
	  int layoutId = ResourceUtils.getResourceId(context, "layout", "xy_toast_comeback");
	  int changeId = ResourceUtils.getResourceId(context, "id", "toast_change_account");
	  int nameId = ResourceUtils.getResourceId(context, "id", "toast_username");
	  View v = inflater.inflate(layoutId, null);
	  mChangeAccount = (TextView) v.findViewById(changeId);
	  TextView username = (TextView) v.findViewById(nameId);
	  username.setText(userName);
	  mChangeAccount.setOnClickListener(onClickListener);
	  toast.setGravity(Gravity.TOP, 0, 0);
	  toast.setView(v);

	  // Reads the toast's private mTN and then its mParams by reflection, then overwrites all
	  // window flags and makes the window full width. If either lookup throws, the toast still
	  // shows with its default window params.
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
	  }
	  catch (Exception e)
	  {
		  e.printStackTrace();
	 }

	  	// The count is reset before the first tick is queued, so a repeated show starts again at
	  	// 3.
	  	secondsLeft = 3;
	  	Message message = mHandler.obtainMessage(1);
	  	mHandler.sendMessageDelayed(message, 1000);
	  	toast.show();
  	}

  /**
   * getDeclaredField searches only target's exact runtime class, so a field declared in a
   * superclass throws NoSuchFieldException. setAccessible allows private fields to be read.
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
   * Removes only message 1, the only kind this class posts. If show never ran, toast is null and
   * only the handler is touched.
   */
  public void cancel() {
    if (toast != null) {
      toast.cancel();
    }
    if (mHandler != null) {
      mHandler.removeMessages(1);
    }
  }
}
