/*
 * Animates a live wallpaper over the img8 background, which is scaled to the surface: two bitmaps
 * drift rightward, an AnalogClock shows the current time and a ball rotates near the bottom edge.
 * A Handler runs drawRunner, and each frame re-posts it 20 ms later while visible; visibility and
 * surface-destroyed callbacks start or cancel that chain. onSurfaceChanged sets the sprite, ball
 * and clock geometry. A drag that starts on the clock moves it, and the displayHandSec preference
 * is re-read on change and handed to the clock each frame.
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

public class ClockWallpaperService8 extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new ClockWallpaperEngine();
	}

	private class ClockWallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		private final Handler handler = new Handler();
		/**
		 * A single Runnable instance is posted throughout, which lets removeCallbacks(drawRunner)
		 * find and cancel the pending frame.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		private Paint paint;
		private AnalogClock clock;
		private int width;
		private int height;
		private int x;
		private int y;
		private int[] colors = { Color.RED, Color.BLUE, 0xffa2bc16 };

		private boolean visible = true;
		private SharedPreferences prefs;
		private boolean displayHandSec;
		private Paint paint1;
		private Paint paint2;
		private Paint paint3;
		int xclock, yclock, clocksize;
		
		Bitmap img1,img2,ball,bgr,bgrOriginal;
		int angle,ballW,ballH,X,Y;
		
		int bgrW,bgrH,bgrScroll;
		Bitmap bgrReverse;
		boolean reverseBackroundFirst;
		
		public ClockWallpaperEngine() {
			prefs = PreferenceManager
					.getDefaultSharedPreferences(ClockWallpaperService8.this);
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
			
			img1 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj2);
			img2 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj1);
			ball = BitmapFactory.decodeResource(getResources(), R.drawable.football);
			// The unscaled decode stays in bgrOriginal so every resize scales from the source
			// image.
			bgr = bgrOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.img8);
			angle = 0;
			ballW = ball.getWidth();
			ballH = ball.getHeight();
			y =200;
			clock = new AnalogClock(getApplicationContext());
			setTouchEventsEnabled(true);
			// Before a surface exists, lockCanvas returns null; the frame is skipped but the loop
			// keeps rescheduling.
			handler.post(drawRunner);
		}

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
			// With the flag false, a frame in progress will not schedule another.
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
			x = width;
			bgr = Bitmap.createScaledBitmap(bgrOriginal, width, height, true);
			X = width/2 - ballW/2;
			Y = height-200;
			xclock = width / 2;
			yclock = height / 2;
			// Example: width 1080 gives (int) 421.2 = 421.
			clocksize = (int) (width * 0.39f);
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */
		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					draw(c);
				}
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			// Removing any pending post first means extra draw() calls from onOffsetsChanged never
			// leave two chained loops running at once.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, 20);
			}
		}

		private void draw(Canvas c) {
			c.drawBitmap(bgr, 0, 0, null);
			c.drawBitmap(img1, x, y, null);
			c.drawBitmap(img2, x + 100, y + 250, null);
			// Wrap check on the drawn position: starting at 1080 on a 1080 px canvas, x steps by 3
			// to 1182 (first above 1180), then becomes -160 and -157 after the step.
			if (x > c.getWidth() + 100)
				x = -160;
			x += 3;
			clock.config(xclock, yclock, clocksize, new Date(), paint1, paint2,
					paint3, colors, displayHandSec);
			clock.draw(c);
			// Sequence 0, 3, ..., 360, then 363 > 360 resets it to 0: 121 frames per full turn.
			angle = angle + 3;
			if(angle>360)
				angle = 0;
			
			c.save(); 
			c.rotate(angle, X+ballW/2, Y+ballH/2);
			c.drawBitmap(ball, X, Y, null);
			c.restore();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			draw();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_MOVE:
				int xc = (int)event.getX();
				int yc = (int)event.getY();
				// Touch must land in a square of side clocksize centred on the clock; e.g.
				// clocksize 421 at xclock 540 accepts x 330 to 750, then the centre snaps to the
				// finger.
				if((xc >= xclock - clocksize/2 && xc <= xclock + clocksize/2)
						&& (yc >= yclock - clocksize/2 && yc <= yclock + clocksize/2)) {
					xclock = xc; yclock=yc;
				}			
				break;
			default:
				break;
			}
		}
	
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if ("displayHandSec".equals(key)) {
				// Default true matches the constructor; changes to other keys do nothing.
				displayHandSec = sharedPreferences.getBoolean(key, true);
			}
		}
	}
}
