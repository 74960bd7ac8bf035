/*
 * Shows a list of tag strings in a ListView that highlights the last tapped row. The constructor
 * inflates the layout, sizes the list for the current orientation and wires up the adapter and
 * click handler; onConfigurationChanged repeats the sizing when the orientation changes. The inner
 * adapter reads the same tags list and the selectedPosition that the click handler writes, and
 * redraws after notifyDataSetChanged.
 */
package com.autonavi.minimap.basemap.save.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenSizeHelper;

public class TagFilterView extends LinearLayout {

	private ListView listView;
	private List<String> tags = new ArrayList<String>();
	private OnTagSelectListener listener;
	private TagAdapter adapter;

	public TagFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.save_tag_filter_layout, this, true);

		// 竖屏时，标签最多显示半屏，横屏时铺满
		listView = (ListView) findViewById(R.id.listView);
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			int screenH = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
			// The integer math runs left to right as (screenH * 1) / 2, so a 1921-pixel screen
			// gives 960.
			int maxH = screenH * 1/2;
			listView.measure(0, 0);
			listView.getLayoutParams().height = maxH;
		}else{
			listView.measure(0, 0);
			listView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		}
		
		adapter = new TagAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Recording the position and then notifying makes getView run again, which moves
				// the highlighted background to the tapped row.
				adapter.selectedPosition = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					tags.get(position);
				}
			}
		});

		setBackgroundColor(getResources().getColor(R.color.transparent_background));
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			int screenH = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
			// Same half-screen cap as in the constructor, recomputed from the current screen
			// height after rotation.
			int maxH = screenH * 1/2;
			listView.measure(0, 0);
			listView.getLayoutParams().height = maxH;
		}else{
			listView.measure(0, 0);
			listView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		}
	}
	
	final class TagAdapter extends BaseAdapter {

		/**
		 * -1 means no row is highlighted; it matches no real position because positions start at
		 * 0.
		 */
		int selectedPosition = -1;
		
		private TagAdapter() {

		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Object getItem(int pos) {
			return tags.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row gets a ViewHolder stored as its tag, so later reuse
			// skips findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.save_tag_filter_item, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.label.setText(tags.get(position));
			
			// Both branches set a background because a recycled row may still carry the highlight
			// from another position; padding is zeroed again because setting a background drawable
			// can apply that drawable's own padding.
			if (selectedPosition == position){
				convertView.setBackgroundResource(R.drawable.tag_filter_main_itembg_s);
				convertView.setPadding(0, 0, 0, 0);
			}else{
				convertView.setBackgroundResource(R.drawable.tag_filter_main_itembg_selector);
				convertView.setPadding(0, 0, 0, 0);
			}
			return convertView;
		}

		public final class ViewHolder {
	        public TextView label;
	    }
	}

	public interface OnTagSelectListener {

	}
}
