/*
 * Shows a grid of fixed nearby-search categories around a center POI passed in the fragment
 * arguments, and starts a nearby search for the tapped category. setData reads the POI and
 * rebuilds the five-entry list and its adapter. It runs when the view is created and again when a
 * new bundle arrives. The search goes through PoiSearcher with this fragment as its host, and each
 * search is logged with its keyword.
 */
package com.autonavi.minimap.spotguide;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.spotguide.adapter.SearchAroundGridAdapter;
import com.autonavi.minimap.spotguide.bean.SearchAroundBean;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CinemaListHost;

/**
 * 搜周边
 */
public class SearchAroundFragment extends NodeFragment implements
		View.OnClickListener, CinemaListHost.PoiSearchHost {
	private View rootView;
	private GridView gridview;
	private ArrayList<SearchAroundBean> mList;
	/**
	 * Argument key callers use for the POI to search around; setData reads it with getObject and
	 * casts it to POI.
	 */
	public static final String KEY_CENTER_POI = "centerPoi";
	private POI centerPoi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.spotguide_search_around_layout,
				null);

		rootView.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.title_text_name))
				.setText("搜周边");
		ImageButton returnBtn = (ImageButton) rootView
				.findViewById(R.id.title_btn_left);
		returnBtn.setOnClickListener(this);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		// A transparent selector stops the grid from drawing its default highlight on pressed
		// cells.
		gridview.setSelector(new ColorDrawable(0));
		setData();
		return rootView;
	}

	@Override
	protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
		super.onNewNodeFragmentBundle(bundle);
		// Runs setData again, which re-reads KEY_CENTER_POI from getNodeFragmentArguments and
		// rebuilds the grid and its listener.
		setData();
	}

	public void setData() {
		centerPoi = (POI) getNodeFragmentArguments().getObject(KEY_CENTER_POI);
		// Each call builds a fresh list. The click listener reads the mList field at click time,
		// so it uses the latest list.
		mList = new ArrayList<SearchAroundBean>();
		mList.add(new SearchAroundBean("", "厕所",
				R.drawable.tilet));
		mList.add(new SearchAroundBean("", "停车场",
				R.drawable.bus));
		mList.add(new SearchAroundBean("", "公交站",
				R.drawable.park));
		mList.add(new SearchAroundBean("", "餐厅",
				R.drawable.eat));
		mList.add(new SearchAroundBean("", "购物",
				R.drawable.shopping));
		SearchAroundGridAdapter adapter = new SearchAroundGridAdapter(
				getContext(), mList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SearchAroundBean bean = mList.get(position);

				// Without a center POI, a tap does nothing.
				if (centerPoi != null) {
					startArroundSearch(bean.des);
				}
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_btn_left) {
			CC.closeTop();
		}
	}

	private void startArroundSearch(String text) {
		// 调用周边搜的接口
		PoiSearcher poiSearch = new PoiSearcher(this, text);
		// Searches near the center POI's point, with the category text as the keyword and this
		// fragment as the PoiSearchHost.
		poiSearch.searchNearby(null, centerPoi.getPoint(), 0);
		JSONObject json = new JSONObject();
		try {
			// A JSONException from put is swallowed, so the action log is still sent, possibly
			// with an empty object.
			json.put("keyword", text);
		} catch (JSONException e) {
		}
		LogManager.actionLog(13007, 11, json);
	}
}
