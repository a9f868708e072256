package com.bosch.myspin.keyboardlib.uielements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A key drawn by a keyboard view: a rectangle with a background for each state and a label or an
 * icon. Its text is the key's tag; special keys carry tags such as "*shift", shown without the star.
 */
public class MySpinKeyboardButton {

    // Width of the focus frame in dp
    private static final float FOCUS_FRAME_DP = 3f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint();
    private final Rect position = new Rect();

    private Drawable background;
    private Drawable backgroundPressed;
    private Drawable backgroundSelectedPressed;
    private String text;
    private Bitmap icon;
    private boolean flyinButton;
    private boolean predictionButton;
    private boolean specialKey;
    private boolean pressed;
    private boolean selected;
    private int rightPadding;

    public MySpinKeyboardButton(Typeface typeface, int focusColor, DisplayMetrics displayMetrics) {
        textPaint.setTypeface(typeface);
        textPaint.setColor(0xFFFFFFFF);
        focusPaint.setColor(focusColor);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FOCUS_FRAME_DP, displayMetrics));
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int color) {
        background = new ColorDrawable(color);
    }

    public void setBackgroundPressed(Drawable backgroundPressed) {
        this.backgroundPressed = backgroundPressed;
    }

    public void setBackgroundSelectedPressed(Drawable backgroundSelectedPressed) {
        this.backgroundSelectedPressed = backgroundSelectedPressed;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFlyinButton() {
        return flyinButton;
    }

    public void setFlyinButton(boolean flyinButton) {
        this.flyinButton = flyinButton;
    }

    /**
     * Prediction buttons show their word from the left, keys their label centred.
     */
    public void setPredictionButton(boolean predictionButton) {
        this.predictionButton = predictionButton;
    }

    public void setSpecialKey(boolean specialKey) {
        this.specialKey = specialKey;
    }

    /**
     * Places the button with its left and bottom edge. With sizes, a and b are its height and
     * width; otherwise they are its top and right edge.
     */
    public void setPosition(int left, int bottom, int a, int b, boolean sizes) {
        if (sizes) {
            position.set(left, bottom - a, left + b, bottom);
        } else {
            position.set(left, a, b, bottom);
        }
    }

    public Rect getPosition() {
        return position;
    }

    public void setTextSize(int textSizePx) {
        textPaint.setTextSize(textSizePx);
    }

    /**
     * Space kept free between the label and the button's edges.
     */
    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setButtonPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Marks the button as the one with the focus.
     */
    public void setButtonSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Shows the bitmap instead of the label.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Shrinks the text size until the label fits the width left by the padding.
     */
    public void fitLabel() {
        String label = getLabel();
        int room = position.width() - 2 * rightPadding;
        if (label == null || room <= 0) {
            return;
        }
        while (textPaint.getTextSize() > 1 && textPaint.measureText(label) > room) {
            textPaint.setTextSize(textPaint.getTextSize() - 1);
        }
    }

    /**
     * Draws the background of the current state, the focus frame and the icon or label.
     */
    public void draw(Canvas canvas) {
        Drawable drawable = background;
        if (pressed) {
            drawable = selected ? backgroundSelectedPressed : backgroundPressed;
        }
        if (drawable != null) {
            drawable.setBounds(position);
            drawable.draw(canvas);
        }
        if (selected) {
            canvas.drawRect(position, focusPaint);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, position.centerX() - icon.getWidth() / 2f,
                    position.centerY() - icon.getHeight() / 2f, null);
            return;
        }
        String label = getLabel();
        if (label != null) {
            float baseline = position.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.save();
            canvas.clipRect(position);
            if (predictionButton) {
                canvas.drawText(label, position.left + rightPadding, baseline, textPaint);
            } else {
                canvas.drawText(label, position.centerX() - textPaint.measureText(label) / 2, baseline, textPaint);
            }
            canvas.restore();
        }
    }

    private String getLabel() {
        if (specialKey && text != null && text.length() > 1 && text.startsWith("*")) {
            return text.substring(1);
        }
        return text;
    }
}
