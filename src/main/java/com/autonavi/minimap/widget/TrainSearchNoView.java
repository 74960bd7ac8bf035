package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The train-number search box of the train page; the page reads the number from its
 * search_text field.
 */
public class TrainSearchNoView extends LinearLayout {

	public TrainSearchNoView(Context context) {
		super(context);
	}

	public TrainSearchNoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
