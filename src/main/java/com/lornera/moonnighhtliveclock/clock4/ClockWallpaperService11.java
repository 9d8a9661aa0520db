/*
 * Runs a live wallpaper whose engine redraws about every 20 ms through a Handler: a background
 * scaled to the surface, two images sliding rightward, the AnalogClock at a draggable spot, and a
 * spinning ball near the bottom. The loop starts in the constructor and whenever the wallpaper
 * becomes visible, and stops when it is hidden or its surface is destroyed. onSurfaceChanged sets
 * the sizes and positions the frames use. The displayHandSec preference is read at construction
 * and then kept current by a change listener.
 */
package com.lornera.moonnighhtliveclock.clock4;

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

public class ClockWallpaperService11 extends WallpaperService {



    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    private class ClockWallpaperEngine extends WallpaperService.Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener {


        /**
         * With no Looper argument this Handler binds to the thread that builds the engine, so
         * every frame runs there.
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
         * Hour, minute and second hand colors; AnalogClock also cycles through them for the date
         * text.
         */
        private int[] colors = { Color.RED,
                Color.BLUE, 0xFFA2BC16 };
        private boolean visible = true;
        private boolean displayHandSec;
        private SharedPreferences prefs;
        private AnalogClock clock;
        private Paint paint1; // hour
        private Paint paint2;
        private Paint paint3;
        private int x;
        private int y;
        Bitmap img1;
        Bitmap img2;
        Bitmap ball;
        Bitmap bgr, bgrOriginal;
        Bitmap bgrReverse;
        int angle;
        int X, Y;
        int bgrW, bgrH, ballW, ballH;
        int xclock;
        int yclock;
        int clocksize;
        int bgrScroll;
        boolean reverseBackroundFirst;

        public ClockWallpaperEngine() {
            prefs = PreferenceManager.getDefaultSharedPreferences(ClockWallpaperService11.this);
            // Registered here and unregistered in onDestroy, so changes apply while the engine lives.
            prefs.registerOnSharedPreferenceChangeListener(this);
            displayHandSec = prefs.getBoolean("displayHandSec", true);
            // paint1 draws the hour and minute hands and the centre cap, paint2 the second hand,
            // and paint3 the date text, whose look AnalogClock resets every frame.
            paint1 = new Paint(); // hour
            paint1.setAntiAlias(true);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(8f);

            paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(6f);

            paint3 = new Paint();
            paint3.setAntiAlias(true);
            paint3.setStyle(Paint.Style.STROKE);
            paint3.setStrokeWidth(3f);

            img1=BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj2);
            img2=BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj1);
            ball=BitmapFactory.decodeResource(getResources(), R.drawable.football);
            // bgrOriginal keeps the unscaled decode, so each surface change scales from the
            // source, not from an earlier scaled copy.
            bgr=bgrOriginal=BitmapFactory.decodeResource(getResources(), R.drawable.img11);
            angle = 0;

            ballW = ball.getWidth();
            ballH = ball.getHeight();

            y=200; // location image fly
            // The clock view is never attached to a window; its draw is called directly, so its
            // coordinates are canvas pixels.
            clock = new AnalogClock(getApplicationContext());
            setTouchEventsEnabled(true);

            handler.post(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                // Dropping the pending frame stops the loop; a frame already running will not
                // repost, because visible is false.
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
            this.width = width; // thiết lập chiều rộng bằng màn hình
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);

            // Images move 3 px per frame and restart at -160 once past width + 100; with width
            // 1080 that happens after 34 frames, at x 1182.
            x=width; // location beginning image fly
            // bgr is replaced by a copy of the decoded resource scaled to the new size.
            bgr=Bitmap.createScaledBitmap(bgrOriginal, width, height, true); // kích thước của hình nền

            X = width/2-ballW/2;
            Y =height-200;

            xclock = width/2;
            yclock = height/2;
            // Clock diameter is 39% of the width: 1080 gives 421.
            clocksize= (int) (width*.39f);


        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when no surface is ready; the frame is then skipped,
                // but the loop still reschedules.
                canvas = holder.lockCanvas(); // lock the surfaceHolder for editting
                if (canvas != null) {
                    draw(canvas); // draw something
                }
            } finally {
                if (canvas != null) {
                    // In finally, so the canvas is released even if drawing throws.
                    holder.unlockCanvasAndPost(canvas); //update screen with new changes
                }
            }
            // Removing before reposting keeps a single pending frame even when draw is also
            // reached from onVisibilityChanged or onOffsetsChanged; 20 ms caps the loop near 50
            // frames per second.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 20);
            }
        }



        private void draw(Canvas canvas) {
            canvas.drawBitmap(bgr, 0, 0, null);
            canvas.drawBitmap(img1,x,y,null);
            canvas.drawBitmap(img2,x+100,y+250,null);

            if(x>canvas.getWidth()+100){
                x=-160;
            }
            x+=3;



            // A fresh Date each frame keeps the clock current; config rescales the dial only when
            // clocksize has changed.
            clock.config(xclock,yclock,clocksize,  new Date(), paint1, paint2, paint3, colors, displayHandSec);
            clock.draw(canvas);

            angle += 3;
            // angle runs 0, 3, ..., 360, then 0; save and restore confine the rotation about the
            // ball's centre to the ball.
            if(angle>360) angle = 0;
            canvas.save();
            canvas.rotate(angle,X+ballW/2,Y+ballH/2);
            canvas.drawBitmap(ball,X,Y,null);
            canvas.restore();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xStep, float yStep, int xPixels, int yPixels) {
            // Draws a frame at once as the home screen scrolls.
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            int xc = (int)event.getX();
            int yc = (int)event.getY();
            switch (event.getAction() ){
                case MotionEvent.ACTION_MOVE:
                    // Dragging works only while the touch is inside the clock's bounding square;
                    // the clock then re-centres under the finger, so a move of more than half its
                    // size between events drops it.
                    if(xc>=xclock-clocksize/2 && xc<=xclock+clocksize/2 && yc>=yclock-clocksize/2 && yc<=yclock+clocksize/2){
                        xclock=xc;
                        yclock=yc;
                    }
                    break;
                default:break;
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if ("displayHandSec".equals(key)) {
                displayHandSec = sharedPreferences.getBoolean("displayHandSec", true);
            }

        }
    }
}
