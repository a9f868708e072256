package com.bosch.myspin.keyboardlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import java.util.Random;

/**
 * The status text of the connected window. While the window is locked the text keeps fading in and out and
 * moves to another place of the screen each time it is out, so no part of the screen shows it for long.
 */
class DraggableView extends View {

    /**
     * Screen size in pixels, and the distances in pixels the moving keeps: from the screen edges, from the top
     * (status bar) and the least step between two places.
     */
    final int screenWidth;
    final int screenHeight;
    final int margin;
    final int topInset;
    final int threshold;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private String statusText;
    private CenterTask centerTask;

    DraggableView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        topInset = statusBarId > 0 ? context.getResources().getDimensionPixelSize(statusBarId) : 0;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metrics));
    }

    /**
     * @return a random offset from 0 to twice the given half range, so that minus the half range it lies
     * around the centre
     */
    static int clampOffset(DraggableView view, int halfRange) {
        return view.random.nextInt(2 * halfRange + 1);
    }

    void configure(ConnectedScreenConfiguration config, String text, Typeface typeface) {
        textPaint.setTypeface(typeface);
        setStatusText(text);
    }

    void setStatusText(String text) {
        statusText = text;
        requestLayout();
        invalidate();
    }

    void fadeIn() {
        animate().alpha(1f).setDuration(1500);
    }

    void fadeOut() {
        animate().alpha(0f).setDuration(1500);
    }

    /**
     * Starts the moving, once laid out. A second call while locked changes nothing.
     */
    void lock() {
        if (centerTask == null) {
            centerTask = new CenterTask(this);
            post(centerTask);
        }
    }

    /**
     * Stops the moving and puts the text back in the centre.
     */
    void unlock() {
        if (centerTask != null) {
            removeCallbacks(centerTask);
            centerTask = null;
        }
        Animation animation = getAnimation();
        if (animation != null) {
            // Without its listener the animation ends without starting again.
            animation.setAnimationListener(null);
        }
        clearAnimation();
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int width = (statusText == null ? 0 : (int) Math.ceil(textPaint.measureText(statusText))) + 2 * margin;
        int height = fm.bottom - fm.top + 2 * margin;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (statusText != null) {
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            float baseline = (getHeight() - (fm.bottom - fm.top)) / 2f - fm.top;
            canvas.drawText(statusText, getWidth() / 2f, baseline, textPaint);
        }
    }

    /**
     * Starts the fade cycle; at the end of each cycle {@link RecenterAnimationListener} moves the view and
     * starts it again.
     */
    static class CenterTask implements Runnable {
        final DraggableView draggableView;

        CenterTask(DraggableView draggableView) {
            this.draggableView = draggableView;
        }

        @Override
        public void run() {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(5000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(1);
            animation.setAnimationListener(new RecenterAnimationListener(this, animation));
            draggableView.startAnimation(animation);
        }
    }
}
