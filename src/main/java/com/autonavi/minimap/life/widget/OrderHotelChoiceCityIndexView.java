/*
 * Draws a vertical side index of short labels on a rounded translucent background, and dragging
 * along it jumps an ExpandableListView to a matching group. readAttributes takes the row height,
 * padding and row spacing from XML. setData supplies the provinces, the list and the labels, which
 * are taken from the province names, or from a fixed list when there are none. On down and move,
 * onTouchEvent maps y to a row, selects the last province whose name contains that label, shows
 * the label in a popup and repaints the highlighted row; any other action hides the popup.
 * onMeasure, onTouchEvent, onDraw and invalidateSelection all step rows by itemHeight plus hspace.
 */
package com.autonavi.minimap.life.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autonavi.adcode.AdProvince;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;

import java.util.List;

/**
 * 城市索引显示类
 */
public class OrderHotelChoiceCityIndexView extends View {
	/**
	 * The context passed to setData, used to get the inflater for the popup.
	 */
	private Context context;
	private List<AdProvince> provinces;
	private PopupWindow popupWindow;
	private ExpandableListView listView;
	private TextView popupText;

	/**
	 * Used only when setData gets a null list; touches are then handed to the default handler,
	 * because provinces is null.
	 */
	private static final String[] indexLabels = { "当前", "历史", "热门", "A", "B",
			"C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q",
			"R", "S", "T", "W", "X", "Y", "Z" };
	private String[] indexTexts;
	private Paint backgroundPaint;
	private Paint textPaint;
	private RectF destRect;
	/**
	 * -1 means not measured yet; onDraw sets it once.
	 */
	private float indexWidth = -1f;
	/**
	 * windowWidth and windowHeight are the view size plus padding, set in onSizeChanged.
	 */
	private int windowWidth, windowHeight, offsetX = 0, offsetY = 0;
	private int touchIndex;
	private int paddingTop = 0, paddingLeft = 0, paddingRight = 0,
			paddingBottom = 0, hspace = 0, itemHeight = 0;
	private Paint selectedPaint;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex = -1;

