/*
 * Draws an analog clock as a View that is driven from outside. config stores the center, the dial
 * size, the time and the paints. onDraw then paints the scaled dial, a caption with the date and
 * time, and the hour, minute and optional second hands for that stored time. Nothing is drawn
 * until config has run, because onDraw checks paint1 first. Each onDraw also steps the caption's
 * color index, text size and baseline, so the caption changes from frame to frame.
 */
package com.lornera.moonnighhtliveclock.clock5;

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
    /**
     * Caption color index, cycling 0, 1, 2, so colors must hold at least three entries.
     */
    private int color = 0;
    /**
     * Caption size, rising by one per frame from 40 to 48, then back to 40.
     */
    private int textsize = 40;
    /**
     * Caption baseline, moving down 2 pixels per frame and restarting at 150 once it passes the
     * dial's top edge.
     */
    private int Yt = 150;
    //housing
    private Bitmap clockDial = BitmapFactory.decodeResource(getResources(), R.drawable.clock5);
    private Bitmap clockDialScaled;
    /**
     * The size the cached dial was scaled to; -1 makes the first config always scale.
     */
    private int sizeScaled = -1;
    //cal
    private Calendar cal = Calendar.getInstance();

    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private int[] colors;
    private boolean displayHandSec;
    private int radius;
    private float x;
    private float y;

    public AnalogClock(Context context) {
        super(context);
    }

    public void config(float x, float y, int size, Date date, Paint paint1, Paint paint2, Paint paint3, int[] colors, boolean displayHandSec) {
        this.x = x;
        this.y = y;
        this.paint1 = paint1;
        this.paint2 = paint2;
        this.paint3 = paint3;
        this.colors = colors;
        this.displayHandSec = displayHandSec;
        cal.setTime(date);
        //resize bitmap
        if (size != sizeScaled) {
            clockDialScaled = Bitmap.createScaledBitmap(clockDial, size, size, false);
            radius = size / 2;
            sizeScaled = size;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //config done?
        if (paint1 != null) {

            //clock
            canvas.drawBitmap(clockDialScaled, x - radius, y - radius, null);
            //calc
            float sec = cal.get(Calendar.SECOND);
            float min = cal.get(Calendar.MINUTE);
            // Fractional minutes let the minute hand creep; 30 min 30 s gives 30.5.
            float clmin = min + sec / 60f;
            float hour = cal.get(Calendar.HOUR_OF_DAY);
            float clhour = hour + clmin / 60f;
            //paint3 date

            paint3.setColor(colors[color]);
            color++;
            if (color > 2) {
                color = 0;
            }
            paint3.setTextSize(textsize);

            textsize++;
            if (textsize > 48) {
                textsize = 40;
            }
            //set font
            Typeface serif_italic = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
            paint3.setTypeface(serif_italic);
            //get date
            SimpleDateFormat sd = new SimpleDateFormat("MM dd  HH:mm:ss");
            //get day
            SimpleDateFormat dateday = new SimpleDateFormat("EE", Locale.ENGLISH);
            String day = dateday.format(cal.getTime());
            //date + time format
            String dateform = sd.format(cal.getTime());
            canvas.drawText(day + ", " + dateform, 80, Yt, paint3);
            Yt += 2;
            if (Yt > y - radius) {
                Yt = 150;
            }

            //set time
            // hours
            //set color
            paint1.setColor(colors[0]);

            // Subtracting 90 degrees puts zero at twelve because canvas y grows downward; 15:30
            // gives 15.5 / 12 * 360 - 90 = 375, the same as 15 degrees past three.
            canvas.drawLine(x, y,
                    (float) (x + radius * 0.5f * Math.cos(Math.toRadians(clhour / 12f * 360f - 90))),
                    (float) (y + radius * 0.5f * Math.sin(Math.toRadians(clhour / 12f * 360f - 90))),
                    paint1);
            canvas.save();

            //min
            //set color
            paint1.setColor(colors[1]);

            // At 30.5 minutes the angle is 183 - 90 = 93 degrees, just past straight down.
            canvas.drawLine(x, y,
                    (float) (x + radius * 0.6f * Math.cos(Math.toRadians(clmin / 60f * 360f - 90))),
                    (float) (y + radius * 0.6f * Math.sin(Math.toRadians(clmin / 60f * 360f - 90))),
                    paint1);
            canvas.save();

            // second
            if (displayHandSec) {
                //set color
                paint2.setColor(colors[2]);
                canvas.drawLine(x, y,
                        (float) (x + radius * 0.7f * Math.cos(Math.toRadians(sec / 60f * 360f - 90))),
                        (float) (y + radius * 0.7f * Math.sin(Math.toRadians(sec / 60f * 360f - 90))),
                        paint2);

            }
            // The hub uses paint1, which still holds the minute color.
            canvas.drawCircle(x, y, 6.8f, paint1);
        }


    }


}
