/*
 * Lays tag chips out left to right and wraps to a new row when the next one does not fit. addTag
 * builds each TagView, adds it as a child and keeps it in tagViews. onMeasure works out every
 * child's position and stores it in the child's LayoutParams, and onLayout only places children at
 * those stored positions, so layout needs a measure pass to have run first. Tapping a tag clears
 * the selection on all tracked tags, selects the tapped one and notifies the listener.
 */
package com.autonavi.minimap.basemap.save.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends ViewGroup {
	/**
	 * 标签水平间距
	 */
	private int horizontalSpacing;

	/**
	 * 标签垂直间距
	 */
	private int verticalSpacing;

	public List<TagView> tagViews;

	public OnTagClickListener listener;

	public TagListView(Context context){
		super(context);
		initViews();
	}
	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
		horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.default_margin_5A);
		verticalSpacing = getResources().getDimensionPixelSize(R.dimen.default_margin_5A);
		tagViews = new ArrayList<TagView>();
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// The cast requires children to carry TagListView.LayoutParams, which addTag supplies.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			int childLeft = lp.posX + lp.leftMargin;
			int childTop = lp.posY + lp.topMargin;
			int childRight = lp.posX + lp.leftMargin + child.getMeasuredWidth();
			int childBottom = lp.posY + lp.topMargin + child.getMeasuredHeight();

			child.layout(childLeft, childTop, childRight, childBottom);
		}
	}

	/**
	 * 按行排列标签，一行放不下时换行
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int maxWidth = 0;
		int curWidth = 0;
		int curHeight = 0;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		widthSize = widthSize - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width), 
						getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

				// Example with 300 pixels of usable width, 10 pixels of spacing and 100-pixel
				// tags: the first check is 0+10+100=110, so the tag goes at x 0; the second is
				// 110+10+100=220, so it goes at x 110; the third gives 330, which is over 300, so
				// it wraps to x 0 on the next row, curWidth restarts at 110 and maxWidth stays
				// 220.
				if (curWidth + horizontalSpacing + child.getMeasuredWidth() > widthSize) {
					// The row advance uses the wrapping tag's own height; addTag gives every tag
					// the same fixed height, so for its tags this equals the row height.
					curHeight += child.getMeasuredHeight() + verticalSpacing;
					lp.posX = 0 + getPaddingLeft();
					lp.posY = curHeight + getPaddingTop();
					curWidth = 0 + horizontalSpacing + child.getMeasuredWidth();
				} else {
					lp.posX = curWidth + getPaddingLeft();
					lp.posY = curHeight + getPaddingTop();
					curWidth += horizontalSpacing + child.getMeasuredWidth();
				}

				maxWidth = Math.max(curWidth, maxWidth);
			}
			// curHeight holds the top of the last row, so adding the final child's height gives
			// the bottom edge.
			if (i == count - 1) {
				curHeight += child.getMeasuredHeight();
			}
		}
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(curHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	public static class LayoutParams extends  MarginLayoutParams {
		/**
		 * Child position relative to this view, padding included; onMeasure writes it and onLayout
		 * reads it.
		 */
		int posX;
		int posY;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		//默认构造
		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}

	public final View addTag(String text) {
		// Null or empty text adds nothing and returns null.
		if (!TextUtils.isEmpty(text)) {
			LayoutParams params = new LayoutParams();

			TagView tag = new TagView(getContext());
			tag.selected = false;

			String displayText = text;
			
			tag.fullText = text;
			
			// Text over 15 characters is shown as its first 15 characters plus an ellipsis, so a
			// 20-character tag displays 18 characters while fullText keeps all 20.
			if (text.length() > 15) {
				displayText = text.substring(0, 15) + "...";
			}
			tag.displayText = displayText;

			tag.setHeight(getResources().getDimensionPixelOffset(R.dimen.save_tag_height));
			tag.setGravity(Gravity.CENTER_VERTICAL);
			tag.setText(tag.displayText);
			tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tag.setTextColor(getResources().getColor(R.color.font_c66));
			tag.setBackgroundResource(R.drawable.save_tag_background);

			int padding = getResources().getDimensionPixelOffset(R.dimen.save_tag_hor_padding);
			tag.setPadding(padding, 0, padding, 0);

			tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The handler works on View's selected state through isSelected and
					// setSelected, not on the TagView selected field.
					if(v instanceof TagView){
						TagView tagView = (TagView) v;
						if (tagViews != null && tagViews.size() > 0) {
							for (TagView item : tagViews) {
								if (item.isSelected()) {
									item.setSelected(false);
									item.setTextColor(getResources().getColor(R.color.font_c66));
								}
							}
						}
						tagView.setSelected(true);
						
						if (listener != null) {
							listener.onTagClick(tagView);
						}
					}
				}
			});

			addView(tag, params);
			tagViews.add(tag);
			return tag;
		} else {
			return null;
		}
	}

	public interface OnTagClickListener {
		public void onTagClick(TagView tag);
	}
}
