/*
 * Draws a live wallpaper combining a stretched background image, two sprites that travel across
 * the screen, an analog clock that can be dragged, and a ball turning in place near the bottom.
 * Construction loads the resources and paints and posts the first frame. onSurfaceChanged fits the
 * background and lays out the ball and clock for the current size. The draw method renders and
 * reschedules itself every 20 ms while visible, while the visibility and surface callbacks halt
 * it. Move events reposition the clock, and a preference listener updates whether its second hand
 * shows.
 */
package com.lornera.moonnighhtliveclock.clock2;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lornera.moonnighhtliveclock.R;
import com.lornera.moonnighhtliveclock.clock5.AnalogClock;

import java.util.Date;

public class ClockWallpaperService6 extends WallpaperService
{

    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    private class ClockWallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        Bitmap img1;
        Bitmap img2;
        Bitmap ball;
        Bitmap bgr, bgrOriginal;
        Bitmap bgrReverse;

        int angle;
        int ballW;
        int ballH;

        int X;
        int Y;

        int bgrW;
        int bgrH;

        int xclock;
        int yclock;
        int clocksize;
        boolean reverseBackroundFirst;

        /**
         * Without a looper argument, this Handler uses the constructing thread's looper, which
         * runs every drawRunner.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            public void run() {
                draw();
            }
        };
        /**
         * Passed along with the three paints to AnalogClock.config on each frame.
         */
        private int[] colors = new int[] { Color.RED, Color.BLUE, 0xffa2bc16 };

        private AnalogClock clock;
        private Paint paint;
        private Paint paint1;
        private Paint paint2;
        private Paint paint3;
        private int height;
        private int width;
        private int y;
        /**
         * Position of the leading sprite; the second is offset by 100 px right and 250 px down, so
         * one value moves both.
         */
        private int x;
        /**
         * While false, draw does not queue another frame.
         */
        private boolean visible = true;
        private SharedPreferences prefs;
        private boolean displayHandSec;

        /**
         * The first frame is posted before onSurfaceChanged, so it shows the original-size
         * background, with the layout fields still zero.
         */
        public ClockWallpaperEngine() {
            prefs = PreferenceManager.getDefaultSharedPreferences(ClockWallpaperService6.this);
            prefs.registerOnSharedPreferenceChangeListener(this);

            displayHandSec = prefs.getBoolean("displayHandSec", true);

            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(8);


            paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(6);


            paint3 = new Paint();
            paint3.setAntiAlias(true);
            paint3.setStyle(Paint.Style.STROKE);
            paint3.setStrokeWidth(3);


            //init
            img1 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj2);
            img2 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj1);
            ball = BitmapFactory.decodeResource(getResources(), R.drawable.football);
            bgr = bgrOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.img6);

            angle = 0;

            // Used to centre the ball horizontally and to pick its centre as the rotation pivot.
            ballW = ball.getWidth();
            ballH =  ball.getHeight();

            y = 200;

            clock = new AnalogClock(getApplicationContext());
            setTouchEventsEnabled(true);
            //draw
            handler.post(drawRunner);
        }

        /**
         * Extra posts are harmless, because draw clears all queued runners before it queues the
         * next one.
         */
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // A frame that is mid-draw reads this and does not requeue itself.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Recomputing on each change re-centres the clock, discarding any drag, and sends the
         * sprites back to the right edge.
         */
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height)
        {
            this.width = width;
            this.height = height;

            super.onSurfaceChanged(holder, format, width, height);
            x = width;
            //set for bgr
            bgr = Bitmap.createScaledBitmap(bgrOriginal, width, height, true);

            // The ball's left edge is half its width left of the centre line, and its top is 200
            // px above the bottom.
            X = width/2 - ballW/2;
            Y = height - 200;

            xclock = width/2;
            yclock = height/2;
            // 39% of the width; for example, 1440 px gives (int) 561.6 = 561, with a hit area of
            // 280 px each way from the centre.
            clocksize = (int)(width * 0.39f);
        }

        /**
         * finally always posts a locked canvas. removeCallbacks followed by postDelayed(20) keeps
         * a single pending frame, even when onOffsetsChanged or onVisibilityChanged also triggered
         * drawing.
         */
        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 20);
            }
        }

        /**
         * Later draws cover earlier ones, so the ball ends up on top of the clock, the sprites and
         * the background.
         */
        private void draw(Canvas c) {
            c.drawBitmap(bgr, 0, 0, null);
            c.drawBitmap(img1, x, y, null);
            c.drawBitmap(img2, x + 100, y+250, null);
            // Past the width + 100 the sprites restart at -160, then step to -157.
            if(x > c.getWidth() + 100) {
                x = -160;
            }
            x += 3;

            //clock
            clock.config(xclock, yclock, clocksize,  new Date(), paint1, paint2, paint3, colors, displayHandSec);
            // The current Date is supplied every frame, so the clock always reflects now.
            clock.draw(c);

            //rotation
             angle += 3;
            // 3 degrees per frame, and past 360 the angle restarts at 0.
            if (angle > 360) {
                angle = 0;
            }

            // Rotating about the ball's centre between save and restore leaves the canvas
            // unrotated for the next frame.
            c.save(); //save the unrotate canvas
           c.rotate(angle, X + ballW/2, Y+ballH/2);

            c.drawBitmap(ball,X, Y, null); //anh rotation ve
            c.restore(); //Restore the unrotated canvas back to its original
        }

        /**
         * A home-screen scroll forces an immediate redraw; draw keeps only one runner queued
         * afterwards.
         */
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            draw();
        }

        /**
         * Only drags are handled: a move event inside the clock's square recentres it on the
         * finger. A move that lands outside the square, for example after a fast swipe, leaves the
         * clock where it was.
         */
        public void onTouchEvent(MotionEvent event) {
            int xc = (int)event.getX();
            int yc = (int)event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // drag the clock when the touch is inside its bounds
                    if(xc >= (xclock - clocksize/2) && xc <= (xclock + clocksize/2)) {
                        if(yc >= (yclock - clocksize/2) && yc <= (yclock + clocksize/2)) {
                            xclock = xc;
                            yclock = yc;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPreferences, String key) {

            // The new flag is read by the next frame's config call.
            if ("displayHandSec".equals(key)) {
                displayHandSec = sharedPreferences.getBoolean(
                        "displayHandSec", true);
            }
        }
    }

}
