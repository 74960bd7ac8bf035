/*
 * Shows car-related items as an expandable list grouped under headings, with a search box and an
 * index view bound to the same list. onViewCreated reads the owner entity from the fragment
 * arguments and wires the title, search and clear controls. It then attaches a CarBrandAdapter to
 * the tree view and finally calls loadData, which subclasses implement. Data reaches the screen
 * through updateBrandList, which gives the adapter a copy of the list, binds the index view and
 * expands every group. The adapter hands each child row to bindChildView, and search edits reach
 * onSearchTextChanged after the text is upper-cased and a trailing line break is dropped.
 */
package com.autonavi.carowner.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.widget.IndexView;
import com.autonavi.common.utils.KeyboardUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.widget.IphoneTreeView;
import com.autonavi.common.widget.IphoneTreeView.IphoneTreeHeaderAdapter;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

import unnamed.HappyItemEntity;
import unnamed.ItemCollection;

/**
 * 选择车辆信息的基本Fragment
 */
public abstract class CarInfoSelectionFragment extends NodeFragment {
	
	protected EditText searchText;
	protected IphoneTreeView categoryListView;
	protected IndexView indexView;
	/**
	 * configureTreeHeader reads this by group position to label the pinned header, so it needs one
	 * entry per group shown; nothing in this class assigns it.
	 */
	protected String[] groupNames;
	/**
	 * Stays null when the fragment was opened without arguments.
	 */
	protected HappyItemEntity carOwnerInfo;
	protected CarBrandAdapter adapter;
	
	protected ImageButton clearButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_info_selection_fragment,null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Arguments are read before any view is wired, so carOwnerInfo is already set when
		// subclasses run loadData.
		NodeFragmentBundle bundle= getNodeFragmentArguments();
		if(bundle != null) {
			carOwnerInfo = (HappyItemEntity)bundle.getObject("carOwnerInfoObj");
		}
		
