/*
 * Animates a live wallpaper about every 20 ms, drawing a background stretched to the surface, two
 * sprites crossing rightward, an AnalogClock the user can drag, and a spinning ball near the
 * bottom. drawRunner is posted to a Handler; draw() locks the canvas, paints one frame, unlocks it
 * and queues itself again while visible. Visibility loss and surface destruction remove pending
 * runs, stopping the loop. onSurfaceChanged derives the scaled background and every position the
 * frames use, and a preference listener keeps the second-hand switch up to date.
 */
package com.lornera.moonnighhtliveclock.clock1;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lornera.moonnighhtliveclock.R;

import java.util.Date;

public class ClockWallpaperService11 extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    /**
     * One engine per wallpaper instance. It follows the "displayHandSec" preference until it is
     * destroyed.
     */
    private class ClockWallpaperEngine extends Engine
            implements OnSharedPreferenceChangeListener {

        /**
         * The no-argument Handler binds to the constructing thread's looper, so all frames run on
         * that thread.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private Paint paint;
        /**
         * Hour hand uses index 0, minute hand and centre dot index 1, second hand index 2; the
         * date text rotates through all three.
         */
        private int[] colors = {Color.RED, Color.BLUE, 0xffa2bc16};

        /**
         * Begins true so the loop the constructor posts runs until a visibility callback arrives.
         */
        private boolean visible = true;
        private SharedPreferences prefs;
        private boolean displayHandSec;
        private Paint paint1;
        private Paint paint2;
        private Paint paint3;
        private int width;
        private int height;
        /**
         * First sprite's top-left; the second is offset by 100 px across and 250 px down.
         */
        private int x;
        private int y;
        Bitmap bgrReverse;
        Bitmap img1, img2, ball, bgr, bgrOriginal;
        int angle;
        int ballW, ballH;
        /**
         * Top-left of the ball bitmap.
         */
        int X, Y;
        /**
         * Clock centre and dial diameter in pixels, with the centre moved by dragging.
         */
        int xclock, yclock, clocksize;
        boolean reverseBackroundFirst;
        int bgrW;
        int bgrH;
        int bgrScroll;

        private AnalogClock clock;

        public ClockWallpaperEngine() {
            prefs = PreferenceManager.getDefaultSharedPreferences(
                    ClockWallpaperService11.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // True is used if the preference was never stored.
            displayHandSec = prefs.getBoolean("displayHandSec", true);

            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setStyle(Style.STROKE);
            paint1.setStrokeWidth(8);

            paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setStyle(Style.STROKE);
            paint2.setStrokeWidth(6);

            paint3 = new Paint();
            paint3.setAntiAlias(true);
            paint3.setStyle(Style.STROKE);
            paint3.setStrokeWidth(3);
            img1 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.flyingoj2);
            img2 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.flyingoj1);
            ball = BitmapFactory.decodeResource(getResources(),
                    R.drawable.football);
            bgr = bgrOriginal = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img11);



            angle = 0;
            ballW = ball.getWidth();
            ballH = ball.getHeight();
            y = 200;

            clock = new AnalogClock(getApplicationContext());
            setTouchEventsEnabled(true);
            // Starts drawing straight away, before a surface size is known.
            handler.post(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Extra posts do not double the loop, since draw() removes pending runs before
                // posting the next.
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Undoes the constructor's listener registration.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.width = width;
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);
            // The first sprite starts at the right edge and drifts further right before wrapping.
            x = width;

            // Rescaled from the untouched original, so several size changes never compound
            // resampling loss.
            bgr = Bitmap.createScaledBitmap(bgrOriginal, width, height, true);

            // Ball centred across the width, 200 px up from the bottom.
            X = width / 2 - ballW / 2;
            Y = height - 200;

            xclock = width / 2;
            yclock = height / 2;

            // Dial diameter is 39% of the width; 1440 px gives 561 and radius 280.
            clocksize = (int) (width * 0.39f);

        }


        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                // lockCanvas returns null if the surface is unavailable; the frame is skipped but
                // rescheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    // Released in finally so an exception while drawing cannot keep the surface
                    // locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Clearing before posting keeps exactly one pending run, including when
            // onOffsetsChanged calls draw().
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 20);
            }
        }

        private void draw(Canvas canvas) {

            canvas.drawBitmap(bgr, 0, 0, null);
            canvas.drawBitmap(img1, x, y, null);
            canvas.drawBitmap(img2, x + 100, y + 250, null);
            // The check runs before the 3 px step: at width 1440, x wraps to -160 once it exceeds
            // 1540.
            if (x > canvas.getWidth() + 100) x = -160;
            x += 3;
            // The clock is used only as a painter: given the current time each frame, its draw()
            // paints onto this canvas via onDraw.
            clock.config(xclock, yclock, clocksize, new Date(), paint1,
                    paint2, paint3, colors, displayHandSec);
            clock.draw(canvas);

            // At 3 degrees a frame the ball turns once in about 120 frames, restarting at 0 after
            // passing 360.
            angle += 3;
            if (angle > 360) angle = 0;

            canvas.save();
            // Rotation is about the ball's centre, and restore undoes it before the next frame.
            canvas.rotate(angle, X + ballW / 2, Y + ballH / 2);
            canvas.drawBitmap(ball, X, Y, null);
            canvas.restore();

        }


        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset,
                                     int yPixelOffset) {
            // The offsets are not used; scrolling just triggers an extra frame.
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            int xc = (int) event.getX();
            int yc = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // drag the clock while the touch stays within its bounds
                    if (xc >= xclock - clocksize / 2 && xc <= xclock + clocksize / 2 &&
                            yc >= yclock - clocksize / 2 && yc <= yclock + clocksize / 2) {
                        xclock = xc;
                        yclock = yc;
                    }
                    break;

            }


        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if ("displayHandSec".equals(key)) {
                // Falls back to true, the same default as in the constructor.
                displayHandSec = sharedPreferences.getBoolean("displayHandSec", true);
            }
        }

    }
}
