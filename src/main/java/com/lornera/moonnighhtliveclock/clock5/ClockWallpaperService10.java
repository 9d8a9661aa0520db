/*
 * Shows a live wallpaper that redraws itself about every 20 ms while visible. The wallpaper has a
 * background stretched to the surface, two sprites sliding right and wrapping around, an
 * AnalogClock showing the current time, and a ball turning in place near the bottom. drawRunner
 * calls draw(), which locks, paints and posts the canvas, then queues itself again only while
 * visible is true. onSurfaceChanged supplies the sizes and positions that drawing reads. Touch
 * drags move the clock, and a preference listener toggles the second hand.
 */
package com.lornera.moonnighhtliveclock.clock5;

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

import java.util.Date;

public class ClockWallpaperService10 extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    private class ClockWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Every start or stop of the frame loop goes through this handler, by posting or removing
         * the single drawRunner task.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private Paint paint;
        private int width;
        private int height;
        /**
         * Hour, minute and second hand colors in that order; AnalogClock cycles through the same
         * three for its caption.
         */
        private int[] colors = {Color.RED, Color.BLUE, 0xFFA2BC16};
        private boolean visible = true;
        private SharedPreferences prefs;
        private boolean displayHandSec;
        private Paint paint1;
        private Paint paint2;
        private Paint paint3;
        /**
         * First sprite's left edge; set to the surface width in onSurfaceChanged, then moved 3
         * pixels each frame.
         */
        private int x;
        private int y;
        private AnalogClock clock;
        Bitmap img1;
        Bitmap img2;
        Bitmap ball;
        Bitmap bgr, bgrOriginal;
        int angle;
        int ballW, ballH;
        int X, Y;
        //Clock
        int xclock, yclock;
        int clocksize;
        int bgrW,bgrH;
        boolean reverseBackroundFirst;
        int  bgrScroll;

        Bitmap bgrReverse;

        public ClockWallpaperEngine() {
            prefs = PreferenceManager.getDefaultSharedPreferences(ClockWallpaperService10.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Read once here; onSharedPreferenceChanged applies later changes, and the default
            // keeps the second hand shown.
            displayHandSec = prefs.getBoolean("displayHandSec", true);

            //config

            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setStyle(Paint.Style.STROKE);
            // paint1 is used for the hour and minute hands and the hub, paint2 for the second hand
            // and paint3 for the caption, all stroked.
            paint1.setStrokeWidth(8);

            paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(6);

            paint3 = new Paint();
            paint3.setAntiAlias(true);
            paint3.setStyle(Paint.Style.STROKE);
            paint3.setStrokeWidth(3);

            img1 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj2);
            img2 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj1);
            ball = BitmapFactory.decodeResource(getResources(), R.drawable.football);
            bgr = bgrOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.img10);
            angle = 0;
            ballW = ball.getWidth();
            ballH = ball.getHeight();
            // img1
            y = 200;

            //clock
            clock = new AnalogClock(getApplicationContext());
            setTouchEventsEnabled(true);

            // Starts the loop; no painting happens while lockCanvas returns null.
            handler.post(drawRunner);
        }



        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // This may queue a second run, but draw() removes pending runs before queuing the
                // next, leaving one loop.
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With visible false, draw() no longer reschedules once the surface is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Matches the registration made in the constructor.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.width = width;
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);
            x=width;
            // resize
            bgr = Bitmap.createScaledBitmap(bgrOriginal, width, height, true);

            // The ball is centered horizontally, with its top 200 pixels above the bottom edge.
            X = width / 2 - ballW / 2;
            Y = height - 200;
            xclock = width / 2;
            yclock = height / 2;
            // The dial is 39 percent of the width; at 1080 that is 421 pixels, centered at (540,
            // height / 2).
            clocksize = (int) (width * 0.39F);
        }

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
                    // Unlocking inside finally frees the surface even when drawing throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing pending runs first leaves one scheduled frame, even when onOffsetsChanged
            // calls draw() too.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 20);
            }
        }

        private void draw(Canvas canvas) {
            canvas.drawBitmap(bgr, 0, 0, null);
            canvas.drawBitmap(img1, x, y, null);
            canvas.drawBitmap(img2, x + 100, y + 250, null);
            // For a width of 1080, x goes 1080, 1083, … 1182, which is the first value over 1180,
            // then resets and is next drawn at -157, just off the left side.
            if (x > canvas.getWidth() + 100) {
                x = -160;
            }
            x += 3;
            // Passing a new Date each frame keeps the clock on the current time.
            clock.config(xclock, yclock, clocksize, new Date(), paint1, paint2, paint3, colors, displayHandSec);
            clock.draw(canvas);
            // Three degrees per frame, with a reset to 0 after 360, so one full turn takes 121
            // frames.
            angle = angle + 3;
            if (angle > 360) {
                angle = 0;
            }
            canvas.save();
            // The ball turns about its own center, and restore keeps that rotation from affecting
            // later drawing.
            canvas.rotate(angle, X + ballW / 2, Y + ballH / 2);
            canvas.drawBitmap(ball, X, Y, null);
            canvas.restore();

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            int xc = (int) event.getX();
            int yc = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A move event shifts the clock only if it falls inside the square of side
                    // clocksize around the center. With clocksize 421 and center x 540, x must lie
                    // from 330 to 750. A drag that outruns the square stops moving the clock.
                    if (xc >= xclock - clocksize / 2 && xc <= xclock + clocksize / 2
                            && yc >= yclock - clocksize / 2 && yc <= yclock + clocksize / 2) {
                        xclock = xc;
                        yclock = yc;
                    }
                    break;
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to other keys have no effect.
            if ("displayHandSec".equals(key)) {
                displayHandSec = sharedPreferences.getBoolean("displayHandSec", true);
            }
        }


    }
}
