/*
 * A single route tab showing a label, a formatted travel time and a formatted distance, with left,
 * right and bottom divider lines. A style attribute decides at inflation which side dividers are
 * hidden, and setLineTypes later resizes them. setTabSelected swaps backgrounds and text colors
 * and, once a path has been given through setPath, rebuilds the time text with the digits
 * highlighted. Tapping an unselected tab selects it and then informs the package-level
 * TagClickListener.
 */
package com.autonavi.map.route.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.NavigationPath;

import unnamed.DistanceFormatter;
import unnamed.DurationFormatter;

public class RouteCarTagView extends LinearLayout {

	TagClickListener listener;

	private View rootView;
	private TextView tagText;
	private TextView timeText;
	private TextView lengthText;
	private View leftLine;
	private View rightLine;
	private View bottomLine;
	/**
	 * Read from the first styleable attribute: 0 hides the left line, 1 hides both side lines, 2
	 * hides the right line, any other value hides neither.
	 */
	private int lineStyle = 0;
	private NavigationPath path;
	private boolean selected = false;
	/**
	 * Both heights stay 0 if reading the dimensions fails, which makes FILLPARENT and AUTOFIT
	 * lines zero-high.
	 */
	private int tabHeight = 0;
	private int lineHeight = 0;

	public static enum LineType {
		FILLPARENT, AUTOFIT, NOLINE
	}

	public static interface TagClickListener {
		void onTagClick(View view);
	}

