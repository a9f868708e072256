/*
 * Edit text that caps its content by UTF-8 byte count rather than by characters. beforeTextChanged
 * saves the text and cursor while they are within the limit. afterTextChanged restores that copy
 * when an edit goes over. updateEditText writes the count as "bytes/limit" to an optional label
 * and enables an optional clear button when there is text.
 */
package com.cyteno.neo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class SenaNeoEditText extends androidx.appcompat.widget.AppCompatEditText implements TextWatcher {
	private ImageView ivClear;
	private TextView tvLength;
	private int maxLength;
	private String text;
	private int cursorIndex;

	public SenaNeoEditText(Context context) {
		super(context);
		init();
	}

	public SenaNeoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SenaNeoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setTvLength(TextView tvLength) {
		this.tvLength = tvLength;
	}

	public void setIvClear(ImageView ivClear) {
		this.ivClear = ivClear;
		this.ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setText("");
			}
		});
		// Brings the clear button and the label in line with the current text as soon as the
		// button is attached.
		updateEditText();
	}

	private void init() {
		// Until setMaxLength is called the limit is -1, which every byte length exceeds, so
		// afterTextChanged treats any edit as over it.
		maxLength = -1;
		tvLength = null;
		ivClear = null;
		cursorIndex = 0;
		addTextChangedListener(this);
	}

	public void updateEditText() {
		int length;
		String newValue;

		String str = getText().toString();

		if( ivClear != null ) {
			ivClear.setEnabled(str.length() > 0);
		}

		if (str != null && str.length() >= 0){
			try{
				length = str.getBytes("UTF-8").length;
			}catch (Exception ex){
				length = str.getBytes().length;
			}
		}else{
			length = 0;
		}

		// E.g. "aé" with limit 10 shows "3/10", as é takes two bytes in UTF-8.
		newValue = String.format("%d/%d", length, maxLength);
		if( tvLength != null ) {
			tvLength.setText(newValue);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		int lengthOfStr = 0;
		try{
			lengthOfStr = s.toString().getBytes("UTF-8").length;
		}catch (Exception ex){
		}
		if( lengthOfStr >= 0 && lengthOfStr <= maxLength ) {
			text = s.toString();
			// For a pure insertion count is 0, so the saved cursor is the insertion point.
			cursorIndex = start + count;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(isFocused()) {
			updateEditText();
		}
	}

	public void afterTextChanged(Editable s) {
		int lengthOfStr = 0;
		try{
			lengthOfStr = s.toString().getBytes("UTF-8").length;
		}catch (Exception ex){
		}
		// Over the byte limit: restore the last accepted text and cursor
		if( lengthOfStr < 0 || lengthOfStr > maxLength ) {
			// setText runs the watcher again: beforeTextChanged sees the over-limit text and keeps
			// the old copy, then afterTextChanged finds the restored text within the limit, so the
			// restore stops after one pass.
			setText(text);
			setSelection(cursorIndex);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if( tvLength != null ) {
			if( focused ) {
				tvLength.setEnabled(false);
			}
			else {
				tvLength.setEnabled(true);
			}
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
