/*
 * Edit text that shows a clear icon at its right edge while it is focused and holds text, and
 * shows a second icon otherwise. Focus and text changes both call setClearIconVisible, which swaps
 * the right compound drawable and installs or removes a touch handler that clears the field.
 * Outside listeners are kept in fields and called from the internal handlers, because the view
 * registers itself as its own focus listener.
 */
package com.cyteno.neo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cyteno.senaneomotorcycles.R;

public class CustomEditText extends androidx.appcompat.widget.AppCompatEditText
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Icon shown when clearing is possible; the touch handler checks its isVisible flag.
     */
    private Drawable clearDrawableEndabled;
    private Drawable clearDrawableDisabled;

    private OnTouchListener onTouchListener;
    private OnFocusChangeListener onFocusChangeListener;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stores the listener instead of registering it, so the view's own focus handler set in init
     * stays in place; onFocusChange forwards to this one.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Only stored; the touch handler that setClearIconVisible(true) installs passes it any event
     * outside the icon area.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    private void init() {
        Drawable baseCloseEnabled = ContextCompat.getDrawable(getContext(), R.drawable.input_close_sel);
        Drawable baseCloseDisabled = ContextCompat.getDrawable(getContext(), R.drawable.input_close_nor);
        this.clearDrawableEndabled = DrawableCompat.wrap(baseCloseEnabled);
        this.clearDrawableDisabled = DrawableCompat.wrap(baseCloseDisabled);
        // Both icons get the enabled icon's intrinsic size, so the right drawable fills the same
        // box whichever one is shown.
        this.clearDrawableEndabled.setBounds(0, 0, this.clearDrawableEndabled.getIntrinsicWidth(), this.clearDrawableEndabled.getIntrinsicHeight());
        this.clearDrawableDisabled.setBounds(0, 0, this.clearDrawableEndabled.getIntrinsicWidth(), this.clearDrawableEndabled.getIntrinsicHeight());
        setClearIconVisible(false);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if(this.onFocusChangeListener != null) {
            this.onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // An unfocused field keeps the icon hidden even when its text is set from code.
        if(isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {

    }

    private void setClearIconVisible(boolean visible) {

        if(!visible) {
            super.setOnTouchListener(null);
        } else {
            super.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    // A touch is on the icon when x lies in the icon-wide strip just inside the
                    // right padding; e.g. width 400, right padding 16 and icon 48 give x > 336.
                    if(clearDrawableEndabled.isVisible() && x > getWidth() - getPaddingRight() - clearDrawableEndabled.getIntrinsicWidth()) {
                        // Every event in the strip is consumed so the gesture stays here, but the
                        // text is cleared only on ACTION_UP; setText(null) then runs
                        // onTextChanged, which hides the icon while focused.
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            setError(null);
                            setText(null);
                        }
                        return true;
                    } else if(onTouchListener != null){
                        return onTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        }
        this.clearDrawableEndabled.setVisible(visible, false);
        this.clearDrawableDisabled.setVisible(!visible, false);

        setCompoundDrawables(null, null, visible ? this.clearDrawableEndabled : this.clearDrawableDisabled, null);

    }
}
