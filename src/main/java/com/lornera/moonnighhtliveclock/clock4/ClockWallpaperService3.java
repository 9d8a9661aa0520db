/*
 * Runs a live wallpaper that repaints roughly every 20 ms: a scaled background, two sprites moving
 * right, an analog clock showing the current time and a spinning ball. The constructor loads the
 * bitmaps and paints and starts the loop, and onSurfaceChanged sizes the background and places the
 * clock and ball. Each draw() locks the surface, paints one frame, posts it and re-posts itself
 * only while visible is true. Dragging moves the clock centre, and a preference listener turns the
 * second hand on or off.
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

public class ClockWallpaperService3 extends WallpaperService {
	private class ClockWallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private final Handler handler = new Handler();
		/**
		 * Runs one frame; because draw() posts this runnable again, it forms the animation loop.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private int width;
		private int height;
		private AnalogClock clock;
		private int[] colors;
		private boolean visible = true;
		private SharedPreferences prefs;
		private boolean displayHandSec;
		private Paint paint1;
		private Paint paint2;
		private Paint paint3;
		private Paint paint;
		private int y;
		private int x;
		int X;
		
		int Y;
		int angle;
		int ballW;
		int ballH;
		int xclock;
		int yclock;
		int clocksize;
		Bitmap img1, img2, ball, bgr, bgrOriginal;
		Bitmap bgrReverse;
		int bgrH;
		int bgrW;
		int bgrScroll;
		boolean reverseBackroundFirst;

		public ClockWallpaperEngine() {
			colors = new int[] { Color.RED, Color.BLUE, 0xFFA2BC16 };
			prefs = PreferenceManager
					.getDefaultSharedPreferences(ClockWallpaperService3.this);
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

			img1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.flyingoj2);
			img2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.flyingoj1);
			ball = BitmapFactory.decodeResource(getResources(),
					R.drawable.football);
			// The unscaled bitmap is kept so every surface change rescales from it rather than
			// from an earlier scaled copy.
			bgr = bgrOriginal = BitmapFactory.decodeResource(getResources(),
					R.drawable.img3);
			angle = 0;

			ballW = ball.getWidth();
			ballH = ball.getHeight();
			y = 200;
			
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
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible stops draw() from scheduling another frame, and removing callbacks
			// drops the one already queued.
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
			// Starts the sprites at the right edge, so they travel off-screen before wrapping;
			// with width 1080, x climbs by 3 from 1080 until it reaches 1182 (> 1180), about 34
			// frames, then jumps to -160.
			x = width;
			bgr = Bitmap.createScaledBitmap(bgrOriginal, width, height, true);

			X = width/2 - ballW / 2;
			Y = height - 200;

			xclock = width/2;
			yclock = height/2;
			// The clock is 39% of the width, e.g. 421 px on a 1080 px surface; the same value
			// sizes the touch square in onTouchEvent.
			clocksize = (int) (width * 0.39f);
		}

		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas returns null when the surface cannot be locked; the frame is then
				// skipped but the next one is still scheduled.
				canvas = holder.lockCanvas();
				if (canvas != null)
					draw(canvas);
			} finally {
				// Posting in finally keeps the surface from staying locked if painting throws.
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			// Removing pending callbacks first keeps a single frame queued, since
			// onVisibilityChanged and onOffsetsChanged also start frames.
			handler.removeCallbacks(drawRunner);
			if (visible)
				handler.postDelayed(drawRunner, 20);
		}

		private void draw(Canvas canvas) {
			canvas.drawBitmap(bgr, 0, 0, null);
			canvas.drawBitmap(img1, x, y, null);
			canvas.drawBitmap(img2, x + 100, y + 250, null);
			// The sprites move 3 pixels right per frame and restart at -160, off the left edge,
			// once x passes the width + 100.
			if (x > canvas.getWidth() + 100) {
				x = -160;
			}
			x += 3;
			clock.config(xclock, yclock, clocksize, new Date(),
							paint1, paint2, paint3,
							colors, displayHandSec);
			clock.draw(canvas);

			// At 3 degrees per 20 ms frame the ball turns once in about 2.4 s; 363 is the first
			// value above 360 and resets to 0.
			angle += 3;
			if (angle > 360)
				angle = 0;
			canvas.save();
			canvas.rotate(angle, X + ballW / 2, Y + ballH / 2);
			canvas.drawBitmap(ball, X, Y, null);
			canvas.restore();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			draw();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			int xc = (int) event.getX();
			int yc = (int) event.getY();
			switch (event.getAction()) {
			// A move counts only inside a square of side clocksize around the clock centre; e.g.
			// centre 540 and size 421 accept x from 330 to 750.
			case MotionEvent.ACTION_MOVE:
				// drag the clock when the touch lies within its bounds
				if(xc >= xclock-(clocksize/2) && xc <= xclock+(clocksize/2)) {
					if(yc >= yclock-(clocksize/2) && yc <= yclock+(clocksize/2)) {
						xclock = xc;
						yclock = yc;
					}
				}
			}
		}

	

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			// The new value takes effect on the next frame's clock.config call.
			if ("displayHandSec".equals(key)) {
				displayHandSec = sharedPreferences.getBoolean("displayHandSec",
						true);
			}
		}

	}

	@Override
	public Engine onCreateEngine() {
		return new ClockWallpaperEngine();
	}
}
