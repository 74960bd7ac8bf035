/*
 * Keeps a list of checkable filter rows built from Condition objects and shows them either as a
 * full-window dialog (show) or as an inflated view for another popup (createView). Tapping a row
 * flips its check mark and its SceneItem flag, while the adapter redraws marks from those flags.
 * On dismissal the checked tags are joined into a Bundle for the listener's onFilterate, and each
 * position's state is recorded for recoverData. set, reached through show or createView, must run
 * before resetData or recoverData touch the adapter once items exist.
 */
package com.autonavi.minimap.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.manger.IFilterPopup;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.List;

public class SceneFilterPopupDialog {
	/**
	 * Null until setData gets a non-empty list; afterwards it is never empty, and list position i
	 * matches position i in the choice-state arrays.
	 */
	private List<SceneItem> mSceneItems;
	private ListView mFilterListView;
	private final Context mContext;
	private SceneFilterAdapter mAdapter;

	/** 结果 **/
	private OnSceneFilterEventListener listener;
	/**
	 * Built lazily in show and cleared in dissmiss, so every show after a dismissal builds a new
	 * dialog.
	 */
	private AlertDialog dialog;
	/**
	 * onFilterate receives "filter_params" (tags joined by "|") and "filter_keys" (names joined by
	 * ",").
	 */
	public static abstract class OnSceneFilterEventListener {
		public abstract void onDissmiss();
		public abstract void onFilterate(Bundle bnd);
	}

	private String filterParams = "";
	/**
	 * Chooses in recoverData whether the states recorded by the last dismissal or the older
	 * snapshot are restored.
	 */
	private boolean haveResult;

	private IFilterPopup filterPopup;

	private View mFilterFooterView;

	/**
	 * Per-position checked flags written by dissmiss; the temp array is the snapshot recoverData
	 * falls back to.
	 */
	private SparseBooleanArray mSceneChoiceStates;
	private SparseBooleanArray mTempSceneChoiceStates;

	public SceneFilterPopupDialog(final Context context, OnSceneFilterEventListener listener){
		mContext = context;
		this.listener = listener;
		mSceneChoiceStates = new SparseBooleanArray();
		mTempSceneChoiceStates = new SparseBooleanArray();
		// Items are still null here, so this only clears filterParams and never touches the
		// not-yet-built adapter.
		resetData();
	}

	/**
	 * 是否为空
	 */
	public boolean isEmpty() {
		if (mSceneItems == null) {
			return true;
		}
		return false;
	}

	/**
	 * 更新数据
	 */
	public void setData(List<Condition> conditionList ,String changedParams){
		if(conditionList != null && conditionList.size() > 0){
			if (mSceneItems == null) {
				mSceneItems = new ArrayList<SceneItem>();
			}
			// The same list instance is refilled, so an adapter already holding this reference
			// sees the new rows after a redraw.
			mSceneItems.clear();

			for(final Condition condition : conditionList){
				// A substring test: with changedParams "a|b", conditions whose value is "a" or "b"
				// start checked, and so does any value contained in that text.
				final boolean checked = !TextUtils.isEmpty(changedParams) && changedParams.contains(condition.value);
				mSceneItems.add(new SceneItem(condition.value, condition.name, checked));
			}
		}

		// Replaced even when the list was null or empty, in which case the earlier rows are kept.
		filterParams = changedParams;
	}

