/*
 * Builds and drives a full-screen popup with a row of filter tabs over two panels: a cyclic number
 * wheel with a confirm button, and a single-choice list of train types. setTabs must be called
 * after construction to fill the tab captions and install the tab and list click handlers.
 * selectTab then chooses which panel shows and, for the list, sizes the blank bottom area from the
 * screen height and the anchor's position. Results go to listener as (tab, item, value), and every
 * reported result also dismisses the popup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.train.model.TrainTypeItem;

import java.util.List;

/**
 * 总的筛选tab弹出框.<br>
 *
 */
public final class FilterTabPopup {

	/**
	 * 选择结果的监听器
	 */
	public OnSelectListener listener;

	/**
	 * 各tab的原始标题
	 */
	private final String[] captions = new String[3];

    /**
     * 筛选tab数据
     */
    private List<TrainTypeNode> tabItems = null;

	/**
	 * 当前选中的tab
	 */
	public int selectedTab = -1;

	/**
	 * 当前选择的item
	 */
	int selectedItem = 0;

	/**
	 * Four caption and layout slots found by the tags caption1 to caption4 and layout1 to layout4;
	 * the constructor hides the fourth and setTabs fills only the first three.
	 */
	private final TextView[] captionViews = new TextView[4];
	private final LinearLayout[] tabLayouts = new LinearLayout[4];

	/**
	 * Screen y of the anchor, refreshed each time selectTab sizes the list; -1 until then.
	 */
	private int anchorY = -1;

	private final Context context;

    public final View anchor;

	private final View tabLayout;

	public final LinearLayout datePickerLayout;

	final TimePickerWidgetView datePicker;

	private final Button confirmButton;

	private final NumericWheelAdapter wheelAdapter;

	private final TrainTypeAdapter listAdapter;

	public final ListView listView;

	private final LinearLayout bottomLayout;

	/**
	 * Sizing inputs measured once in the constructor; selectTab uses them to split the screen
	 * between list rows and the blank bottom area.
	 */
	private int screenHeight;
	private int margin;
	private int itemHeight;
	private int headerHeight;

	/**
	 * 弹出窗口
	 */
	public final PopupWindow popup;

