package com.ralvinex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app float ball, the FloatWindowService ball drawn in the host's own window.
 * <p>
 * The ball can be dragged. Dragged onto the left or right edge it tucks in there (flip to the
 * half picture, codes 50/150); dragged back off it turns into the ball again (code 100). Let go
 * anywhere else, it snaps to the nearest side. Three seconds after it appears, and after every
 * touch, it dims (code 500). Ten seconds after it appears it flips through the gift and forum
 * pictures, one every four seconds, back to the ball (code 900), unless it has been touched.
 * A tap opens the user centre on the account tab. A long press opens the menu (collapse, gift,
 * forum, account); a touch outside collapses it again.
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
final class FloatView extends FrameLayout {
    /** Where the last ball was left, so the next one appears there; MIN_VALUE means never moved. */
    private static int savedX = Integer.MIN_VALUE;
    // These fields are static, so the position outlives this view and is shared by every FloatView
    // in the process.
    private static int savedY = 0;

    /** The picture the running dock flip ends on, chosen by FloatViewHandler. */
    Drawable dockDrawable;
    // The whole ball, and the two half pictures shown while it is tucked into an edge.
    Drawable iconDrawable, leftDrawable, rightDrawable;
    ImageView floatImage;
    /** -1 tucked into the left edge, 1 into the right edge, 0 free; pictures cycle only at 0. */
    int dockSide = 0;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View menuLayout;
    /** Ball, gift and forum pictures; element 0 is the ball. */
    List frames = new ArrayList();
    /** True while the menu stands in place of the ball. */
    boolean menuOpen = false;
    /** The picture-cycle thread; interrupting it ends the cycle. */
    Thread thread;
    // Codes 50, 100, 150, 500 and 900 are sent here. The cycle thread reaches the views only
    // through this handler.
    Handler handler = new FloatViewHandler(this);

    private final Context context;
    private final int iconSize;
    private final int screenWidth;
    private final int space10;
    private final View restoreView;
    // This becomes true only after addView succeeded, so hide never removes a view that was never
    // added and a long press before then does nothing.
    private boolean shown = false;
    private int frameIndex = 0;
    // This is volatile because it is written in nextFrame, when an animation ends, and read by the
    // cycle thread. Nothing sets it back to false, so each FloatView cycles at most one round.
    private volatile boolean cycleEnd = false;

