/*
 * Draws a scaled clock dial, hour and minute hands, an optional second hand and a date line for a
 * time set by the caller. config must come before each draw: it stores centre, paints, colors and
 * time, and rescales the dial only when the size changes. Each onDraw also advances counters kept
 * between frames, so the date text cycles its color, size and height.
 */
package com.lornera.moonnighhtliveclock.clock4;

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
    private float x;
    private float y;
    private boolean displayHandSec;
    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private int radius;
    private Bitmap clockDialScaled;
    private Bitmap clockDial;
    private int sizeScaled;
    private Calendar cal;
    private int[] colors;
    /**
     * Date text color index, stepping 0, 1, 2, 0 once per frame.
     */
    private int color = 0;
    /**
     * Date text size, rising from 40 to 48 by one per frame, then back to 40.
     */
    private int textsize =40;
    /**
     * Date text baseline; it moves down 2 px per frame and returns to 150 after passing the dial's
     * top.
     */
    private int Yt =150;




    public AnalogClock(Context context) {
        super(context);
        // -1 never equals a dialSize, so the first config call always scales the dial.
        this.sizeScaled = -1; cal = Calendar.getInstance();
        this.clockDial = BitmapFactory.decodeResource(getResources(), R.drawable.clock4);

    }

    /**
     * colors needs at least three entries, because onDraw reads indexes 0 to 2.
     */
    public void config(float x,float y,int dialSize,Date date, Paint paint1,Paint paint2,Paint paint3,int[] colors,boolean displayHandSec){
        this.x=x;
        this.y=y;
        this.paint1= paint1; //hour and minute hands
        this.paint2 = paint2; //second hand
        this.paint3 = paint3; //date text
        this.colors=colors;
        this.displayHandSec=displayHandSec;
        cal.setTime(date); // mốc thời gian thiết lập của ddoongf hồ
        // rescale the dial only when its size changes
        if ( dialSize != sizeScaled ) {
            this.clockDialScaled= Bitmap.createScaledBitmap(clockDial, dialSize, dialSize, false);
            this.radius = dialSize/2;
            this.sizeScaled = dialSize;
        }


    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Nothing is drawn until config has supplied the paints.
        if(paint1 != null) {
            canvas.drawBitmap(clockDialScaled, this.x-radius,this.y-radius,null);

            //tính toán tọa độ và gốc

            float sec = cal.get(Calendar.SECOND);
            float min=cal.get(Calendar.MINUTE);
            // Fractional units move the hands between marks: at 10:30:45 clmin is 30.75 and clhour
            // is 10.5125.
            float clmin = min + sec/60;
            float hour =cal.get(Calendar.HOUR_OF_DAY);
            float clhour = hour + clmin/60;
            paint3.setColor(colors[color]);
            color++;
            if (color>2){
                color = 0;
            }
            paint3.setTextSize(textsize);
            textsize++;
            if (textsize>48){
                textsize = 40;
            }

            Typeface t = Typeface.create(Typeface.SERIF,Typeface.ITALIC);
            paint3.setTypeface(t);

            SimpleDateFormat sd = new SimpleDateFormat("MM dd  HH:mm:ss");
            SimpleDateFormat dateday = new SimpleDateFormat("EE", Locale.ENGLISH);
            String day = dateday.format(cal.getTime());
            String dateform = sd.format(cal.getTime());


            // HIỂN THỊ NGÀY THÁNG
            canvas.drawText(day+", "+dateform, 80, Yt, paint3);
            Yt=Yt+2;
            if(Yt>y-radius){
                Yt=150;
            }


            paint1.setColor(colors[0]);
            // Subtracting 90 degrees puts zero at 12 o'clock, since angle 0 points right; clhour 3
            // gives 0 degrees. HOUR_OF_DAY above 12 wraps through the division by 12, so 13.5 and
            // 1.5 point alike.
            canvas.drawLine(x, y,
                    (float) (x + radius * 0.5F * Math.cos(Math.toRadians(360 * clhour / 12 - 90))),
                    (float) (y + radius * 0.5F * Math.sin(Math.toRadians(360 * clhour / 12 - 90))), paint1);
            canvas.save();

            paint1.setColor(colors[1]);
            canvas.drawLine(x, y,
                    (float) (x + radius * 0.6F * Math.cos(Math.toRadians(360 * clmin / 60 - 90))),
                    (float) (y + radius * 0.6F * Math.sin(Math.toRadians(360 * clmin / 60 - 90))), paint1);
            canvas.save();

            if (displayHandSec) {
                paint2.setColor(colors[2]);
                // Whole seconds only, so this hand jumps once per second.
                canvas.drawLine(x, y,
                        (float) (x + radius * 0.7F * Math.cos(Math.toRadians(360 * sec / 60 - 90))),
                        (float) (y + radius * 0.7F * Math.sin(Math.toRadians(360 * sec / 60 - 90))), paint2);
            }

            // Centre cap, drawn in colors[1], the last color set on paint1.
            canvas.drawCircle(x, y, 6.8f, paint1);

        }

    }
}
