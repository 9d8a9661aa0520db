/*
 * Draws an analog clock, made of a dial bitmap, three hands for a given time and a date line,
 * straight onto a caller's canvas. config must run before each draw: it stores the position, time,
 * paints and colors, and it rescales the dial only when the size changes. onDraw draws nothing
 * until paints are supplied. Each onDraw also moves its own animation state forward, cycling the
 * date text's color, size and height, so the date line flickers and drifts down toward the dial
 * from frame to frame.
 */
package com.lornera.moonnighhtliveclock.clock1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.lornera.moonnighhtliveclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AnalogClock extends View {


	private Paint paint1;
	private Paint paint2;
	private Paint paint3;

	private float x;
	private float y;
	private int[] colors;
	private boolean displayHandSec;

	/**
	 * Index into colors for the date text; it cycles 0, 1, 2, advancing once per frame.
	 */
	private int color = 0;
	/**
	 * The date text size grows by one each frame from 40 to 48, then wraps back to 40.
	 */
	private int textsize =40;
	/**
	 * Baseline y of the date text; it moves down 2 px each frame and resets to 150 once it passes
	 * the dial's top edge.
	 */
	private int Yt=150;


	private int radius;
	private Bitmap clockDial = BitmapFactory.decodeResource(
			this.getResources(), R.drawable.clock1);
	private Bitmap clockDialScaled;
	/**
	 * -1 so that the first config always scales the dial.
	 */
	private int sizeScaled = -1;
	private Calendar cal = Calendar.getInstance();

	public AnalogClock(Context context) {
		super(context);

	}

	public void config(float x, float y, int size, Date date, Paint paint1,
			Paint paint2, Paint paint3, int[] colors, boolean displayHandSec) {
		this.x = x;
		this.y = y;
		this.paint1 = paint1;
		this.paint2 = paint2;
		this.paint3 = paint3;
		this.colors = colors;
		this.displayHandSec = displayHandSec;
		cal.setTime(date);
		// A new bitmap is made only when the size changes, not every frame; size 421 gives radius
		// 210 through integer division.
		if (size != sizeScaled) {
			 clockDialScaled = Bitmap.createScaledBitmap(clockDial, size, size,	false);
			 radius = size / 2;
			 sizeScaled = size;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// paint1 stays null until config has run, so nothing is drawn before that.
		if (paint1 != null) {
			canvas.drawBitmap(clockDialScaled, x - radius,	y - radius, null);
			float sec = cal.get(Calendar.SECOND);
			// Minutes and hours keep fractions so the hands move smoothly: at 10:30:30, clmin is
			// 30.5 and clhour is about 10.51.
			float clmin = cal.get(Calendar.MINUTE) + sec / 60;
			float hour = cal.get(Calendar.HOUR_OF_DAY);
			float clhour = hour + clmin / 60;
			// colors needs at least three entries, because indexes 0 to 2 are read.
			paint3.setColor(colors[color]);
			color++;
			if (color > 2) {
				color = 0;
			}
			
			// load date // 
			
			paint3.setTextSize(textsize);
			textsize++;
			if (textsize >48) {
				textsize =40;
			}
			Typeface serif_italic = Typeface.create(Typeface.SERIF,Typeface.ITALIC);
			paint3.setTypeface(serif_italic);
			
			SimpleDateFormat sd = new SimpleDateFormat(
					"MM dd  HH:mm:ss");
			SimpleDateFormat dateday =new SimpleDateFormat("EE", Locale.ENGLISH);
			
			String day =dateday.format(cal.getTime());
			
			String dateform = sd.format(cal.getTime());
			canvas.drawText( day + ", " + dateform, 80, Yt,
					paint3);
			Yt = Yt+2;
			// y - radius is the top edge of the dial.
			if (Yt>y-radius) {
				Yt=150;
			}
			
			paint1.setColor(colors[0]);
			
			// Subtracting 90 degrees makes zero point up: at 3:00, clhour / 12 * 360 is 90, so the
			// hand points right. HOUR_OF_DAY values past 12 wrap because cos and sin repeat. The
			// hour hand is half the radius long.
			canvas.drawLine(x, y, (float) (x + radius * 0.5f
					* Math.cos(Math.toRadians(clhour / 12 * 360 - 90))),
					(float) (y + radius * 0.5f
							* Math.sin(Math.toRadians(clhour / 12 * 360 - 90))),
					paint1);// Vẽ kim giờ

			canvas.save();
			paint1.setColor(colors[1]);
			canvas.drawLine(x, y, (float) (x + radius * 0.6f
					* Math.cos(Math.toRadians(clmin / 60 * 360 - 90))),
					(float) (y + radius * 0.6f
							* Math.sin(Math.toRadians(clmin / 60 * 360 - 90))),
					paint1);// Vẽ kim phút
			canvas.save();
			if (displayHandSec) {
				paint2.setColor(colors[2]);
				canvas.drawLine(x, y, (float) (x + radius * 0.7f
						* Math.cos(Math.toRadians(sec / 60 * 360 - 90))),
						(float) (y + radius * 0.7f
								* Math.sin(Math.toRadians(sec / 60 * 360 - 90))),
						paint2);//vẽ kim giây
			}
			// paint1 still holds colors[1] from the minute hand, so the centre dot uses that
			// color.
			canvas.drawCircle(x, y, 6.8f, paint1);
		}
	}
}
