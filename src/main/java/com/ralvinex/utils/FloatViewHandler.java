package com.ralvinex.utils;

final class FloatViewHandler extends android.os.Handler {
    final FloatView floatView;

    FloatViewHandler(FloatView fv) {
        floatView = fv;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(android.os.Message msg) {
        // Message codes: 100, 150 and 50 swap the dock drawable to the icon, left or right image
        // and run a 200 ms move animation. 500 dims the ball. 900 starts the hide animation.
        switch (msg.what) {
            case 100:
                floatView.dockDrawable = floatView.iconDrawable;
                ViewAnimator.animate(floatView.floatImage, 0, new FloatMoveAnimator(floatView), 200);
                return;
            case 150:
                floatView.dockDrawable = floatView.leftDrawable;
                ViewAnimator.animate(floatView.floatImage, 0, new FloatMoveAnimator(floatView), 200);
                return;
            case 500:
                // The deprecated int setAlpha uses a 0 to 255 scale, so 80 is roughly a third
                // opaque.
                floatView.floatImage.setAlpha(80);
                return;
            case 900:
                // The picture flip runs only while the ball is not tucked into an edge.
                if (floatView.dockSide == 0) {
                    ViewAnimator.animate(floatView.floatImage, 90, new FloatHideAnimator(floatView), 1000);
                }
                return;
            case 50:
                floatView.dockDrawable = floatView.rightDrawable;
                ViewAnimator.animate(floatView.floatImage, 0, new FloatMoveAnimator(floatView), 200);
                break;
        }
    }
}
