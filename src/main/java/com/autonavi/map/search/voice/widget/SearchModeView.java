/*
 * Shows an icon above a label, both taken from voice_style attributes, and switches the icon
 * between its normal and pressed drawables and backgrounds through setPressedState.
 */
package com.autonavi.map.search.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public class SearchModeView extends LinearLayout {

	private final ImageView modeIcon;
	private final Drawable normalDrawable;
	private final Drawable pressedDrawable;

	public SearchModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.voice_search_mode_view, this);

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		modeIcon = (ImageView) findViewById(R.id.image);
		final TextView modeName = (TextView) findViewById(R.id.text);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.voice_style);

		// Index 1 of voice_style is the label, and indices 2 and 3 are the normal and pressed
		// icons.
		modeName.setText(a.getString(1));
		normalDrawable = a.getDrawable(2);
		pressedDrawable = a.getDrawable(3);

		modeIcon.setImageDrawable(normalDrawable);
		modeIcon.setBackgroundResource(R.drawable.voice_mode_normal_bg);

		// Recycled once the values are read; the two drawables stay in fields for later switching.
		a.recycle();
	}

	/**
	 * Callers set the pressed look directly, since the view does not track touches itself.
	 */
	public final void setPressedState(final boolean isPressed) {
		if (isPressed) {
			modeIcon.setImageDrawable(pressedDrawable);
			modeIcon.setBackgroundResource(R.drawable.voice_mode_press_bg);
		} else {
			modeIcon.setImageDrawable(normalDrawable);
			modeIcon.setBackgroundResource(R.drawable.voice_mode_normal_bg);
		}
	}
}
