package com.valrotia.thestoryofcrypto;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that reports single tap up events as handled
 */
public class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {
    /**
     * Reports every single tap-up as handled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        return true;
    }
}
