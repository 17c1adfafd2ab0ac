package com.gallavia.ksing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * On/off switch with no caption; the state shows through its background.
 */
public class MyToggleButton extends ToggleButton {

	public MyToggleButton(Context context) {
		this(context, null);
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextOn("");
		setTextOff("");
		setText("");
	}
}
