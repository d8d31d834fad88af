/*
 * Drag handler shared by the ball and the menu bar. It moves the overlay window by the finger's
 * offset from where it went down, asks the service handler for a half image when the window
 * reaches a screen edge, and returns whether a drag happened so that a drag is not also taken as a
 * click.
 */
package com.ralvinex.service;

import android.view.MotionEvent;
import android.view.View;

import com.ralvinex.utils.DisplayUtils;

final class FloatTouchListener implements View.OnTouchListener {
  final FloatWindowService service;

  /**
   * The window position and the raw finger position are captured at ACTION_DOWN, and each move is
   * measured from them.
   */
  int startX, startY, downRawX, downRawY;


  FloatTouchListener(FloatWindowService floatWindowService) {
    super();
    service = floatWindowService;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        service.switching = false;
        downRawX = (int) event.getRawX();
        downRawY = (int) event.getRawY();

        startX = FloatWindowService.params.x;
        startY = FloatWindowService.params.y;

        service.isMoved = false;
        break;
      case MotionEvent.ACTION_MOVE:// 手指移动的事件
        int moveX = (int) event.getRawX();
        int moveY = (int) event.getRawY();

        //手指移动后，手指的位移量
        int dx = moveX - downRawX;
        int dy = moveY - downRawY;

        // Vertical jitter under 10 px is dropped, so a dy of 7 leaves the window's y where it was.
        if (Math.abs(dy) < 10) {
          dy = 0;
        }

        //按下时的位置加上 手指偏移的位置
        FloatWindowService.params.x = startX + dx;
        FloatWindowService.params.y = startY + dy;

        // Past space_10, which is 10 dp in px, on either axis the gesture counts as a drag.
        if (Math.abs(dx) > service.space_10 || Math.abs(dy) > service.space_10) {
          service.isMoved = true;
        }

        // Near the left bound while moving left, the handler is asked for the left half image and
        // dockSide becomes -1; the bound is the real screen width minus screenWidth plus space_10,
        // so 1080, 1080 and 30 give moveX at most 30.
        if (moveX <= DisplayUtils.getRealScreenWidth(FloatWindowService.wm) - service.screenWidth + service.space_10 && dx < 0) {
          service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC_HALF_LEFT);
          service.dockSide = -1;
        } else if (moveX >= service.screenWidth - service.space_10 && dx > 0) {
          service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC_HALF_RIGHT);
          service.dockSide = 1;
          FloatWindowService.params.x = DisplayUtils.getRealScreenWidth(FloatWindowService.wm);
        } else if (service.dockSide != 0) {
          service.dockSide = 0;
          service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC_HALF);
        }
        // 更新浮动窗口位置参数
        FloatWindowService.wm.updateViewLayout(service.floatView, FloatWindowService.params);  //变更坐标
        break;
      case MotionEvent.ACTION_UP:
        service.switching = false;
        break;
      case MotionEvent.ACTION_OUTSIDE: {
        // A touch outside the window acts as a tap on the menu bar's home icon, which puts the
        // ball back in its place.
        service.home.performClick();
        break;
      }
    }
    // The position is stored in static fields so that a later createFloatView starts where the
    // window was left.
    FloatWindowService.initX = FloatWindowService.params.x;
    FloatWindowService.initY = FloatWindowService.params.y;
    // Returning true consumes the event, so after a drag the view's click listener does not fire.
    return service.isMoved;
  }
}
