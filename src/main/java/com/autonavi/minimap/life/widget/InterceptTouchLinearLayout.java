/*
 * Works as a full-area overlay: it consumes each touch event that reaches it and, while handled is
 * false, hides itself and calls the optional dismiss listener.
 */
package com.autonavi.minimap.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class InterceptTouchLinearLayout extends LinearLayout {
	private boolean handled;
	public DismissListener listener;
	public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InterceptTouchLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Returning true keeps the whole gesture here, so down, move and up each run the hide and the
	 * callback while handled is false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!handled) {
			this.setVisibility(View.GONE);
			if(listener != null) {
				listener.onDismiss();
			}
		}
		return true;
	}
	
	public interface DismissListener {
		void onDismiss();
	}
}