	public OrderHotelChoiceCityIndexView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public OrderHotelChoiceCityIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public OrderHotelChoiceCityIndexView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Called by every constructor; with null attrs all sizes stay 0, which gives a zero-height
	 * view.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.OrderHotelChoiceCityIndexView);

		// Indices are positions in the styleable array: 0 is the row height (40 px default), 5 the
		// overall padding, 2 left, 1 right, 3 top, 4 bottom and 6 the row spacing.
		itemHeight = typedArray.getDimensionPixelSize(0, 40);
		// padding
		int padding = typedArray.getDimensionPixelSize(5, -1);
		if (padding != -1) {
			paddingTop = paddingBottom = paddingLeft = paddingRight = padding;
		}
		int paddingValue = typedArray.getDimensionPixelSize(2, -1);
		if (paddingValue != -1) {
			paddingLeft = paddingValue;
		}

		paddingValue = typedArray.getDimensionPixelSize(1, -1);
		if (paddingValue != -1) {
			paddingRight = paddingValue;
		}

		paddingValue = typedArray.getDimensionPixelSize(3, -1);
		if (paddingValue != -1) {
			paddingTop = paddingValue;
		}

		paddingValue = typedArray.getDimensionPixelSize(4, -1);
		if (paddingValue != -1) {
			paddingBottom = paddingValue;
		}

		hspace = typedArray.getDimensionPixelSize(6, 0);

		typedArray.recycle();
	}

	/**
	 * Repaints only the highlighted row, a strip indexWidth wide centred in windowWidth, e.g. row
	 * 3 with 40 px rows, 4 px spacing and 10 px top padding spans y 142 to 182; left stays 0 until
	 * the width and row height are known.
	 */
	private void invalidateSelection() {
		try {
			int left = 0;
			if (windowWidth != 0 && itemHeight != 0) {
				left = (int) (windowWidth / 2 - indexWidth / 2);
			}
			int top = paddingTop + selectedIndex * itemHeight + hspace
					* selectedIndex;
			int right = (int) (left + indexWidth);
			int bottom = top + itemHeight;

			Rect dirtyRect = new Rect(left, top, right, bottom);
			invalidate(dirtyRect);
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	/**
	 * 设置SideBar数据
	 */
	public final void setData(Context context, List<AdProvince> provinces,
			ExpandableListView listView) {
		// These references are what onTouchEvent uses to match labels and move the list.
		this.provinces = provinces;
		this.listView = listView;
		this.context = context;

		setFocusable(true);
		setFocusableInTouchMode(true);

		if (provinces == null) {
			indexTexts = indexLabels;
		} else {
			indexTexts = new String[provinces.size()];
			for (int i = 0; i < indexTexts.length; i++) {
				String name = provinces.get(i).getName();
				// Names longer than three characters are cut to their first two; shorter ones are
				// kept whole, and a null name becomes "".
				if (name != null && name.length() > 3)
					indexTexts[i] = name.substring(0, 2);
				else
					indexTexts[i] = name != null ? name : "";
			}
		}
	}

	/**
	 * 按城市名设置首字母位置
	 */
	public final void selectIndexByName(String cityName) {
		// Exact match, ignoring case, so a full name only matches a label that was kept whole; the
		// first match wins and only that row is repainted.
		if (indexTexts == null) {
			return;
		}
		for (int i = 0; i < indexTexts.length; i++) {
			if (indexTexts[i].equalsIgnoreCase(cityName)) {
				selectedIndex = i;
				invalidateSelection();
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = false;
		// Down and move drive the selection; every other action goes to the branch that closes the
		// popup.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {

			if (provinces == null || indexTexts == null) {
				returnValue = super.onTouchEvent(event);
			} else {
				// Guards against dividing by zero when rows have no height.
				if (indexTexts.length > 0 && itemHeight + hspace > 0) {
					// Rows follow the drawn step, e.g. 40 px rows with 4 px space give 44 px
					// rows; y 142 with top padding 10 is row 3.
					touchIndex = (int) ((event.getY() - paddingTop) / (itemHeight + hspace));
				} else {
					touchIndex = -1;
				}
				if (touchIndex < 0) {
					return true;
				} else if (touchIndex >= indexTexts.length) {
					// 越界
					return true;
				}
				// The loop does not stop at a match, so the last province whose name contains the
				// label wins; with no match the list is not moved.
				int select = -1;
				for (int i = 0; i < provinces.size(); i++) {
					if (provinces.get(i).getName() != null && provinces.get(i).getName()
							.contains(indexTexts[touchIndex])) {
						select = i;
					}
				}
				if (select != -1) {
					if (listView != null) {
						listView.setSelectedGroup(select);
					}
				}
				String content = indexTexts[touchIndex];
				// Built on the first touch as a 75 dp square and reused after that; later touches
				// only update its text.
				if (null == popupWindow) {
					// 加载提示PopupWindow
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupWindowView = inflater.inflate(
							R.layout.popupwindow, null);
					popupText = (TextView) popupWindowView
							.findViewById(R.id.text);

					final float scale = getContext().getResources()
							.getDisplayMetrics().density;
					int width = Math.round(75 * scale);
					int height = Math.round(75 * scale);
					popupWindow = new PopupWindow(popupWindowView, width, height);
				} 
				popupText.setText(content);
				// Shown at the centre of the window that holds the list, and re-shown on each down
				// and move.
				popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
				selectedIndex = touchIndex;
				invalidateSelection();
				returnValue = true;
			}
		} else {
			// Any other action, e.g. up or cancel, hides the popup if it has been built.
			try {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			returnValue = super.onTouchEvent(event);
		}
		return returnValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height covers each row and its spacing plus 10 px, e.g. 25 labels of 40 px with 4 px
		// spacing give 1110 px; it is 0 until there are labels and a positive row height, and the
		// width is whatever the parent offers.
		int height = 0;
		if (indexTexts != null && indexTexts.length > 0 && itemHeight > 0) {
			height = itemHeight * indexTexts.length + hspace * indexTexts.length
					+ 10;
		}

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The padded size sets the background rect and the x centre of the text.
		windowWidth = w + paddingLeft + paddingRight;
		windowHeight = h + paddingTop + paddingBottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Paints are built on the first draw; textPaint's size is reset on every draw so it
		// follows itemHeight.
		if (backgroundPaint == null) {
			// 初始化背景样式
			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setColor(Color.BLACK);
			backgroundPaint.setAlpha(125);
			backgroundPaint.setStyle(Paint.Style.FILL);
		}

		if (textPaint == null) {
			// 初始化文字样式
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setFakeBoldText(false);
			textPaint.setColor(Color.WHITE);// 颜色
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(itemHeight);// 文字尺寸
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 设置加粗
		} else {
			textPaint.setTextSize(itemHeight);
		}

		// Width of the first character of the first label only; it becomes the width of the
		// highlight strip.
		if (indexWidth < 0 && indexTexts != null && indexTexts.length > 0) {
			indexWidth = textPaint.measureText(indexTexts[0], 0, 1);
		}

		if (destRect == null) {
			// Caps the strip at windowWidth, but only on the first draw, when destRect is created.
			if (windowWidth < indexWidth) {
				indexWidth = windowWidth;
			}
			destRect = new RectF(0, 0, windowWidth, windowHeight);
		} else {
			destRect.right = windowWidth;
			destRect.bottom = windowHeight;
		}

		// The background covers the whole padded size, with a 10 px corner radius.
		canvas.drawRoundRect(destRect, 10, 10, backgroundPaint);

		// 获取文字大小
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		if (selectedPaint == null) {
			// 初始化文字样式
			selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			selectedPaint.setStyle(Paint.Style.FILL);
			selectedPaint.setTextAlign(Paint.Align.CENTER);
			selectedPaint.setTextSize(itemHeight);
			selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
			selectedPaint.setColor(getContext().getResources().getColor(
					R.color.selected_index_color));
		}

		float textPosX = windowWidth / 2;
		float halfFontSize = itemHeight / 2;
		// Centres the glyphs in a row using the midpoint of ascent (negative) and descent, e.g. a
		// 40 px row with ascent -37 and descent 9 gives 20 + 14 = 34.
		float PosY = halfFontSize - (fontMetrics.ascent + fontMetrics.descent)
				/ 2;
		if (indexTexts != null) {
			for (int i = 0; i < indexTexts.length; i++) {
				// The highlighted row uses selectedPaint; every row is drawn at x windowWidth / 2
				// and y paddingTop + i * (itemHeight + hspace) + PosY.
				if (i == selectedIndex) {
					canvas.drawText(indexTexts[i], textPosX, paddingTop
							+ itemHeight * i + PosY + hspace * i, selectedPaint);
				} else {
					canvas.drawText(indexTexts[i], textPosX, paddingTop
							+ itemHeight * i + PosY + hspace * i, textPaint);
				}
			}
		}
	}
}
