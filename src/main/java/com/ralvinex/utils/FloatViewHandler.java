package com.ralvinex.utils;

final class FloatViewHandler extends android.os.Handler {
    final FloatView floatView;

    FloatViewHandler(FloatView fv) {
        floatView = fv;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(android.os.Message msg) {
        // Message codes: 100, 150 and 50 swap the extra drawable to the icon, left or right image
        // and run a 200 ms move animation. 500 dims the ball. 900 starts the hide animation.
        switch (msg.what) {
            case 100:
                floatView.extraDrawable = floatView.iconDrawable;
                FloatMoveAnimator animator = new FloatMoveAnimator(floatView, (byte) 0);
                ViewAnimator.animate(floatView.floatImage, 0, animator, 200);
                return;
            case 150:
                floatView.extraDrawable = floatView.leftDrawable;
                FloatMoveAnimator lAnimator = new FloatMoveAnimator(floatView, (byte) 0);
                ViewAnimator.animate(floatView.floatImage, 0, lAnimator, 200);
                return;
            case 500:
                // The deprecated int setAlpha uses a 0 to 255 scale, so 80 is roughly a third
                // opaque.
                floatView.floatImage.setAlpha(80);
                return;
            case 900:
                // The hide animation runs only when the dock offset is zero, which keeps it from
                // repeating on a ball that is already offset.
                if (floatView.dockOffset == 0) {
                    FloatHideAnimator f = new FloatHideAnimator(floatView, (byte) 0);
                    ViewAnimator.animate(floatView.floatImage, 90, f, 1000);
                }
                return;
            case 50:
                floatView.extraDrawable = floatView.rightDrawable;
                FloatMoveAnimator rAnimator = new FloatMoveAnimator(floatView, (byte) 0);
                ViewAnimator.animate(floatView.floatImage, 0, rAnimator, 200);
                break;
        }
    }
}
