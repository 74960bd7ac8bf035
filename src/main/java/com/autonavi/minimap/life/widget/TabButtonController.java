/*
 * Manages a set of tab views, each a LinearLayout tagged with a TabHolder holding its icon and
 * label. A click on an unselected tab records it as selected and gives it the selected background,
 * icon and pressed-state text color. In TAB_TYPE mode the other tabs get back their normal
 * background, icon and color list. The XML constructor reads the text colors and text size,
 * capping the size at 14. Clicks are ignored while listener is null.
 */
package com.autonavi.minimap.life.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

public class TabButtonController extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Has no methods; onClick only checks it for null.
	 */
	public interface TabSelectListener {
	}

	/**
	 * Each tab's position here is also its index into the two icon lists.
	 */
	private ArrayList<LinearLayout> tabViews;
	private ArrayList<Integer> normalIconResIds, selectedIconResIds;
	private int normalBackgroundRes, selectedBackgroundRes;
	private String tabType;
	private final String tabType_TAB = "TAB_TYPE";
	private ColorStateList textColors;
	private float tabTextSize;
	private TabSelectListener listener;
	/**
	 * Starts at 0, so clicks on the first tab are ignored until another tab has been chosen.
	 */
	private int selectedIndex;
	private final String logTag = "TabButtonController";
	private LayoutInflater inflater;

	public TabButtonController(Context context) {
		super(context);
		tabType = "TAB_TYPE";
		initLists();
	}

	public TabButtonController(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabType = "TAB_TYPE";

		// Index 0 is the text color list and index 2 the text size in pixels.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TabController);

		textColors = typedArray.getColorStateList(0);
		tabTextSize = typedArray.getDimension(2, 0);
		// e.g. 18 px becomes 14; a missing size stays 0.
		if (tabTextSize > 14)
			tabTextSize = 14;
		typedArray.recycle();

		initLists();
	}

	private void initLists() {
		tabViews = new ArrayList<LinearLayout>();
		normalIconResIds = new ArrayList<Integer>();
		selectedIconResIds = new ArrayList<Integer>();
		inflater = LayoutInflater.from(getContext());
	}

	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// Finds the clicked tab by identity; clicking the tab that is already selected changes
		// nothing.
		int tabSize = tabViews.size();
		for (int i = 0; i < tabSize; i++) {
			LinearLayout tab = tabViews.get(i);
			if (tab == v && i != selectedIndex) {
				TabSelectListener l = listener;
				if (tabViews != null && i < tabViews.size()) {
					selectedIndex = i;

					for (int index = 0; index < tabViews.size(); index++) {
						LinearLayout tabView = tabViews.get(index);
						// The selected tab's tag must be a TabHolder with an icon and a label,
						// since it is used here without a null check.
						TabHolder holder = (TabHolder) tabView.getTag();

						if (index == i) {
							// The selected background and icon are applied only when a selected
							// background resource has been set (non-zero).
							if (selectedBackgroundRes != 0) {
								tabView.setBackgroundResource(selectedBackgroundRes);
								if (index < selectedIconResIds.size())
									holder.icon
											.setImageResource(selectedIconResIds.get(index));
							}

							if (textColors != null) {
								// Uses the list's color for the pressed state; if the list has
								// none, the 0 default is a transparent color.
								int selectTextColor = textColors.getColorForState(
										new int[] { android.R.attr.state_pressed }, 0);
								holder.label.setTextColor(selectTextColor);
							}
						} else if (tabType_TAB.equals(tabType)) {
							tabView.setBackgroundResource(normalBackgroundRes);
							TabHolder tabHolder = (TabHolder) tabView.getTag();
							if (tabHolder != null) {
								if (index < normalIconResIds.size() && tabHolder.icon != null) {
									tabHolder.icon.setImageResource(normalIconResIds.get(index));
								}
								if (tabHolder.label != null && textColors != null) {
									tabHolder.label.setTextColor(textColors);
								}
							}
						}
					}
				}
				return;
			}
		}
	}

	final class TabHolder {
		public ImageView icon;
		public TextView label;
	}
}
