package com.ralvinex.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D about an axis through (centerX, centerY): the Y axis (a left-right flip), or
 * the X axis (a top-bottom flip) when vertical is true. At 90 or -90 degrees the view is edge-on
 * and cannot be seen, which is where the float ball swaps its picture.
 */
public class Flip3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final boolean vertical;
    private Camera camera;

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                           boolean vertical) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.vertical = vertical;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is made here, not in the constructor; initialize runs before the first
        // applyTransformation.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // This is a linear blend of the angles: from -90 to 0 at interpolatedTime 0.5 gives -45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore stop each frame's rotation from stacking on the previous one.
        camera.save();
        if (vertical) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Rotate about the centre instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        // preTranslate acts before the camera matrix and postTranslate after it, so swapping them
        // turns the view about the wrong point.
        matrix.postTranslate(centerX, centerY);
    }
}
