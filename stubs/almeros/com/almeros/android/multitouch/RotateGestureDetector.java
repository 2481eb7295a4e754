/*
 * Stand-in for Almeros' android-gesture-detectors RotateGestureDetector (not served; the app
 * carried a shrunk copy): tells the listener how far the line between the first two fingers turned
 * since the last move.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private double previousAngle;
    private double currentAngle;

    /**
     * The context is ignored here, so touches near the screen edge are not held back, unlike the
     * library, whose two-finger detectors read the edge slop from the context's ViewConfiguration.
     */
    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            previousAngle = currentAngle = angle(event);
            inProgress = listener.onRotateBegin(this);
        } else if (action == MotionEvent.ACTION_MOVE && inProgress && event.getPointerCount() >= 2) {
            currentAngle = angle(event);
            if (listener.onRotate(this)) {
                previousAngle = currentAngle;
            }
        } else if (inProgress && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            inProgress = false;
            listener.onRotateEnd(this);
        }
        return true;
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    /**
     * @return degrees the fingers turned since the last handled move (positive is
     * counter-clockwise on screen)
     */
    public float getRotationDegreesDelta() {
        double delta = Math.toDegrees(previousAngle - currentAngle);
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return (float) delta;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