	/**
	 * Unchecks every row without calling the listener; the footer's cancel button uses this,
	 * leaving the popup open.
	 */
	public void resetData(){
		filterParams = "";
		if (mSceneItems != null) {
			for(int i = 0 ; i <mSceneItems.size(); i++) {
				mSceneItems.get(i).isCheck = false;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With a result, the last dismissal's states become the snapshot and are applied; without one,
	 * the snapshot overwrites them. SparseBooleanArray.get returns false for unrecorded positions,
	 * so those rows come back unchecked.
	 */
	private void recoverData() {
		filterParams = "";
		if (mSceneItems != null) {
			if (haveResult) {
				mTempSceneChoiceStates = mSceneChoiceStates.clone();
			} else {
				mSceneChoiceStates = mTempSceneChoiceStates.clone();
			}
			for(int i = 0 ; i <mSceneItems.size(); i++) {
				if (haveResult == true) {
					mSceneItems.get(i).isCheck = mSceneChoiceStates.get(i);
				} else {
					mSceneItems.get(i).isCheck = mTempSceneChoiceStates.get(i);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	public void show(){
		if (null == dialog) {
			dialog = new LayerDialog(mContext);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;

				switch(keyCode){
				// Back goes through dissmiss, so it confirms the current checks and reports them
				// just like the footer's OK button.
				case KeyEvent.KEYCODE_BACK:
					dissmiss();
					result = true;
					break;
				default:
					break;
				}

				return result;
		    }
		});

		dialog.show();
		final Window window = dialog.getWindow();
		// Set after show() so this layout replaces the content AlertDialog installs when first
		// shown.
		window.setContentView(R.layout.v4_search_result_filter_popup);
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER_VERTICAL;
		dialog.onWindowAttributesChanged(lp);

		// Views and adapter are rebuilt on every show because the layout is set afresh each time.
		this.initViews(window);
		this.set(mContext, R.layout.v4_search_result_filter_popup_item);
	}

	/**
	 * Returns a view for embedding in another popup; recoverData runs after set so the restored
	 * checks reach an existing adapter.
	 */
	public View createView() {
		View mainPage = LayoutInflater.from(mContext).inflate(R.layout.search_result_filter_more_popup, null);
		this.initViews(mainPage);
		this.set(mContext, R.layout.search_result_filter_popup_item);
		recoverData();
		return mainPage;
	}

	public void setResultState(boolean flag) {
		haveResult = flag;
	}

	public void setFilterParentRoot(IFilterPopup filterMorePopup) {
		filterPopup = filterMorePopup;
	}

	private void initViews(View mainPage) {
		mFilterListView = (ListView)mainPage.findViewById(R.id.filter_list);
		mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The null check skips rows, such as the footer, that have no iv_check view; a
				// null tag counts as unchecked.
				ImageView imageview = (ImageView)itemView.findViewById(R.id.iv_check);
				if (null != imageview) {
					if (imageview.getTag() == null || !(Boolean) imageview.getTag()) {
						imageview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_check_checked));
						imageview.setTag(true);
						mSceneItems.get(position).isCheck = true;
					} else {
						imageview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_check_unchecked));
						imageview.setTag(false);
						mSceneItems.get(position).isCheck = false;
					}
				}

			}
		});
		mFilterFooterView = LayoutInflater.from(mContext).inflate(R.layout.search_result_filter_footer, null);
		// Added before set attaches the adapter, which older ListView versions require for
		// footers.
		mFilterListView.addFooterView(mFilterFooterView);
		mFilterFooterView.findViewById(R.id.cancel_filter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				resetData();
			}
		});
		mFilterFooterView.findViewById(R.id.ok_filter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dissmiss();
			}
		});
	}

	private void initViews(final Window window) {
		mFilterListView = (ListView)window.findViewById(R.id.filter_list);
		mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				final ImageView imageview = (ImageView)itemView.findViewById(R.id.iv_check);
		    	// The tag is always set by getView before a row can be clicked, so the cast
		    	// unboxes a real Boolean.
		    	if ((Boolean) imageview.getTag() == true) {
					imageview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_check_unchecked));
					imageview.setTag(false);
					mSceneItems.get(position).isCheck = false;
				} else {
					imageview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_check_checked));
					imageview.setTag(true);
					mSceneItems.get(position).isCheck = true;
				}
			}
		});

		TextView titTextView = (TextView)window.findViewById(R.id.title_text_name);
		titTextView.setText(mContext.getResources().getString(R.string.groupbug_morecondition));

		ImageView backButton = (ImageView)window.findViewById(R.id.title_btn_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				dissmiss();
			}
		});
	}

	/**
	 * 设置数据
	 */
	public void set(final Context context, final int resourceId) {
		mAdapter = new SceneFilterAdapter(mSceneItems, context, resourceId);
		mFilterListView.setAdapter(mAdapter);
	}

	/**
	 * Closes both the dialog and any parent popup, then builds the result. Example: rows A/"1"
	 * checked, B/"2" unchecked, C/"3" checked give filter_params "1|3", filter_keys "A,C," and
	 * states {0:true, 1:false, 2:true}. With nothing checked, filter_params is "unChoice" and
	 * filter_keys is empty.
	 */
	public void dissmiss() {
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}

		if (filterPopup != null) {
			filterPopup.dismiss();
		}

		StringBuffer tagSB = new StringBuffer();
		StringBuffer textSB = new StringBuffer();
		if (null != mSceneItems) {
			int l = mSceneItems.size();
			for (int i = 0; i < l; i++) {
				SceneItem item = mSceneItems.get(i);
				if (item.isCheck) {
					tagSB.append(item.tag);
					tagSB.append("|");
					textSB.append(item.text);
					textSB.append(",");
					mSceneChoiceStates.put(i, true);
				} else {
					mSceneChoiceStates.put(i, false);
				}
			}

			if( tagSB.length() > 0 ){
				// Drops the trailing "|" added after the last tag.
				tagSB.deleteCharAt( tagSB.length() - 1 );
			} else{
				tagSB.append("unChoice");
			}

			if( null == filterParams){
				filterParams = "";
			}
			filterParams = tagSB.toString();

			Bundle bnd = new Bundle();
			bnd.putString("filter_params", tagSB.toString());
			bnd.putString("filter_keys", textSB.toString());
			if(listener != null){
				listener.onFilterate(bnd);
			}

			if( textSB.length() > 0){
				textSB.deleteCharAt(textSB.length() - 1 );
			}
		}

	}

	class SceneFilterAdapter extends BaseAdapter {
		private final List<SceneItem> items;
		private final Context mContext;
		private final int resourceId;

		public SceneFilterAdapter(final List<SceneItem> items,
				final Context context, final int resourceId) {
			this.items = items;
			mContext = context;
			this.resourceId = resourceId;
		}

		public int getCount() {
			// A null list shows as zero rows rather than throwing.
			return null == items ? 0 : items.size();
		}

		public Object getItem(final int position) {
			return items.get(position);
		}

		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final SceneItem facet = items.get(position);

			View itemView = convertView;
			// Recycled rows are reused; their drawable and tag are reset below every time so no
			// stale check mark survives.
			if (null == itemView) {
				itemView = LayoutInflater.from(mContext).inflate(resourceId, null);
			}
			final TextView textView = (TextView) itemView.findViewById(R.id.tv_text);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_check);
			textView.setText(facet.text);
			if (facet.isCheck) {
				imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_check_checked));
				imageView.setTag(true);
			} else {
				imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_check_unchecked));
				imageView.setTag(false);
			}

			return itemView;
		}

	}

	/**
	 * tag holds the condition's value (joined into filter_params) and text its name (shown and
	 * joined into filter_keys).
	 */
	class SceneItem {
		public String tag;
		public String text;
		public boolean isCheck;

		public SceneItem(final String st, final String st2, final boolean check) {
			tag = st;
			text = st2;
			isCheck = check;
		}
	}

	class LayerDialog extends AlertDialog {
		protected LayerDialog(Context context) {
			super(context);
		}

		/**
		 * 阻断无障碍事件回调
		 */
		@Override
		public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
			return true;
		}
	}
}
