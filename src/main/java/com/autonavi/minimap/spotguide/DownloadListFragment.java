/*
 * Shows the downloaded scenic-spot voice guides in a list and lets the user delete one through a
 * dialog at the bottom of the screen. onCreateView inflates the layout, wires the title bar and
 * the empty view, takes the SpotDownloadManager singleton and calls setData, which loads the
 * manager's list into an adapter. A tap on a row first passes the shared fast-click check and then
 * opens popdailog for that row. The dialog's delete button removes the entry from the manager and
 * from the list the adapter shows, then refreshes the rows. The title's left button closes the top
 * fragment through CC.
 */
package com.autonavi.minimap.spotguide;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.spotguide.adapter.SpotDownloadListAdapter;
import com.autonavi.minimap.spotguide.bean.SpotDownloadBean;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;

import java.util.ArrayList;

/**
 * 景区语音导览列表
 */
public class DownloadListFragment extends NodeFragment implements View.OnClickListener {

	private View rootView;
	private ListView listview;
	private View emptyView;
	/**
	 * Holds the object returned by the manager, and the adapter is built over this same list, so
	 * removing from it and calling notifyDataSetChanged is what updates the rows.
	 */
	private ArrayList<SpotDownloadBean> list;
	private SpotDownloadManager downloadManager;
	private SpotDownloadListAdapter adapter;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.spotguide_download_list_layout,
				null);
		rootView.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.title_text_name))
				.setText("景区语音导览");
		((ImageButton) rootView.findViewById(R.id.title_btn_left))
				.setOnClickListener(this);
		listview = (ListView) rootView.findViewById(R.id.listview);
		emptyView = rootView.findViewById(R.id.empty);
		// With an empty view set, the ListView shows that view whenever the adapter has no rows,
		// including after the last entry is deleted.
		listview.setEmptyView(emptyView);
		downloadManager = SpotDownloadManager.getInstance();
		// context must be set before setData, because load and popdailog both build views from it.
		context = getContext();
		setData();
		return rootView;
	}

	public void setData() {
		load();
	}

	public void load() {
		// The cast requires the manager to return an ArrayList; any other List type fails here
		// with a ClassCastException.
		list = (ArrayList<SpotDownloadBean>) downloadManager.getList();
		adapter = new SpotDownloadListAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!CommonUtils.isFastDoubleClick()) {// 防止快速点击多次弹出 dialog
					popdailog(position);
				}
			}
		});
	}

	public static class CommonUtils {
		/**
		 * Static, so it is shared by every fragment instance and by any other caller of
		 * isFastDoubleClick.
		 */
		private static long lastClickTime;

		// 防止快速点击的方法
		public static boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			// A click is rejected only when it comes strictly between 0 and 800 ms after the last
			// accepted click. For example, with the last accepted click at 1000, a click at 1500
			// gives 500 and is ignored, while a click at 1900 gives 900 and is accepted. Rejected
			// clicks leave lastClickTime unchanged, and a zero or negative gap (clock moved back)
			// is accepted.
			if (0 < timeD && timeD < 800) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * 弹出 dialog
	 * */
	public void popdailog(final int position) {
		final Dialog dialog = new Dialog(context, R.string.dialog_theme_name);
		dialog.setContentView(R.layout.v4_multi_button_dlg);

		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.layout_root_list);

		Resources resource = context.getResources();
		// Both buttons share these params: full width, 46 dp tall, and a 3 dp margin above and
		// below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ResUtil.dipToPixel(context, 46));
		params.setMargins(0, ResUtil.dipToPixel(context, 3), 0,
				ResUtil.dipToPixel(context, 3));

		ColorStateList color = resource.getColorStateList(R.color.white);
		
		String poi_name = list.get(position).name;
		// This is a pixel size, so setTextSize below uses COMPLEX_UNIT_PX to keep it from being
		// scaled a second time.
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.font_34);
		Button delete = null;
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(poi_name);
		delete = new Button(context);
		delete.setTextColor(color);
		delete.setText("删除");
		delete.setLayoutParams(params);
		delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		delete.setBackgroundResource(R.color.red);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the row index captured when the dialog opened. The entry is deleted
				// from the manager first, then from the adapter's list, and then the rows are
				// refreshed.
				SpotDownloadBean downloadData = list.get(position);
				downloadManager.del(downloadData);
				list.remove(position);
				adapter.notifyDataSetChanged();
				dialog.cancel();
			}
		});

		ColorStateList cancel_color = resource.getColorStateList(R.color.white);
		Button cancel = new Button(context);
		cancel.setTextColor(cancel_color);
		cancel.setText("取消");
		cancel.setLayoutParams(params);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancel.setBackgroundResource(R.color.font_gray);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Buttons appear in the order they are added: delete above cancel.
		layout.addView(delete);
		layout.addView(cancel);
		Window dialogWindow = dialog.getWindow();
		// Window settings are applied before show, so the dialog opens at the bottom at full width
		// with the down-to-up animation.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.new_dlg_down_to_up);
		dialog.show();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_btn_left) {
			CC.closeTop();
		}
	}
}