		((TextView)view.findViewById(R.id.title_caption)).setText(getTitle());
		view.findViewById(R.id.title_btn_left).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});
		
		searchText = (EditText)view.findViewById(R.id.search_text);
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is posted to the view's message queue and shown 300 ms after the
				// tap instead of at once.
				searchText.postDelayed(new Runnable() {
					@Override
					public void run() {
						KeyboardUtil.showOrdinaryKeyboard(getContext(),searchText);
					}
				}, 300);
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				int position = searchText.getSelectionStart();
				// The watcher detaches itself before setText because setText would otherwise call
				// onTextChanged again and recurse; it reattaches once the upper-cased text and the
				// saved caret position are in place.
				searchText.removeTextChangedListener(this);
				searchText.setText(s.toString().toUpperCase());// 首先转换为大写
				searchText.setSelection(position);// 显示的位置还原
				searchText.addTextChangedListener(this);
			}
			public void beforeTextChanged (CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				String addrKey = s.toString().toUpperCase();
				if (addrKey.length() > 0 ) {
					// Only the last character is checked, so a line break from the keyboard's
					// enter key is removed, for example "BM\n" becomes "BM". The watcher is still
					// attached, so this setText runs the watcher again for the trimmed text.
					if((addrKey.toCharArray() [addrKey.length() - 1]) == '\n' || (addrKey.toCharArray() [addrKey.length() - 1]) == '\r'){
						addrKey = addrKey.substring(0, addrKey.length()-1);
						searchText.setText(addrKey);
					}// 去除点击输入法的回车
				}
				// 过滤搜索的内容
				onSearchTextChanged(searchText.getText().toString());
			}
		});
		
		clearButton = (ImageButton)view.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the field runs the text watcher, so the filter is reset through
				// onSearchTextChanged with an empty string before the keyboard is hidden.
				searchText.setText("");
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			}
		});
		
		adapter = new CarBrandAdapter(getContext());
        categoryListView = (IphoneTreeView) view.findViewById(R.id.category_list_view);
        categoryListView.setAdapter(adapter);
        indexView = (IndexView) view.findViewById(R.id.index_view);
		
        //headview
		final View headView = getActivity().getLayoutInflater().inflate(R.layout.basemap_switchcity_list_head_item, categoryListView, false);
        categoryListView.setHeaderView(headView);
        categoryListView.setGroupIndicator(null);
        categoryListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves the click unconsumed, so tapping a group still expands or
				// collapses it.
				return false;
			}
        });
        
        categoryListView.setOnChildClickListener(new OnChildClickListener(){
        	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id){
        		onGroupClicked(groupPosition, childPosition);
        		// The subclass callback runs first, and the false return lets the list continue
        		// its own click handling.
        		return false;
        	}
        });
		
		// Runs last because updateBrandList needs adapter, categoryListView and indexView to
		// exist.
		loadData();
	}

	
	/**
	 * 更新品牌列表
	 * @param net_list
	 */
	protected final void updateBrandList(ArrayList<ItemCollection> net_list) {
		// A null list is logged and ignored, so the list keeps showing its previous data.
		if (net_list == null){
			Logs.w("CarInfoSelectionFragment", "net list of car brand is null");
			return;
		}
        // The adapter gets its own copy because setData clears the list it held before; on the
        // next update the copy is cleared, not the caller's list.
        ArrayList<ItemCollection> brandList = new ArrayList<ItemCollection>();
        brandList.addAll(net_list);
        adapter.setData(brandList, false);
        adapter.notifyDataSetChanged();
        // The index view is bound to the caller's list, which has the same groups in the same
        // order as the adapter's copy.
        indexView.bindListView(getActivity(), net_list, categoryListView);
		if (net_list != null) {
			// Expands every group, one per entry, so all children are visible right after loading.
			for (int i = 0; i < net_list.size(); ++i) {
				categoryListView.expandGroup(i);
			}
		}
	}
	
	/**
	 * 待子类去实现，返回相應的title
	 * @return
	 */
	protected abstract String getTitle();
	
	/**
	 * group被点击
	 * @param groupPosition
	 * @param childPosition
	 */
	protected abstract void onGroupClicked(int groupPosition, int childPosition);
	
	/**
	 * 绑定相應的child view
	 * @param groupPosition
	 * @param childPosition
	 * @param brands 所有的child
	 * @param nameText
	 * @param logoView
	 * @param dividerView
	 */
	protected abstract void bindChildView(int groupPosition, int childPosition,
			ArrayList<ItemCollection> brands, TextView nameText, ImageView logoView, View dividerView);

	/**
	 * 对应的搜索框改变的内容
	 * @param text
	 */
	protected abstract void onSearchTextChanged(String text);
	
	/**
	 * 搜索内容清空
	 */
	protected abstract void onSearchCleared();
	
	/**
	 * Called once at the end of onViewCreated; within this class, updateBrandList is the only path
	 * that puts data into the adapter.
	 */
	protected abstract void loadData();
	
	/**
	 * Serves grouped ItemCollection data to the tree view and drives its pinned header; child rows
	 * are filled by the enclosing fragment's bindChildView.
	 */
	public final class CarBrandAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderAdapter {
		
		/**
		 * When true, group labels and the pinned header are hidden.
		 */
		private boolean filtering;
		private Context context;

		public CarBrandAdapter(Context context) {
			this.context = context;
		}
		
        /**
         * Null until setData runs; getGroupCount returns 0 in that case, but the other accessors
         * expect the list to be set.
         */
        ArrayList<ItemCollection> brands ;
		
		/**
		 * Does not notify the view itself; callers call notifyDataSetChanged afterwards, as
		 * updateBrandList does.
		 */
		public final void setData(ArrayList<ItemCollection> list, boolean isFiltering) {
			if (brands != null) {
				brands.clear();
			}
			brands = list;
			filtering = isFiltering;
		}
		
		public final Object getChild(int groupPosition, int childPosition) {
			ItemCollection list = brands.get(groupPosition);
			return list.items.get(childPosition);
		}
		
		/**
		 * Positions double as ids. hasStableIds returns false, since ids shift whenever the data
		 * is replaced.
		 */
		public final long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		public final int getChildrenCount(int groupPosition) {
			int result = 0;
			// A position outside the list gives 0, and any exception while reading the group, such
			// as a null items list, is printed and also gives 0.
			if (groupPosition >= 0 && groupPosition < brands.size()){
				try{
					ItemCollection itemCollection = brands.get(groupPosition);
					result = itemCollection.items.size();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		public final Object getGroup(int groupPosition) {
			return brands.get(groupPosition);
		}
		
		public final int getGroupCount() {
			return brands==null?0:brands.size();
		}
		
		public final long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		public final boolean hasStableIds() {
			return false;
		}
		
		public final View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Recycled rows are reused and only the missing ones are inflated.
			if (convertView == null) {
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.navigation_switchbrand_list_child_item, null);
			}
			
			TextView nameText = (TextView)convertView.findViewById(R.id.name);
			ImageView logoView = (ImageView)convertView.findViewById(R.id.iv_brand);
			View dividerView = (View)convertView.findViewById(R.id.view_switch_brand_divider);
			// The divider is made visible on every bind, because a recycled row may carry a hidden
			// divider from an earlier bindChildView call.
			dividerView.setVisibility(View.VISIBLE);
			
			bindChildView(groupPosition, childPosition, brands, nameText, logoView, dividerView);
			
			return convertView;
		}
		
		public final boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.basemap_switchcity_list_group_item, null);
			}
			
			TextView nameText = (TextView) convertView.findViewById(R.id.name);
			nameText.setText(brands.get(groupPosition).label);
			
			// In filtering mode the group heading is hidden but the group still exists, so its
			// children stay listed.
			if(filtering){
				nameText.setVisibility(View.GONE);
			}else{
				nameText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Returns 0 when filtering or when there is no group (-1). It returns 2 on a group's last
		 * child, 0 for a collapsed group's own row (childPosition -1), and 1 otherwise. Example: a
		 * group with 5 children at childPosition 4 gives 2, and at 1 gives 1.
		 */
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			if (filtering || groupPosition == -1) {
				return 0;// 若处于模糊查找状态，则隐藏头视图
			}
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount -1) {
				// 当前组的最后一个item,头视图要被顶上去，但不隐藏
				return 2;
			} else if (childPosition == -1
					&& !categoryListView.isGroupExpanded(groupPosition)) {
				// 当前组处于被关闭状态
				return 0;
			} else {
				return 1;
			}
		}
		
		/**
		 * Only the group position is used; childPosition and alpha are ignored.
		 */
		public void configureTreeHeader(View view, int groupPosition, int childPosition, int alpha) {
			((TextView)(view.findViewById(R.id.basemap_switchcity_indicator_text))).setText(groupNames[groupPosition]);
		}
		
		public int getHeadViewClickStatus(int groupPosition) {
			return 0;
		}

		public void onHeadViewClick(int groupPosition, int status) {
		}

		@Override
		public void doRelatedActions() {
			// Dismisses the search keyboard whenever the tree view asks for its related actions.
			KeyboardUtil.dismissOrdinaryKeyboard(getContext(), searchText);
		}
	}

}