	/**
	 * <br>
	 * Constructor<br>
	 *
	 * @param anchor
	 */
	public FilterTabPopup(View anchor) {
		this.context = anchor.getContext();
		this.anchor = anchor;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		final View layout = inflater.inflate(R.layout.widget_popup_tab_layout,
				null);

		final LinearLayout list = (LinearLayout) layout
				.findViewById(R.id.ll_list);

		// Takes the longer screen side, so the list height does not depend on orientation; for a
		// side of 1920 the list is 1920*6/13 = 886 pixels tall.
		int width = ScreenSizeHelper.getInstance(this.context).getWidth() > ScreenSizeHelper
				.getInstance(this.context).getHeight() ? ScreenSizeHelper
				.getInstance(this.context).getWidth() : ScreenSizeHelper
				.getInstance(this.context).getHeight();
		list.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		int height = width * 6 / 13;
		list.getLayoutParams().height = height;

		this.tabLayout = layout.findViewById(R.id.tab_layout);

		for (int i = 0; i < this.captionViews.length; i++) {
			this.captionViews[i] = ((TextView) this.tabLayout.findViewWithTag("caption" + (i+1)));
			this.tabLayouts[i] = ((LinearLayout) this.tabLayout.findViewWithTag("layout" + (i+1)));
		}
		// Only three tabs are used, so the fourth slot is removed from the row.
		this.tabLayouts[this.tabLayouts.length - 1].setVisibility(View.GONE);
		this.captionViews[this.captionViews.length - 1].setVisibility(View.GONE);


		this.datePickerLayout = (LinearLayout) layout.findViewById(R.id.date_picker_layout);
		this.datePicker = (TimePickerWidgetView) layout.findViewById(R.id.date_picker);
		confirmButton = (Button) layout.findViewById(R.id.confirm_button);

		datePicker.setCyclic(true);
		wheelAdapter = new NumericWheelAdapter(59);
		datePicker.setAdapter(wheelAdapter);
		datePicker.setCurrentItem(0);

		// listener must be set before the user confirms; the wheel result goes out as
		// (selectedTab, 0, selectedValue) and then the popup closes.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelected(selectedTab, 0, datePicker.selectedValue);
				dismissPopup();
			}
		});

		// The wheel panel starts hidden, and the list is hidden below as well, so neither shows
		// until selectTab picks one.
		hideDatePicker();

		listAdapter = new TrainTypeAdapter(this.context);
		listView = ((ListView)layout.findViewById(R.id.lv_main));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(listAdapter);
		listView.setVisibility(View.INVISIBLE);

		this.bottomLayout = (LinearLayout)layout.findViewById(R.id.ll_bottom);

		hideList();

		// 车次选择的layout 右侧不显示
		layout.findViewById(R.id.rightLL).setVisibility(View.GONE);
		layout.findViewById(R.id.left_title).setVisibility(View.GONE);
		layout.findViewById(R.id.right_title).setVisibility(View.GONE);
		layout.findViewById(R.id.left_text).setVisibility(View.GONE);
		layout.findViewById(R.id.right_text).setVisibility(View.GONE);


		screenHeight = ScreenSizeHelper.getInstance(this.context).getHeight();
		// 100 dp in pixels, e.g. 200 at density 2; it is added to the bottom area in every list
		// sizing.
		margin = (int) (100 * ScreenSizeHelper.getInstance(this.context).getDensity());
		// Row height is taken from the intrinsic height of the item background drawable, not from
		// a laid-out row.
		itemHeight = this.context.getResources().getDrawable(R.drawable.widget_filter_main_itembg).getIntrinsicHeight();
		// Measured unconstrained so the tab row's height is known before the popup is laid out.
		tabLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight =  tabLayout.getMeasuredHeight();


		// Full-screen window with a transparent background and no animation; focusable so it takes
		// key input.
		popup = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
		popup.setAnimationStyle(0);
		popup.setOutsideTouchable(false);
		popup.setFocusable(true);
		popup.update();
	}

	/**
	 * Package-private so ShowListTask and ShowDatePickerTask can run the reveal as a Runnable.
	 */
	final void showList() {
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the list's space in the layout.
	 */
	public final void hideList() {
		listView.setVisibility(View.INVISIBLE);
	}

	final void showDatePicker() {
		datePickerLayout.setVisibility(View.VISIBLE);
	}

	public final void hideDatePicker() {
		datePickerLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * <br>
	 * 设置tab标题<br>
	 * 
	 * @param tab
	 * @param caption
	 */
	public final void setCaption(int tab, String caption) {
		// tab indexes the four caption slots; a value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		this.captionViews[tab].setText(caption);
	}

	/**
	 * <br>
	 * Description: 设置筛选标签<br>
	 * 
	 * @param tabs
	 */
	public final void setTabs(List<TrainTypeNode> tabs) {
		// The new list is stored even when it is null or empty, but then the method returns before
		// changing any view or handler.
		tabItems = tabs;

		if (tabItems == null || tabItems.size() == 0) {
			return;
		}

		// An open popup is closed before the tabs are rebuilt.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

		// Only the first three slots are filled. A null node shows its slot disabled, and slots
		// past the list's end are removed; for example, two nodes leave slot 2 GONE.
		for (int i = 0; i < captionViews.length - 1; i++) {
			if (i < tabItems.size()) {
				TrainTypeNode item = tabItems.get(i);

				if (item != null) {
					String name = item.name;

					captionViews[i].setText(name);
					captionViews[i].setEnabled(true);
					tabLayouts[i].setEnabled(true);
					// Color comes from a selector resource, so the caption color follows the
					// view's state.
					captionViews[i].setTextColor(this.context.getResources().getColorStateList(R.color.filter_text_click_selector));
				} else {
					captionViews[i].setEnabled(false);
					tabLayouts[i].setEnabled(false);
				}
				captionViews[i].setVisibility(View.VISIBLE);
				tabLayouts[i].setVisibility(View.VISIBLE);

				// Stores the caption once per slot: the first call that reaches a slot stores the
				// text just set from the node, and later calls keep it.
				if (this.captions[i] == null || this.captions[i].length() == 0) {
					// 记录原始标题
					this.captions[i] = this.captionViews[i].getText().toString();
				}
			} else {
				captionViews[i].setVisibility(View.GONE);
				tabLayouts[i].setVisibility(View.GONE);
			}

			// Copied to a final local for the click handler; all three slots get a handler, even
			// ones that were just hidden.
			final int index = i;
			tabLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}

		// 为车次列表添加item点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is kept so the adapter marks it the next time the list opens.
				selectedItem = position;

				listener.onSelected(selectedTab, position, 0); // 将选择产生的变化通知出去

				listView.setSelection(position);

				dismissPopup();
			}
		});

		// bottomLayout的空白区域，点击可关闭弹出窗口
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			// Dismisses directly, unlike dismissPopup, so the list keeps its current visibility.
			@Override
			public void onClick(View v) {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		});
	}

	/**
	 * <br>
	 * Description: 选中tab，再次点击已选中的tab时关闭弹出框<br>
	 * 
	 * @param tab
	 */
	public final void selectTab(final int tab) {
		boolean isSelectedAgain = false;
		// A second tap on the current tab closes an open popup and changes nothing else; with the
		// popup closed, it runs the tab's setup again.
		if (selectedTab != -1 && selectedTab == tab) {
			isSelectedAgain = true;
		}

		if (isSelectedAgain && popup != null && popup.isShowing()) {
			popup.dismiss();
			return;
		}

		// Stored before the switch, so the early returns below still leave this tab as selectedTab
		// although the caption highlight is not updated.
		selectedTab = tab;
		switch (tab) {
		// Tab 0 shows the wheel panel and then falls through to the highlight update.
		case 0:
			hideList();
			showDatePicker();
			break;
		// Tab 1 shows the list; its rows come from the node at index 1, so at least two nodes are
		// needed to fill it.
		case 1:
			hideDatePicker();
			showList();

			if (tabItems == null || tabItems.size() == 0) {
				return;
			}

			if (tabItems.size() > 0 && tab < tabItems.size()) {
				TrainTypeNode item = tabItems.get(tab);
				if (item != null) {
					List<TrainTypeItem> children = item.trainTypes;
					if (children != null) {
						// Rows needed are the larger of the train type count and the largest
						// grandchild count.
						int rowsRight = children.size();
						int rowsDetail = 0;

						// The child count is computed once: the largest grandchild list among the
						// node's children is cached in childCount and expanded is set. For
						// example, children holding 3, null and 5 entries give 5.
						if (item.expanded) {
							rowsDetail = item.childCount;
						} else {
							// With no children the count stays 0 and nothing is cached, so it is
							// checked again on the next open.
							if (item.children != null && item.children.size() > 0) {
								rowsDetail = 0;
								int largestNumForChild = 0;
								if (item.children.get(0).children != null){
									largestNumForChild = item.children.get(0).children.size();
								}

								for (int i=1; i< item.children.size(); i++){
									 if (item.children.get(i).children != null){
										 largestNumForChild = Math.max(largestNumForChild, item.children.get(i).children.size());
									 }
								}

								rowsDetail = largestNumForChild;
								item.expanded = true;
								item.childCount = rowsDetail;

								rowsDetail = item.childCount;
							}
						}

						int rows = Math.max(rowsRight, rowsDetail);

						// Space left for rows is the screen height minus the tab row, the anchor's
						// screen y and the margin.
						int maxHeight = screenHeight - headerHeight;
						int others = 0;
						int[] location = new int[2];
						anchor.getLocationOnScreen(location);

						anchorY = location[1];
						others = anchorY + margin;
						int allowHeight = maxHeight-others;

						int allHeight = rows * itemHeight;
						// Rows that do not fit are cut to whole rows, and the remainder plus
						// margin goes to the bottom area. For example, allowHeight 1300 with
						// itemHeight 100 and 20 rows fits 13 rows with remainder 0, so the bottom
						// area is 0 + 200.
						if (allHeight >= allowHeight){
							int rowNum = allowHeight / itemHeight;
							int left = allowHeight - rowNum*itemHeight;

							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
							layoutParams.height = left + margin;
							bottomLayout.setLayoutParams(layoutParams);
						}else {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
							layoutParams.height = allowHeight - allHeight + margin;
							bottomLayout.setLayoutParams(layoutParams);
						}

						// Hands the rows and the remembered position to the adapter, then breaks
						// out to update the highlight.
						listAdapter.items = children;
						listAdapter.selectedPosition = selectedItem;
						listAdapter.notifyDataSetChanged();
						break;
					} else {
						return;
					}
				}
			}

			// Reached when index 1 is out of range or the node is null; the highlight is left as
			// it was.
			return;
		// Any other tab value only updates the highlight.
		default:
			break;
		}

		// All four slots are updated so that only the chosen tab is marked selected.
		for (int i = 0; i < captionViews.length; i++) {
			captionViews[i].setSelected(i == tab);
			tabLayouts[i].setSelected(i == tab);
		}
	}

	/**
	 * <br>
	 * Description: 隐藏列表并关闭弹出框<br>
	 * 
	 */
	public final void dismissPopup() {
		// Does nothing while the popup is closed; otherwise the list is hidden first, so it starts
		// hidden on the next open.
		if (popup != null && popup.isShowing()) {
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
			popup.dismiss();
		}
	}

	/**
	 * Receives (tab, item, value): list picks send the row and 0, and the wheel confirm sends 0
	 * and the wheel's value.
	 */
	public static interface OnSelectListener {
		public void onSelected(int tab, int item, int value);
	}

}
