package com.pelrorex.scoreboard;

import android.content.Context;
import android.util.AttributeSet;

// The picker of the settimer layout, handing on to the platform's NumberPicker.
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	public int getCurrent() {
		return getValue();
	}
}