    FloatView(Context context) {
        super(context);
        this.context = context;
        iconSize = DimenUtils.getIconSize(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        // 10 dp in pixels, used both as the drag threshold and as the width of the docking band at
        // each edge.
        space10 = DisplayUtils.dp2px(context, 10);

        iconDrawable = drawable("tfloat");
        leftDrawable = drawable("tfloat_left");
        rightDrawable = drawable("tfloat_right");
        // The ball must stay at index 0, because nextFrame ends a round when the index wraps back
        // to 0.
        frames.add(iconDrawable);
        frames.add(drawable("tfloat_front_gift"));
        frames.add(drawable("tfloat_front_bbs"));

        floatImage = new ImageView(context);
        floatImage.setImageDrawable(iconDrawable);
        floatImage.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
        floatImage.setOnClickListener(new BallClickListener(this, context));
        // The touch listener returns true only after a drag, so taps and long presses still reach
        // the click and long-click listeners.
        floatImage.setOnTouchListener(new DragListener());
        floatImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openMenu();
                return true;
            }
        });
        addView(floatImage);

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setOnClickListener(new NoOpClickListener(this));
        // This item is kept so that a touch outside can collapse the menu by clicking it.
        restoreView = addMenuItem(menu, "tfloat1", new FloatRestoreClickListener(this));
        addMenuItem(menu, "gift_selector", new GiftMenuClickListener(this, context));
        addMenuItem(menu, "bbs_selector", new ForumMenuClickListener(this, context));
        addMenuItem(menu, "account_selector", new AccountMenuClickListener(this, context));
        menuLayout = menu;
    }

    private Drawable drawable(String name) {
        // getResourceId gives 0 for a missing name and getDrawable throws for id 0, so every name
        // used here must exist in the app.
        return context.getResources().getDrawable(ResourceUtils.getResourceId(context, "drawable", name));
    }

    private View addMenuItem(LinearLayout menu, String drawableName, View.OnClickListener listener) {
        ImageView item = new ImageView(context);
        item.setImageDrawable(drawable(drawableName));
        item.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        item.setOnClickListener(listener);
        menu.addView(item);
        return item;
    }

    /** Puts the ball in the window of the context (an activity's own window when it is one). */
    void show() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // An activity context gets a plain application window. Any other context needs an overlay
        // type: TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before.
        if (context instanceof Activity) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the keyboard stay with the app. Not touch modal, so touches
        // elsewhere pass through. Watch outside, so ACTION_OUTSIDE can collapse the menu.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (savedX == Integer.MIN_VALUE) {
            layoutParams.x = 0;
            // The first ball appears at the left edge, a third of the way down the screen.
            layoutParams.y = DisplayUtils.getScreenHeight(context) / 3;
        } else {
            layoutParams.x = savedX;
            layoutParams.y = savedY;
        }
        try {
            windowManager.addView(this, layoutParams);
            shown = true;
        } catch (RuntimeException e) {
            // The activity is gone (bad token) or overlays are not allowed: no ball this time.
            return;
        }
        // These start only after a successful add: the ball dims after 3 s, and the cycle thread
        // waits 10 s before its first flip.
        handler.postDelayed(new HideAlphaRunnable(this), 3000);
        // Each show starts its own thread, and only the one held in thread can be interrupted
        // later.
        thread = new Thread(new PictureCycle());
        thread.start();
    }

    void hide() {
        // Passing null drops every pending message and runnable: the dim, the dock codes and any
        // queued flip.
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {
            thread.interrupt();
        }
        floatImage.clearAnimation();
        if (shown) {
            shown = false;
            try {
                windowManager.removeView(this);
            } catch (RuntimeException e) {
                // Already removed together with its activity.
            }
        }
    }

    /** The next cycle picture; after a whole round (back at the ball) the cycle ends dimmed. */
    Drawable nextFrame() {
        // With three frames: 1 gives the gift, 2 the forum, and 3 gives 3 % 3 = 0, the ball, which
        // ends the round at alpha 80.
        frameIndex++;
        Drawable frame = (Drawable) frames.get(frameIndex % frames.size());
        floatImage.setAlpha(255);
        if (frameIndex == frames.size()) {
            frameIndex = 0;
            cycleEnd = true;
            floatImage.setAlpha(80);
        }
        return frame;
    }

    /** Second half of a flip: turns the ball from edge-on (-90) back to facing the user. */
    void flipIn() {
        floatImage.post(new Runnable() {
            @Override
            public void run() {
                // The animation starts at -90, edge-on, where the first half ended, so the picture
                // swap is never seen. The centre is taken from the size at the time the posted
                // runnable runs.
                Flip3dAnimation animation = new Flip3dAnimation(-90.0F, 0.0F,
                        floatImage.getWidth() / 2.0F, floatImage.getHeight() / 2.0F, false);
                animation.setDuration(1000L);
                // fillAfter keeps the ball facing the user once the animation ends.
                animation.setFillAfter(true);
                animation.setInterpolator(new DecelerateInterpolator());
                floatImage.startAnimation(animation);
            }
        });
    }

    private void openMenu() {
        if (menuOpen || !shown) {
            return;
        }
        if (thread != null) {
            thread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        floatImage.clearAnimation();
        removeView(floatImage);
        addView(menuLayout);
        menuOpen = true;
        // The menu is never tucked, so the next drag starts from the free state.
        dockSide = 0;
        // Keep the whole bar on screen.
        int menuWidth = iconSize * ((LinearLayout) menuLayout).getChildCount();
        // With a 120 px icon, four items make a 480 px bar; on a 1080 px screen x is clamped to
        // between 0 and 600.
        layoutParams.x = Math.max(0, Math.min(layoutParams.x, screenWidth - menuWidth));
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (menuOpen) {
                // This takes the same path as tapping the collapse item. The outside event is
                // consumed whether or not the menu is open.
                restoreView.performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Tucks the ball into an edge: -1 left, 1 right. */
    private void dock(int side) {
        // x is pinned to the edge on every move inside the band, but the flip message is sent only
        // when the side changes.
        layoutParams.x = side < 0 ? 0 : screenWidth - iconSize;
        if (dockSide != side) {
            dockSide = side;
            // The left edge shows the right-facing half and the right edge the left-facing one.
            handler.sendEmptyMessage(side < 0 ? 50 : 150);
        }
    }

    /** Moves the window with the finger; a drag past 10 dp is not a tap. */
    private final class DragListener implements View.OnTouchListener {
        private int startX, startY, downRawX, downRawY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch ends the picture cycle and brings the ball back to full strength.
                    if (thread != null) {
                        thread.interrupt();
                    }
                    handler.removeCallbacksAndMessages(null);
                    floatImage.setAlpha(255);
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    // The new position is the window's position at down plus the finger's raw
                    // offset, so the window follows the finger without drift.
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int dx = moveX - downRawX;
                    int dy = (int) event.getRawY() - downRawY;
                    // Vertical jitter under 10 px is ignored, so horizontal drags stay level.
                    if (Math.abs(dy) < 10) {
                        dy = 0;
                    }
                    // Once set, moved stays true until the next down. Cancelling the long press
                    // stops a drag from opening the menu.
                    if (!moved && (Math.abs(dx) > space10 || Math.abs(dy) > space10)) {
                        moved = true;
                        v.cancelLongPress();
                    }
                    if (!moved) {
                        break;
                    }
                    layoutParams.x = startX + dx;
                    layoutParams.y = startY + dy;
                    // Docking needs the finger within 10 dp of an edge and moving toward it: dx
                    // below 0 for the left edge, above 0 for the right.
                    if (moveX <= space10 && dx < 0) {
                        dock(-1);
                    } else if (moveX >= screenWidth - space10 && dx > 0) {
                        dock(1);
                    } else if (dockSide != 0) {
                        dockSide = 0;
                        handler.sendEmptyMessage(100);
                    }
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moved) {
                        // The moves returned true, so the view itself never sees this up; without
                        // this line it would stay pressed.
                        v.setPressed(false);
                        if (dockSide == 0) {
                            // Snap to the nearer side.
                            layoutParams.x = layoutParams.x + iconSize / 2 < screenWidth / 2
                                    ? 0 : screenWidth - iconSize;
                            windowManager.updateViewLayout(FloatView.this, layoutParams);
                        }
                    }
                    // The position is saved on every up or cancel, taps included, so the next show
                    // reopens here.
                    savedX = layoutParams.x;
                    savedY = layoutParams.y;
                    // The ball dims again 3 s after the finger lifts.
                    handler.sendEmptyMessageDelayed(500, 3000);
                    break;
            }
            // This returns false on a tap, so the view's own click and long-click handling still
            // runs; it returns true once the ball has been dragged.
            return moved;
        }
    }

    /** Waits ten seconds, then asks for a picture flip every four seconds until a round ends. */
    private final class PictureCycle implements Runnable {
        @Override
        public void run() {
            try {
                // Code 900 goes out at 10 s, 14 s, 18 s and so on. cycleEnd is checked only after
                // each sleep, and an interrupt during either sleep ends the thread.
                Thread.sleep(10000);
                while (!cycleEnd) {
                    handler.sendEmptyMessage(900);
                    Thread.sleep(4000);
                }
            } catch (InterruptedException e) {
                // Stopped by a touch, the menu or hide().
            }
        }
    }
}
