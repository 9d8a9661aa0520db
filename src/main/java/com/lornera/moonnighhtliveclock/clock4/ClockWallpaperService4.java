/*
 * Runs a live wallpaper that repaints about every 20 ms. Each frame draws a background scaled to
 * the surface, two bitmaps drifting rightward, an analog clock set to the current time, and a ball
 * spinning near the bottom. The constructor loads the bitmaps and starts the loop,
 * onSurfaceChanged sets the sizes and positions each frame reads, and draw() reposts itself
 * through the Handler while visible is true. Visibility and surface callbacks stop or restart that
 * loop, touch moves drag the clock, and a preference listener toggles the second hand.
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

public class ClockWallpaperService4 extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ClockWallpaperEngine();
	}

	private class ClockWallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		private final Handler handler = new Handler();

		private final Runnable drawRunner = new Runnable() {
			public void run() {
				draw();
			}
		};

		private int[] colors = { Color.RED, Color.BLUE, 0xFFA2BC16 };

		private boolean visible;
		private Paint paint;
		private boolean displayHandSec;
		private SharedPreferences prefs;
		private Paint paint1, paint2, paint3;
		private int width, height, x;

		Bitmap img1, img2, ball, bgr, bgrReverse, bgrOriginal;
		int bgrW, bgrH, X, Y, angle, ballW, ballH, bgrScroll, xclock, yclock,clocksize;
		private int y;
		boolean reverseBackroundFirst;
		private AnalogClock clock;

		ClockWallpaperEngine() {
			visible = true;
			prefs = PreferenceManager.getDefaultSharedPreferences(ClockWallpaperService4.this);
			// Unregistered in onDestroy.
			prefs.registerOnSharedPreferenceChangeListener(this);
			// Defaults to true when the key was never stored, so the second hand shows unless it
			// is turned off.
			displayHandSec = prefs.getBoolean("displayHandSec", true);
			
			paint1 = new Paint();
			paint1.setAntiAlias(true);
			paint1.setStyle(Paint.Style.STROKE);
			paint1.setStrokeWidth(8.0f);
			
			paint2 = new Paint();
			paint2.setAntiAlias(true);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setStrokeWidth(6.0f);
			
			paint3 = new Paint();
			paint3.setAntiAlias(true);
			paint3.setStyle(Paint.Style.STROKE);
			paint3.setStrokeWidth(3.0f);
			
			img1 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj2);
			img2 = BitmapFactory.decodeResource(getResources(), R.drawable.flyingoj1);			
			ball  = BitmapFactory.decodeResource(getResources(), R.drawable.football);
			// bgrOriginal keeps the decoded image so each resize scales from the source, not from
			// an earlier scaled copy.
			bgr   = bgrOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.img4);
			
			angle = 0;
			ballW = ball.getWidth();
			ballH = ball.getHeight();
			y = 200;
			
			
			clock =new AnalogClock(getApplicationContext());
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
			// Clearing visible as well stops a frame that is already running from reposting itself
			// after the surface is gone.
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
			// Starts the drifting bitmaps at the right edge; moving right 3 px a frame, they wrap
			// to -160 after about 34 frames.
			x = width;
			bgr=Bitmap.createScaledBitmap(bgrOriginal, width, height, true);
			X = width/2- ballW/2;
			Y = height - 200;
			xclock = width/2;
			yclock = height/2;
			// 39% of the width, truncated: a width of 1080 gives 421. The same value sizes the
			// drag box in onTouchEvent.
			clocksize=(int) (0.39f*width);
		}

		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			
			try {
				canvas = holder.lockCanvas();
				if (canvas != null)
					draw(canvas);
			} 
			finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}

			// Dropping pending runs first keeps a single queued frame, even when onOffsetsChanged
			// or onVisibilityChanged also call draw().
			handler.removeCallbacks(drawRunner);

			if (visible)
				handler.postDelayed(drawRunner, 20);
		}
			
		private void draw(Canvas canvas) {	
			
			canvas.drawBitmap(bgr, 0, 0, null);			
						
			canvas.drawBitmap(img1, x, y, null);		
			canvas.drawBitmap(img2, x+100, y+250, null);			

			if (x > canvas.getWidth() + 100){ 
				x = -160;
			}
			x = x+3;
			
			clock.config(xclock, 
					yclock, 
					clocksize,
					new Date(), 
					paint1, 
					paint2, 
					paint3, 
					colors, 
					displayHandSec);
			
			clock.draw(canvas);
			
			angle = angle +3;
			
			// Resets only above 360: 360 still draws, then 363 becomes 0, so one turn spans 121
			// frames.
			if (angle > 360) angle = 0;
			
			canvas.save();	
			canvas.rotate(angle, X + ballW/2, Y + ballH/2); 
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

			case MotionEvent.ACTION_MOVE:
				// Only a move inside the square of side clocksize around the clock centre drags
				// it, and the centre jumps to the finger: with centre 540 and size 421, x from 330
				// to 750 is accepted. Other actions are ignored.
				if ((xc >= xclock - clocksize/2) && (xc <= xclock + clocksize/2) 
						&& (yc >= yclock - clocksize/2) && (yc <= yclock+clocksize/2)){		
					xclock=xc;
					yclock=yc;								
				} 
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if ("displayHandSec".equals(key)) {
				displayHandSec = prefs.getBoolean("displayHandSec", true);
			} 
		}

	}

}
