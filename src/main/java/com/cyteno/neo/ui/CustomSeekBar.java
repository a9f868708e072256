/*
 * Seek bar that paints a vertical tick at each step of its range beneath the normal track and
 * thumb.
 */
package com.cyteno.neo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cyteno.senaneomotorcycles.R;

public class CustomSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    private Paint dividerPaint;
    private int progressColor = getResources().getColor(R.color.divider_light_popup);
    private int dividerInterval = 1;
    private int dividerColor = getResources().getColor(R.color.divider_light_popup);
    /**
     * Sets the tick stroke width, halved in setDividerPaint; onDraw's local of the same name is
     * the spacing between ticks.
     */
    private float dividerWidth = getResources().getDimension(R.dimen.seekbar_divider_stroke_width);

    public CustomSeekBar(Context context) {
        super(context);
        invalidate();
    }

    public CustomSeekBar(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        invalidate();
    }

    public CustomSeekBar(Context context,
                                AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        invalidate();
    }

    private void setDividerPaint() {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dividerPaint.setColor(this.dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth / 2);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        setDividerPaint();

        int height = getHeight() / 2;

        // Spacing is the padded track width over max; e.g. width 420, padding 10 on each side and
        // max 4 give 100, so ticks fall at x = 10, 110, 210, 310, 410.
        float dividerWidth = (float) (getWidth() - getPaddingRight() - getPaddingLeft()) / (float) getMax();

        for (int i = 0; i <= getMax(); i ++) {
            if (i % this.dividerInterval == 0) {
                // Ticks run from 3/8 to 5/8 of the view height, e.g. height 80 gives y 30 to 50.
                canvas.drawLine((int) (i * dividerWidth) + getPaddingLeft(), (height / 4.0F) * 3, (int) (i * dividerWidth) + getPaddingLeft(), (height / 4.0F) * 5, dividerPaint);
            }
        }

        // Drawing the ticks first lets the track and thumb paint over them.
        super.onDraw(canvas);
    }
}
