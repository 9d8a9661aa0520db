/*
 * Runs a live wallpaper that redraws about every 20 ms. Each frame paints a scaled background
 * image, two bitmaps drifting right and wrapping, an analog clock set to the current time, and a
 * ball spinning near the bottom. A Handler schedules one Runnable that locks the surface canvas,
 * paints the layers in order and reposts itself while the wallpaper is visible. Surface changes
 * reset all positions and rescale the background, a touch move can drag the clock, and a shared
 * preference toggles the second hand.
 */
package com.lornera.moonnighhtliveclock.clock3;

import android.content.SharedPreferences;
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
import com.lornera.moonnighhtliveclock.clock5.AnalogClock;

import java.util.Date;

public class ClockWallpaperService5 extends WallpaperService {

    /**
     * Each call builds a separate engine with its own Handler, bitmaps and preference listener.
     */
    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    private class ClockWallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        int bgrH;
        Bitmap bgrReverse;
        int bgrScroll;
        int bgrW;
        private Paint paint;
        boolean reverseBackroundFirst;
        private final Handler handler = new Handler();
        /**
         * draw() clears pending copies before reposting, so at most one frame is queued at a time.
         */
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        private int[] colors = {Color.RED, Color.BLUE, 0xffa2bc16};
        /**
         * Starts true so the loop begun in the constructor keeps rescheduling before any
         * visibility callback arrives.
         */
        private boolean visible = true;
        private SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ClockWallpaperService5.this);
        private boolean displayHandSec;
        private Paint paint1;
        private Paint paint2;
        private Paint paint3;
        int ballW;
        int ballH;
        private int y;
        private int width;
        private int height;
        private AnalogClock clock;

        public ClockWallpaperEngine() {
            // Unregistered in onDestroy; the second hand shows until the preference is
            // set false.
            prefs.registerOnSharedPreferenceChangeListener(this);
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

            // bgrOriginal keeps the unscaled decode, so each resize scales from the source image
            // rather than from an earlier scaled copy.
            img1=BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj2);
            img2=BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj1);
            ball=BitmapFactory.decodeResource(getResources(), R.drawable.football);
            bgr=bgrOriginal=BitmapFactory.decodeResource(getResources(), R.drawable.img5);
            angle =0;
            ballW = ball.getWidth();
            ballH = ball.getHeight();

            y = 200;

            clock = new AnalogClock(getApplicationContext());
            setTouchEventsEnabled(true);
            // Starts the frame loop before any surface size is known.
            handler.post(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Showing the wallpaper posts a frame at once; hiding it drops the queued frame, and
            // draw() stops reposting.
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            this.width = width;
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);
            // The flyers restart at the right edge and only show after they wrap to -160.
            x=width;
            // Each surface change scales the decoded bitmap to the new width and height.
            bgr=Bitmap.createScaledBitmap(bgrOriginal, width, height, true);

            // Centres the ball horizontally: width 1080 and a 100 px ball give X = 540 - 50 = 490,
            // with its top 200 px above the bottom.
            X=width/2-ballW/2;
            Y=height-200;
            xclock=width/2;
            yclock=height/2;
            // Clock size is 39% of the width, truncated, so width 1080 gives 421; any dragged
            // position is reset here too.
            clocksize=(int)(width*0.39f);
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // If lockCanvas returns null, the frame is skipped but still rescheduled below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                if (canvas != null) { // if an error occurs, unlock guaranteed
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clears any copy queued by onVisibilityChanged or onOffsetsChanged, so extra calls do
            // not stack parallel loops.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                // A 20 ms delay caps the loop near 50 frames a second.
                handler.postDelayed(drawRunner,20);
            }
        }

        private int x;
        Bitmap img1;
        Bitmap img2;
        Bitmap ball;
        Bitmap bgr, bgrOriginal;
        int X,Y;
        int angle;
        int clocksize,xclock,yclock;
        /**
         * Paints back to front: the background covers the last frame, then the flyers, the clock
         * and the ball on top.
         */
        private void draw(Canvas canvas) {

            canvas.drawBitmap(bgr, 0, 0, null);
            canvas.drawBitmap(img1,x,y,null);
            canvas.drawBitmap(img2,x+100,y+250,null);

            // With a 1080 px canvas and a start of 1080, x reaches 1182, passes 1180, drops to
            // -160 and becomes -157 in the same frame.
            if(x>canvas.getWidth()+100) {
                x=-160;
            }
            x+=3;

            // A fresh Date each frame keeps the hands current, and a changed displayHandSec shows
            // on the next frame.
            clock.config(xclock, yclock, clocksize, new Date(), paint1, paint2,
                    paint3, colors, displayHandSec);
            clock.draw(canvas);

            // Steps 3 degrees a frame; 360 is still drawn, then 363 resets to 0.
            angle+=3;
            if(angle>360)
            {
                angle=0;
            }

            // save/restore keep the rotation about the ball's centre from affecting later frames.
            canvas.save();
            canvas.rotate(angle, X + ballW / 2, Y + ballH / 2);

            canvas.drawBitmap(ball, X, Y, null);
            canvas.restore();

        }


        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            // Draws an extra frame when the offsets change; the offset values are not used.
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            int xc=(int)event.getX();
            int yc=(int)event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_MOVE:
                    // drag the clock when the move starts inside it
                    if(xc>=xclock-(clocksize/2) && xc <=xclock+(clocksize/2)
                            && yc>=(yclock-(clocksize/2)) && yc <=(yclock + (clocksize/2)))
                    {
                        // The hit box is a square of side clocksize: centre 540 with size 421
                        // accepts x from 330 to 750, and the centre then follows the finger.
                        xclock=xc;
                        yclock=yc;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            // Other keys are ignored; a removed key shows the second hand again through the true
            // default.
            if ("displayHandSec".equals(key)) {
                displayHandSec = sharedPreferences.getBoolean(
                        "displayHandSec", true);
            }
        }
    }

}
