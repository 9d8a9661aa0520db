package com.lornera.moonnighhtliveclock;

import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part that Robolectric leaves out: the engine's surface holder hands out the canvas
 * that the test set, and counts the frames locked on it.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {
    public static Canvas canvas;
    public static int frames;

    @Implementation
    protected Canvas lockCanvas() {
        frames++;
        return canvas;
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }
}
