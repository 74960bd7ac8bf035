/*
 * A row of up to three route tabs (left, center, right) for a car route result, one per computed
 * path. setRouteResult reads the path count, fills and shows the matching tags, stores each path
 * index in the tag's view tag, and then selects the focused route. A tap on a tag goes through
 * tagClickListener, which resolves the path index, informs tabListener, logs the choice and calls
 * selectTab. selectTab is the single place that sets which tag looks selected and how long each
 * divider line is; it relies on hasThreePaths, so setRouteResult must run first.
 */
package com.autonavi.map.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

public class RouteCarResultTabLayout extends LinearLayout {

	private RouteCarTagView leftTag;
	private RouteCarTagView centerTag;
	private RouteCarTagView rightTag;
	protected ICarRouteResult routeResult;
	public TabSelectListener tabListener;
	/**
	 * Assigned in setRouteResult (85 for one path, 130 otherwise).
	 */
	private int tabWidth = 130;
	public boolean hasMultiplePaths = false;
	private boolean hasThreePaths = false;
	/**
	 * Shared by all three tags; each RouteCarTagView calls it only when an unselected tag is
	 * tapped, after it has already styled itself as selected.
	 */
	private RouteCarTagView.TagClickListener tagClickListener = new RouteCarTagView.TagClickListener() {

		@Override
		public void onTagClick(View v) {
			int i = 0;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject logParam = new JSONObject();
				if (v.getId() == leftTag.getId()) {
					Object tag=leftTag.getTag();
					// The index comes from the view tag that setRouteResult stored; if none was
					// set, the left tag defaults to 0 and the center tag to 1.
					i = tag == null ? Integer.valueOf(0) : (Integer)tag;
					if (tabListener != null) {
						tabListener.onTabSelected(i);
					}
					leftTag.setTabSelected(true);
					try {
						logParam.put("itemid", i);
						jsonObject.put("ItemId", i);
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				} else if (v.getId() == centerTag.getId()) {
					Object tag=centerTag.getTag();
					i = tag == null ? Integer.valueOf(1) : (Integer)tag;
					if (tabListener != null) {
						tabListener.onTabSelected(i);
					}
					centerTag.setTabSelected(true);

					try {
						logParam.put("itemid", i);
						jsonObject.put("ItemId", i);
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				} else if (v.getId() == rightTag.getId()) {
					// The right tag stands for the last path, so its fallback index is the path
					// count minus one: 2 paths give 1, 3 paths give 2, any other count leaves 0.
					Object tag=rightTag.getTag();
					if (tag == null) {
						switch (routeResult.getNaviResultData().mPathNum) {
						case 2:
							i = 1;
							break;
						case 3:
							i = 2;
							break;
						default:
							break;
						}
					} else {
						i = (Integer)tag;
					}
					if (tabListener != null) {
						tabListener.onTabSelected(i);
					}
					rightTag.setTabSelected(true);

					try {
						logParam.put("itemid", i);
						jsonObject.put("ItemId", i);
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				}
				// Logged with the resolved index even when no tag matched, in which case itemid is
				// absent.
				LogManager.actionLog(12402, 6, logParam);

			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			// Runs outside the try block, so the tab row is restyled even if notifying or logging
			// threw.
			selectTab(i);
		}
	};

	public RouteCarResultTabLayout(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}

	public RouteCarResultTabLayout(Context context, AttributeSet attr, int arg) {
		super(context, attr);
		initViews(context);
	}

	/**
	 * Inflates the tab layout into this view and points every tag's listener at the shared
	 * tagClickListener.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.route_car_result_tab_layout,
				this, true);
		leftTag = (RouteCarTagView) rootView.findViewById(R.id.car_tag_left);
		centerTag = (RouteCarTagView) rootView
				.findViewById(R.id.car_tag_center);
		rightTag = (RouteCarTagView) rootView.findViewById(R.id.car_tag_right);
		leftTag.listener = tagClickListener;
		centerTag.listener = tagClickListener;
		rightTag.listener = tagClickListener;
	}

	public final void setRouteResult(ICarRouteResult routeResult) {
		this.routeResult = routeResult;
		NavigationResult result = routeResult.getNaviResultData();
		// Counts other than 1, 2 or 3 leave the tags and visibility as they were, but the focused
		// tab is still selected below; mPaths must hold at least mPathNum entries.
		switch (result.mPathNum) {
		// A single route needs no tabs, so the tags and this whole layout are hidden.
		case 1:
			leftTag.setTag(0);
			leftTag.setTagText(routeResult.genMethodStr(0));
			leftTag.setVisibility(View.GONE);
			centerTag.setVisibility(View.GONE);
			rightTag.setVisibility(View.GONE);
			this.setVisibility(View.GONE);
			tabWidth = 85;
			hasMultiplePaths = false;
			hasThreePaths = false;
			break;

		// With two routes the center tag is hidden and the right tag carries path 1, which is why
		// selectTab maps index 1 to the right tag when hasThreePaths is false.
		case 2:
			leftTag.setTag(0);
			rightTag.setTag(1);
			leftTag.setTagText(routeResult.genMethodStr(0));
			rightTag.setTagText(routeResult.genMethodStr(1));
			leftTag.setPath(result.mPaths[0]);
			rightTag.setPath(result.mPaths[1]);
			leftTag.setVisibility(View.VISIBLE);
			centerTag.setVisibility(View.GONE);
			rightTag.setVisibility(View.VISIBLE);
			this.setVisibility(View.VISIBLE);
			tabWidth = 130;
			hasMultiplePaths = true;
			hasThreePaths = false;
			break;

		case 3:
			leftTag.setTag(0);
			centerTag.setTag(1);
			rightTag.setTag(2);
			leftTag.setPath(result.mPaths[0]);
			centerTag.setPath(result.mPaths[1]);
			rightTag.setPath(result.mPaths[2]);
			leftTag.setTagText(routeResult.genMethodStr(0));
			centerTag.setTagText(routeResult.genMethodStr(1));
			rightTag.setTagText(routeResult.genMethodStr(2));
			leftTag.setVisibility(View.VISIBLE);
			centerTag.setVisibility(View.VISIBLE);
			rightTag.setVisibility(View.VISIBLE);
			tabWidth = 130;
			hasMultiplePaths = true;
			this.setVisibility(View.VISIBLE);
			hasThreePaths = true;
			break;
		default:
			break;
		}
		// The focused route index decides which tag starts selected.
		selectTab(routeResult.getFocusRouteIndex());
	}

	public final void selectTab(int index) {
		// Clearing all three comes first because setTabSelected(false) resets a tag's lines to
		// AUTOFIT, which would undo the line types set below if the order were swapped.
		leftTag.setTabSelected(false);
		centerTag.setTabSelected(false);
		rightTag.setTabSelected(false);
		// FILLPARENT gives a divider the full tab height, AUTOFIT the shorter line height and
		// NOLINE no size; indexes outside 0 to 2 leave every tag unselected.
		switch (index) {
		case 0:
			leftTag.setLineTypes(RouteCarTagView.LineType.AUTOFIT, RouteCarTagView.LineType.FILLPARENT);

			if (hasThreePaths) {
				rightTag.setLineTypes(RouteCarTagView.LineType.AUTOFIT, RouteCarTagView.LineType.AUTOFIT);
			} else {
				rightTag.setLineTypes(RouteCarTagView.LineType.FILLPARENT, RouteCarTagView.LineType.AUTOFIT);
			}
			leftTag.setTabSelected(true);
			break;
		case 1:
			if (hasThreePaths) {
				leftTag.setLineTypes(RouteCarTagView.LineType.AUTOFIT, RouteCarTagView.LineType.FILLPARENT);
				rightTag.setLineTypes(RouteCarTagView.LineType.FILLPARENT, RouteCarTagView.LineType.AUTOFIT);

				centerTag.setTabSelected(true);
			} else {
				// Two paths, index 1: the left tag's right divider disappears and the selected
				// right tag gets a full-height left divider.
				leftTag.setLineTypes(RouteCarTagView.LineType.AUTOFIT, RouteCarTagView.LineType.NOLINE);
				rightTag.setLineTypes(RouteCarTagView.LineType.FILLPARENT, RouteCarTagView.LineType.AUTOFIT);
				rightTag.setTabSelected(true);
			}
			break;
		case 2:
			leftTag.setLineTypes(RouteCarTagView.LineType.AUTOFIT, RouteCarTagView.LineType.AUTOFIT);
			rightTag.setLineTypes(RouteCarTagView.LineType.FILLPARENT, RouteCarTagView.LineType.AUTOFIT);
			rightTag.setTabSelected(true);
			break;
		}
	}

	/**
	 * Receives the path index of a tapped tab: 0, 1 or 2 with three paths, and 0 or 1 with two.
	 */
	public interface TabSelectListener {
		void onTabSelected(int index);
	}
}
