/*
 * Service that shows a draggable overlay ball and a five-icon menu bar for the app. onStartCommand
 * builds both layouts once; they share one WindowManager and static LayoutParams, and floatView
 * holds whichever of them is added, so only one is on screen at a time. ServiceHandler does the
 * timed view work on the main thread: it checks every second whether the app is in front, adding
 * or removing the window, and runs flip animations when SwitchPicLoopRunnable asks for the ball's
 * image to cycle through switchPics. The touch listeners move params and set dockSide, and the
 * click listeners open pages and hide the window.
 */
package com.ralvinex.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.DimenUtils;
import com.ralvinex.utils.DisplayUtils;
import com.ralvinex.utils.ExitUtils;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗的service
 */
@SuppressWarnings("ALL")
public class FloatWindowService extends Service {

  String TAG = FloatWindowService.class.getName();
  /**
   * Static, so the guard against building the window twice spans service instances; onCreate and
   * onDestroy reset it.
   */
  private static boolean IS_CREATE_FLOAT_WINDOW = false;
  private ActivityManager mActivityManager;
  private LinearLayout floatViewItem;
  /**
   * Static and shared with the listeners, which read and move these same params.
   */
  static WindowManager wm = null;
  static WindowManager.LayoutParams params = null;
  boolean isAdded = false;//是否已增加悬浮球
  View floatView; //悬浮球所在的View
  LinearLayout homeContainer;
  ImageView floatViewHome;
  ImageView home;
  /**
   * A value of 0 means no saved position, and getInitFloatLocation then uses defaults.
   */
  static int initX = 0;//悬浮球 所在的x位置
  static int initY = 0;//悬浮球 所在的y位置
  /**
   * These values double as ServiceHandler message codes and as the "operation" intent extra.
   */
  static final int HANDLE_SWITCH_PIC_HALF = 100;//初始位置绘制图像
  static final int HANDLE_SWITCH_PIC_HALF_LEFT = 50;//从左侧退去
  static final int HANDLE_SWITCH_PIC_HALF_RIGHT = 150;//从右侧退去
  static final int HANDLE_SWITCH_PIC = 900;//图片切换
  static final int HANDLE_CHECK_ACTIVITY = 200;//检查activity状态
  static final int HANDLE_ALPHA = 500;//透明度调整
  private List<String> homeList;
  /**
   * tfloat is the full ball image; drawable_left and drawable_right are the images set by the dock
   * messages.
   */
  Drawable tfloat, drawable_left, drawable_right;
  /**
   * Set by ServiceHandler right before a dock animation and shown by DrawableSwapListener when
   * that animation ends.
   */
  Drawable pendingDrawable;
  private IBinder binder = new ServiceBinder(this);

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * Two separate listener instances, so the ball and the menu bar each keep their own drag start
   * points.
   */
  private FloatTouchListener touchListener = new FloatTouchListener(this),
      homeListener = new FloatTouchListener(this);

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.d("FloatWindowService   onCreate");
    IS_CREATE_FLOAT_WINDOW = false;
  }

  /**
   * -1 docked left, 1 docked right, 0 free; HANDLE_SWITCH_PIC only animates while it is 0.
   */
  int dockSide = 0;
  /**
   * Usable screen width in px, set in createFloatView and used as the right dock bound.
   */
  int screenWidth = 0;
  int space = 0;
  /**
   * 10 dp in px, used as the drag threshold and the edge margin.
   */
  int space_10 = 0;

  /**
   * Builds the ball layout and the menu bar, picks the window type, places and adds the ball, and
   * starts the image-cycling thread; onStartCommand calls it after initPics.
   */
  private void createFloatView() {
    LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DimenUtils.getIconSize
        (this), DimenUtils.getIconSize(this));
    homeContainer = new LinearLayout(this);
    homeContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    floatViewHome = new ImageView(this);
    floatViewHome.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat")));
    floatViewHome.setOnTouchListener(homeListener);
    floatViewHome.setOnClickListener(new HideFloatClickListener(this));
    // A long press puts the menu bar in the ball's place (ReturnHomeClickListener puts it back).
    floatViewHome.setOnLongClickListener(v -> {
      removeView(floatView);
      floatView = floatViewItem;
      addView(floatView, params);
      return true;
    });
    floatViewHome.setLayoutParams(iconParam);
    homeContainer.addView(floatViewHome);

    floatViewItem = new LinearLayout(this);
    floatViewItem.setOnTouchListener(touchListener);
    floatViewItem.setOnClickListener(new EmptyClickListener(this));

    home = new ImageView(this);
    tfloat = getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat"));
    home.setImageDrawable(getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat1")));
    home.setOnClickListener(new ReturnHomeClickListener(this));
    home.setLayoutParams(iconParam);
    floatViewItem.addView(home);

    // Dims the ball after 3000 ms unless a later step resets its alpha.
    mHandler.postDelayed(new AlphaFadeTask(this), 3000);
    ImageView giftbag = new ImageView(this);
    Drawable drawable1 = getResources().getDrawable(ResourceUtils.getResourceId
        (this, "drawable", "tfloat_front_gift"));
    // Each icon ends up sized by iconParam, since that is set after this bitmap-based size.
    giftbag.setLayoutParams(new LinearLayout.LayoutParams(((BitmapDrawable) drawable1).getBitmap()
        .getWidth(), ((BitmapDrawable) drawable1).getBitmap().getHeight()));
    giftbag.setImageDrawable(getResources().getDrawable(
        ResourceUtils.getResourceId(this, "drawable", "gift_selector")));
    giftbag.setOnClickListener(new GiftClickListener(this));
    giftbag.setLayoutParams(iconParam);
    floatViewItem.addView(giftbag);

    ImageView bbs = new ImageView(this);
    Drawable drawableBbs1 = getResources().getDrawable(ResourceUtils.getResourceId
        (this, "drawable", "tfloat_bbs"));
    bbs.setLayoutParams(new LinearLayout.LayoutParams(((BitmapDrawable) drawableBbs1).getBitmap()
        .getWidth(), ((BitmapDrawable) drawableBbs1).getBitmap().getHeight()));
    bbs.setImageDrawable(getResources().getDrawable(
        ResourceUtils.getResourceId(this, "drawable", "bbs_selector")));
    bbs.setOnClickListener(new BbsClickListener(this));
    bbs.setLayoutParams(iconParam);
    floatViewItem.addView(bbs);

    ImageView account = new ImageView(this);
    Drawable drawableAccount1 = getResources().getDrawable(ResourceUtils.getResourceId
        (this, "drawable", "tfloat_account"));
    account.setLayoutParams(new LinearLayout.LayoutParams(((BitmapDrawable) drawableAccount1)
        .getBitmap().getWidth(), ((BitmapDrawable) drawableAccount1).getBitmap().getHeight()));
    account.setImageDrawable(getResources().getDrawable(
        ResourceUtils.getResourceId(this, "drawable", "account_selector")));
    account.setOnClickListener(new AccountClickListener(this));
    account.setLayoutParams(iconParam);
    floatViewItem.addView(account);

    ImageView help = new ImageView(this);
    Drawable drawableHelp1 = getResources().getDrawable(ResourceUtils.getResourceId
        (this, "drawable", "tfloat_help"));
    help.setLayoutParams(new LinearLayout.LayoutParams(((BitmapDrawable) drawableHelp1)
        .getBitmap().getWidth(), ((BitmapDrawable) drawableHelp1).getBitmap().getHeight()));
    help.setImageDrawable(getResources().getDrawable(
        ResourceUtils.getResourceId(this, "drawable", "help_selector")));
    help.setOnClickListener(new HelpClickListener(this));
    help.setLayoutParams(iconParam);
    floatViewItem.addView(help);

    drawable_right = getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat_right"));
    drawable_left = getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat_left"));

    wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    params = new WindowManager.LayoutParams();
    // The report and the stored flag are updated only when the overlay permission differs from the
    // stored value, so each change is reported once.
    boolean floatPermission = ExitUtils.checkFloatPermission(getApplicationContext());
    if (PreferenceUtils.isFloat(getApplicationContext()) != floatPermission) {
      AccountManager.getInstance().reportFloatBall(getApplicationContext(), floatPermission);
      PreferenceUtils.setFloat(getApplicationContext(), floatPermission);
    }
    if (floatPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      params.type = WindowManager.LayoutParams.TYPE_PHONE;
    } else {
      // The toast window type, used when the overlay permission is absent on API 19 and above.
      params.type = WindowManager.LayoutParams.TYPE_TOAST;
    }
    params.format = PixelFormat.RGBA_8888;
    // Not focusable and not touch modal, so touches outside pass to the app below, while
    // WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE to FloatTouchListener.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // With a 1080 by 1920 screen and no saved position this gives x = 360 and y = -240.
    int[] pos = getInitFloatLocation();
    screenWidth = DisplayUtils.getScreenWidth(this);
    space = DisplayUtils.dp2px(this, 40);
    space_10 = DisplayUtils.dp2px(this, 10);
    params.x = pos[0];
    params.y = pos[1];

    // The window starts as the ball; floatView tracks whichever layout is currently added.
    floatView = homeContainer;
    addView(floatView, params);
    // The loop thread runs until onDestroy interrupts it.
    switchLoop = new Thread(new SwitchPicLoopRunnable(this));
    switchLoop.start();
  }

  /**
   * Collects the packages of activities that handle the home intent; isHome uses the list to tell
   * when a launcher is in front.
   */
  private List<String> getHomes() {
    List<String> names = new ArrayList<>();
    PackageManager packageManager = this.getPackageManager();
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    for (ResolveInfo ri : resolveInfo) {
      names.add(ri.activityInfo.packageName);
    }
    return names;
  }


  /**
   * A saved coordinate of 0 counts as unset, so a window dragged to exactly x = 0 reopens at the
   * default x.
   */
  private int[] getInitFloatLocation() {
    return new int[]{initX == 0 ? DisplayUtils.getScreenWidth(this) / 3 : initX,
        initY == 0 ? -(DisplayUtils.getScreenHeight(this) / 8) : initY};
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    IS_CREATE_FLOAT_WINDOW = false;
    // Interrupting the loop thread makes its sleep throw, which ends the thread.
    if (switchLoop != null) {
      switchLoop.interrupt();
    }
    // Removes the window only when it is added, since a failed removeView calls stopSelf.
    if (isAdded) {
      removeView(floatView);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent skips all of the work below.
    if (intent == null) {
      return super.onStartCommand(intent, flags, startId);
    }
    // Builds the window at most once while IS_CREATE_FLOAT_WINDOW is set, and not while the
    // preference reports a float window as showing.
    if (!IS_CREATE_FLOAT_WINDOW && !PreferenceUtils.isFloatWindowShowing(getApplicationContext())) {
      homeList = getHomes();
      initPics();
      createFloatView();
      IS_CREATE_FLOAT_WINDOW = true;
    }
    // A missing extra defaults to HANDLE_SWITCH_PIC_HALF, which starts the one-second foreground
    // check.
    int operation = intent.getIntExtra("operation", HANDLE_SWITCH_PIC_HALF);
    switch (operation) {
      case HANDLE_SWITCH_PIC_HALF: {
        // Removing first leaves a single check chain pending, since each check schedules the next
        // one.
        mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
        mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
        break;
      }
      // Operation 101 ends the check chain, takes the window down and stops the service; switchEnd
      // stops further image cycling.
      case 101: {
        Log.e("======", "111111111111111111111111");
        mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
        removeView(floatView);
        stopSelf();
        switchEnd = true;
        break;
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Any failure to add the window stops the service; isAdded is set only when the add succeeds.
   */
  public void addView(View view, WindowManager.LayoutParams params) {
    try {
      wm.addView(view, params);
      isAdded = true;
    } catch (Exception e) {
      stopSelf();
    }
  }

  public void removeView(View view) {
    try {
      wm.removeView(view);
      isAdded = false;
    } catch (Exception e) {
      stopSelf();
    }
  }

  /**
   * Created while the service is constructed on the main thread, so messages from the loop thread
   * and FadeDelayThread are handled there.
   */
  Handler mHandler = new ServiceHandler(this);
  /**
   * The current FadeDelayThread; it is replaced each time the ball returns.
   */
  Thread fadeTimer;
  Thread switchLoop;

  /**
   * 是否显示切换图片
   */
  boolean switching = true;
  boolean which = false;
  /**
   * Set once the loop thread's first 10 s wait has passed, so later rounds wait only 4 s.
   */
  boolean sleepOver = false;
  /**
   * Images cycled by next(); initPics fills it with home, gift and bbs, in that order.
   */
  List<Drawable> switchPics = new ArrayList<>(0);
  /**
   * Once true, the loop stops sending HANDLE_SWITCH_PIC; it is set after a full cycle or by
   * operation 101.
   */
  boolean switchEnd = false;
  private int index;

  /**
   * Advances index and returns the image at index mod size at full opacity; when index reaches the
   * list size it wraps to 0, sets switchEnd and dims the ball, so the images cycle only once. With
   * three images, successive calls return gift, bbs, then home, and the third call ends the cycle.
   * An empty list throws on the modulo.
   */
  final Drawable next() {
    index++;
    int size = switchPics.size();
    int index1 = index % size;
    Drawable dr = switchPics.get(index1);
    floatViewHome.setAlpha(255);
    if (index == switchPics.size()) {
      index = 0;
      switchEnd = true;
      if (floatViewHome != null) {
        floatViewHome.setAlpha(80);
      }
    }
    return dr;
  }

  private void initPics() {
    Drawable home = getResources().getDrawable(ResourceUtils.getResourceId(this, "drawable",
        "tfloat"));
    Drawable gift = getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat_front_gift"));
    Drawable bbs = getResources().getDrawable(ResourceUtils.getResourceId(this,
        "drawable", "tfloat_front_bbs"));
    switchPics.add(home);
    switchPics.add(gift);
    switchPics.add(bbs);
  }


  /**
   * 当前应用的window窗口是否在前台
   */
  public boolean isAppInFront() {
    // Needs at least one running task, as get(0) is taken without an empty check.
    if (mActivityManager == null) {
      mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }
    List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
    ComponentName top = runningTasks.get(0).topActivity;
    String pkgName = top.getPackageName();
    return pkgName.equals(this.getPackageName());
  }

  /**
   * 当前是否已拖动悬浮球
   */
  boolean isMoved = false;

  /**
   * homeList is filled by getHomes in onStartCommand, so this must not run before the window is
   * built.
   */
  public boolean isHome() {
    if (mActivityManager == null) {
      mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }
    List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
    Log.d(FloatWindowService.class.getName(), rti.get(0).topActivity.getPackageName());
    return homeList.contains(rti.get(0).topActivity.getPackageName());
  }

}
