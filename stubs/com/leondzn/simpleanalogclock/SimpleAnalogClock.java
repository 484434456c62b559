/*
 * Stand-in for the analog clock view of com.leondzn:simpleanalogclock, which no registry here
 * serves: a plain clock face with an hour, a minute and a second hand at the time it was given.
 */
package com.leondzn.simpleanalogclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleAnalogClock extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hour, minute, second;

    public SimpleAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(4);
        canvas.drawCircle(cx, cy, r, paint);
        drawHand(canvas, cx, cy, r * 0.5f, (hour % 12 + minute / 60f) / 12f, 8, Color.BLACK);
        drawHand(canvas, cx, cy, r * 0.8f, (minute + second / 60f) / 60f, 5, Color.BLACK);
        drawHand(canvas, cx, cy, r * 0.9f, second / 60f, 2, Color.RED);
    }

    /** turn is the share of a full turn from twelve o'clock, clockwise. */
    private void drawHand(Canvas canvas, float cx, float cy, float length, float turn, float width, int color) {
        double angle = 2 * Math.PI * turn;
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), paint);
    }
}