	public RouteCarTagView(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context, attr);
	}

	public RouteCarTagView(Context context, AttributeSet attr, int arg) {
		super(context, attr);
		initViews(context, attr);
	}

	private void initViews(Context context, AttributeSet attr) {
		if (attr != null) {
			TypedArray attrs = context.obtainStyledAttributes(attr,
					R.styleable.RouteCarTagView);
			// Index 0 is the first attribute of the RouteCarTagView styleable.
			lineStyle = attrs.getInteger(0, 0);
			attrs.recycle();
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.route_car_result_tag, this,
				true);
		this.rootView = rootView.findViewById(R.id.tab_root);
		tagText = (TextView) rootView.findViewById(R.id.tv_tag);
		timeText = (TextView) rootView.findViewById(R.id.tv_timedes);
		lengthText = (TextView) rootView.findViewById(R.id.tv_lengthdes);
		leftLine = rootView.findViewById(R.id.line_left);
		rightLine = rootView.findViewById(R.id.line_right);
		bottomLine = rootView.findViewById(R.id.line_bottom);

		// Clicks are caught on the inner root view, not on this LinearLayout.
		this.rootView.setOnClickListener(clickListener);
		try {
			switch (lineStyle) {
			case 0:
				leftLine.setVisibility(View.GONE);
				break;
			case 1:
				leftLine.setVisibility(View.GONE);
				// fall through: style 1 hides both lines
			case 2:
				rightLine.setVisibility(View.GONE);
				break;
			}
			tabHeight = (int) getResources().getDimension(
					R.dimen.car_tab_height);
			lineHeight = (int) getResources().getDimension(
					R.dimen.car_tab_line_height);
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		// Applies the unselected look at start; path is still null here, so the time text is left
		// untouched.
		setTabSelected(false);
	}

	/**
	 * Side lines must sit in a RelativeLayout, as their layout params are cast to
	 * RelativeLayout.LayoutParams; each visible line is 1 pixel wide.
	 */
	public final void setLineTypes(LineType left, LineType right) {
		switch (left) {
		case FILLPARENT:
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) leftLine
					.getLayoutParams();
			parms.height = tabHeight;
			parms.width = 1;
			leftLine.setLayoutParams(parms);
			break;
		case AUTOFIT:
			parms = (RelativeLayout.LayoutParams) leftLine.getLayoutParams();
			parms.height = lineHeight;
			parms.width = 1;
			leftLine.setLayoutParams(parms);
			break;
		// NOLINE keeps the view's visibility but shrinks it to 0 by 0.
		case NOLINE:
			parms = (RelativeLayout.LayoutParams) leftLine.getLayoutParams();
			parms.height = 0;
			parms.width = 0;
			leftLine.setLayoutParams(parms);
			break;
		}

		switch (right) {
		case FILLPARENT:
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) rightLine
					.getLayoutParams();
			parms.height = tabHeight;
			parms.width = 1;
			rightLine.setLayoutParams(parms);
			break;
		case AUTOFIT:
			parms = (RelativeLayout.LayoutParams) rightLine.getLayoutParams();
			parms.height = lineHeight;
			parms.width = 1;
			rightLine.setLayoutParams(parms);
			break;
		case NOLINE:
			parms = (RelativeLayout.LayoutParams) rightLine.getLayoutParams();
			parms.height = 0;
			parms.width = 0;
			rightLine.setLayoutParams(parms);
			break;

		}
	}

	/**
	 * The stored flag is also what the click listener checks, so a tab already selected ignores
	 * further taps.
	 */
	public final void setTabSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			rootView.setBackgroundResource(R.drawable.car_tab_selected);
			tagText.setBackgroundResource(R.drawable.bottom_round_corners_blue);
			timeText.setTextColor(getResources().getColorStateList(
					R.color.car_tab_text_blue));
			lengthText.setTextColor(getResources().getColorStateList(
					R.color.car_tab_text_blue));
			// Only the selected tab hides its bottom line.
			bottomLine.setVisibility(View.GONE);
		} else {
			rootView.setBackgroundResource(R.drawable.car_tab_unselected);
			tagText.setBackgroundResource(R.drawable.bottom_round_corners_gray);
			timeText.setTextColor(getResources().getColorStateList(
					R.color.car_tab_text_gray));
			lengthText.setTextColor(getResources().getColorStateList(
					R.color.car_tab_text_gray));
			bottomLine.setVisibility(View.VISIBLE);
			// Each deselect resets both side lines to AUTOFIT, so callers that want other line
			// types must set them after deselecting.
			setLineTypes(LineType.AUTOFIT, LineType.AUTOFIT);
		}
		// setPath writes plain time text; this block restyles it from the path on every selection
		// change.
		if (path != null) {
			String str = DurationFormatter.formatDuration(path.mCostTime);
			SpannableString spanStringB = new SpannableString(str);
			try {
				if (!TextUtils.isEmpty(str)) {
					char[] strX = str.toCharArray();
					// Each digit or '.' gets its own color, 1.5 times size and bold spans; in a
					// string such as "12 min" only characters 0 and 1 would be styled.
					for (int i = 0, j = strX.length; i < j; i++) {
						if (Character.isDigit(strX[i]) || strX[i] == '.') {
							if (selected) {
								spanStringB.setSpan(new ForegroundColorSpan(
										Color.argb(0xff, 0x00, 0x91, 0xFF)), i,
										i + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								spanStringB.setSpan(new ForegroundColorSpan(
										Color.argb(0xff, 0xa0, 0xa0, 0xa0)), i,
										i + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							spanStringB
									.setSpan(new RelativeSizeSpan(1.5f), i,
											i + 1,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spanStringB
									.setSpan(
											new StyleSpan(
													android.graphics.Typeface.BOLD),
											i, i + 1,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				timeText.setText(spanStringB);
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}

	public final void setTagText(String text) {
		tagText.setText(text);
	}

	/**
	 * A null path is ignored and the previous path, if any, remains in effect.
	 */
	public final void setPath(NavigationPath path) {
		if (path == null) {
			return;
		}
		this.path = path;
		timeText.setText(DurationFormatter.formatDuration(path.mCostTime));
		lengthText.setText(DistanceFormatter.formatDistance(path.mPathlength));
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Selects itself first and then notifies the listener, which passes this tag view so
			// the layout can tell which tag was hit.
			if (!selected) {
				setTabSelected(!selected);
				if (listener != null) {
					listener.onTagClick(RouteCarTagView.this);
				}
			}
		}
	};
}
