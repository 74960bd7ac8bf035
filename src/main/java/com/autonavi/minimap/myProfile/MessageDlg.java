/*
 * Shows a list of pending notices: an app upgrade (type 1) and offline city map updates (type 2).
 * onViewCreated rebuilds the messages list from a SharedPreferences flag and the offline update
 * count, then refreshes the adapter. The adapter reads the outer messages field directly. A tap on
 * a row acts by the item's type: it either opens the stored upgrade URL or starts the offline
 * download screen.
 */
package com.autonavi.minimap.myProfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Offline.DataDownloadController;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;

import java.util.ArrayList;

import unnamed.MessageItem;

public class MessageDlg extends NodeFragment implements View.OnClickListener {
	/**
	 * Caches the row's TextView in the view tag, so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		TextView textView;
	}

	/**
	 * Backed by the outer messages list, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	final class MessageAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return messages.size();
		}

		@Override
		public final Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position serves as the id, so ids shift when an earlier item is removed.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled row is offered; otherwise it reuses the holder stored
			// in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.msg_item_layout, null);
				holder.textView = (TextView) convertView.findViewById(R.id.msgTxt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(messages.get(position).text);
			return convertView;
		}

	}

	public ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
	public MessageAdapter adapter = null;
	public ListView listView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_message_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.title_btn_left).setOnClickListener(this);
		view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		view.findViewById(R.id.title_comm_btn_right).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_text_name)).setText("消息");
		listView = (ListView) view.findViewById(R.id.msgList);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// 消息列表项的响应处理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Types other than 1 and 2 do nothing when tapped.
				switch (messages.get(position).type) {
				case 1: {
					SharedPreferences preferences = getContext()
							.getSharedPreferences("SharedPreferences",
									Context.MODE_PRIVATE);
					// Falls back to an empty string when the updateUrl key is missing.
					String url = preferences.getString("updateUrl", "");
					// Removes index 0 rather than position. A type 1 item is only ever added first
					// after the clear, so when one exists it sits at index 0.
					messages.remove(0);
					adapter.notifyDataSetChanged();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
					break;
				case 2: {
					Intent i = new Intent(getContext(), DataDownloadController.class);
					startActivityForResult(i, 4097);
				}
					break;
				}
			}
		});

		// 消息排版
		int cityNum = OfflineInitionalier.getInstance().getUpDataCityNum();
		// Clears before rebuilding, so a recreated view does not show duplicate items.
		messages.clear();
		boolean isExit = getContext().getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE).getBoolean(
				"updateApp", false);
		if (isExit) {
			messages.add(new MessageItem("有新版本升级", 1));
		}
		// A count of zero or less adds no offline map item.
		if (cityNum > 0) {
			messages.add(new MessageItem("有" + cityNum + "个城市离线地图更新", 2));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on any other registered view fall through with no action.
		if (id == R.id.title_btn_left) {
			finishFragment();
		}
	}

}
