/*
 * Drives a two-page offline download screen: one page is an expandable list of city groups, the
 * other a flat list of update tasks, and bindTaskView renders both from DownloadItem rows. Row
 * buttons, a bottom menu dialog and the bottom bar turn taps into calls on the
 * OfflineDownloadManager singleton, mostly through performAction, which gates them on network type
 * and free space. State lives in public view fields and in the updateTasks and cityGroups lists,
 * which the listener classes in this package read directly; updatePage and cityPage must be
 * assigned before setupLists runs. Each row view is tagged with its DownloadItem, so later
 * refreshes redraw only the rows that still show that item.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppVersionUtil;
import unnamed.CacheSizeStats;
import unnamed.DownloadItem;
import unnamed.DownloadItemQuery;
import unnamed.DownloadItemStore;
import unnamed.DownloadManager;
import unnamed.DownloadMessage;
import unnamed.LoadingDialog;
import unnamed.MapDataSize;
import unnamed.NetworkStateUtil;
import unnamed.OfflineDownloadManager;

public final class F840_Listener {
	public final FragmentActivity activity;
	
	public View rootView;
	public ViewPager viewPager;
	public View updatePage;
	public View cityPage;
	public View emptyView = null;
	public TextView emptyText = null;
	
	public TextView storageSizeText = null;
	public RelativeLayout storageRow = null;
	public ProgressBar storageProgress = null;
	public TextView cardTypeText = null;
	public View cardSwitchRow = null;
	
	/**
	 * When false, setPrimaryItem and updateBottomBar return without touching any view, so tab
	 * styling and the bottom bar stay as they are.
	 */
	public boolean interactive = true;
	
	public View bottomBar;
	public Button startButton;
	public Button pauseButton;
	public Button updateButton;
	public Button stopButton;
	public TextView statusText;
	public ImageView enlargeBadge = null;
	
	public ArrayList<DownloadItem> downloadTasks = null;
	public ArrayList<DownloadItem> completedTasks = null;
	/**
	 * setupLists hands this same list object to UpdateListAdapter, so changes to it appear after
	 * notifyDataSetChanged; updateBottomBar, the delete flows and START_ALL all scan it.
	 */
	public ArrayList<DownloadItem> updateTasks = null;
	public ArrayList<CityGroup> cityGroups = null;
	
	ExpandableListView cityList;
	public CityListAdapter cityAdapter;
	ListView updateList;
	public UpdateListAdapter updateAdapter;
	
	NodeFragment fragment = null;
	
	/**
	 * Action codes for performAction: PAUSE_ALL and CANCEL_TASK both end in restartAll, START_ALL
	 * starts every update task, and START_TASK and RESUME_TASK need a non-null task.
	 */
	static final class ActionType {
		public static final int START_TASK = 1;
		public static final int RESUME_TASK = 2;
		public static final int PAUSE_ALL = 3;
		public static final int START_ALL = 4;
		public static final int CANCEL_TASK = 5;
	}
	
	/**
	 * Scope codes for showDeleteDialog and the delete listeners; any value other than DELETE_ALL
	 * is treated as a single-task delete.
	 */
	static final class DeleteScope {
		public static final int DELETE_ALL = 1; 
		public static final int DELETE_ONE = 2;
	}
	
	public final class CityGroup {
		public String name;
		public ArrayList<DownloadItem> tasks;
	}
	
	/**
	 * One instance serves all four bottom-bar buttons and tells them apart by identity against the
	 * button fields.
	 */
	public final ButtonClickListener clickListener = new ButtonClickListener();
	
	/**
	 * Serves page views in the order addPage was called, so the first page added is position 0,
	 * which PageChangeListener refreshes as the city list.
	 */
	public class F8xxPagerAdapter extends PagerAdapter {
		private final List<View> pages = new ArrayList<View>();

		public final void addPage(View page) {
			pages.add(page);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		/**
		 * The page view itself is returned as the key object, which is why isViewFromObject can
		 * compare by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}
		
		private View currentView;
		@SuppressLint("NewApi")
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {//setPrimaryItem()方法，记录当前view。
			// ViewPager calls this for the page it settles on; the tag on that page view decides
			// which tab header gets the pressed background and white text.
			if (interactive) {
				currentView = (View) object;
				if (currentView != null && "all_page".equals(currentView.getTag())) {
					rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_pressed);
					rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_normal);
					((TextView)rootView.findViewById(R.id.left_tag)).setTextColor(rootView.getResources().getColor(R.color.white));
					((TextView)rootView.findViewById(R.id.right_tag)).setTextColor(rootView.getResources().getColor(R.color.blue_offline_download));
				} else if (currentView != null && "update_page".equals(currentView.getTag()) && emptyView != null && updateList!=null && bottomBar!=null) {
					// On the update page the empty view stands in for the list when there are no
					// update tasks, and the bottom bar is hidden with it.
					if (updateTasks == null || updateTasks.size() == 0 ) {
						emptyView.setVisibility(View.VISIBLE);
						bottomBar.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.INVISIBLE);
						updateList.setVisibility(View.VISIBLE);
					}
					rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_pressed);
					rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_normal);
					((TextView)rootView.findViewById(R.id.left_tag)).setTextColor(rootView.getResources().getColor(R.color.blue_offline_download));
					((TextView)rootView.findViewById(R.id.right_tag)).setTextColor(rootView.getResources().getColor(R.color.white));
				}
			}
		}
	}
	/**
	 * Counts the items that DownloadItemQuery reports as updatable, saves the count under the
	 * showEnlargementDownload key, and shows the badge only when the count is above zero. Without
	 * a store instance the badge is hidden and nothing is saved.
	 */
	public final void refreshEnlargeBadge() {
		if (enlargeBadge != null) {
	        DownloadItemStore store = DownloadItemStore.getInstance();
	        if (store != null) {
	            List<DownloadItem> updatableItems = DownloadItemQuery.getUpdatable(store.items);
	            int size = updatableItems.size();
	            OfflineInitionalier.getInstance().putOffUpdateNumToSp("showEnlargementDownload", size);
	            if (size > 0) {
	                enlargeBadge.setVisibility(View.VISIBLE);
	            } else {
				    enlargeBadge.setVisibility(View.GONE);
	            }
	        } else {
	        	enlargeBadge.setVisibility(View.GONE);
	        }
		}
	}
	/**
	 * Fills the card label, the free/total text and the free-space bar for the current offline
	 * data path. It returns early unless the activity and the three views checked below are set.
	 */
	public final void refreshStorageInfo() {
		//多SD卡
		if (activity == null || storageProgress == null || storageSizeText == null || cardTypeText ==null) {
			return;
		}
		ArrayList<SdCardInfo> enumExternalInnerPath = FileUtil.enumExternalInnerPath(activity);
		if (enumExternalInnerPath != null && enumExternalInnerPath.size() > 0) {
			cardSwitchRow.setVisibility(View.VISIBLE);
			final String currentOfflineDataStorage = FileUtil.getCurrentOfflineDataStorage(activity);
			for (int i = 0; i < enumExternalInnerPath.size(); i++) {
				SdCardInfo sdCardInfo = enumExternalInnerPath.get(i);
				// Only the card whose path equals the current offline storage path sets the label;
				// if no card matches, the label keeps its earlier text.
				if (sdCardInfo.path != null && sdCardInfo.path.equals(currentOfflineDataStorage)) {
					if (sdCardInfo.ssdType == SdCardInfo.SDCardType.INNERCARD) {
						cardTypeText.setText("内置卡");
					} else if (sdCardInfo.ssdType == SdCardInfo.SDCardType.EXTERNALCARD) {
						cardTypeText.setText("外置卡");
					}
				}
			}
		} else {
			cardSwitchRow.setVisibility(View.GONE);
		}
		try {
			String currentOfflineDataStorage = FileUtil.getCurrentOfflineDataStorage(activity);
			// StatFs runs only on a writable path, and any exception from the stats or formatting
			// is caught and printed, so the views keep their old values.
			if(FileUtil.getPathIsCanWrite(currentOfflineDataStorage)) {
				StatFs stat = new StatFs(currentOfflineDataStorage);
				long blockSize = stat.getBlockSize();
				long totalStorageBlocks = stat.getBlockCount();
				long availableStorageBlocks = stat.getAvailableBlocks();
				// Blocks times block size gives bytes, and dividing twice by 1024 truncates to
				// whole MB: 1,000,000 blocks of 4096 bytes is 3906 MB, which the branch below
				// shows as 3906/1024.0, or "3.81GB".
				long totalStorageMb = totalStorageBlocks * blockSize / 1024 / 1024;
				long availableStorageMb = availableStorageBlocks * blockSize / 1024 / 1024;
				String totalText ="";
				String availableText ="";
				DecimalFormat  df=new DecimalFormat("#.00");   
		        // Below 1024 MB the value shows as whole MB. Above that it shows GB formatted with
		        // "#.00": 7812 MB is 7 and 644/1024, shown as "7.63GB".
		        if(totalStorageMb<1024 && totalStorageMb>0){
		        	totalText =totalStorageMb+"MB"; 
		        }else if(totalStorageMb>=1024){
		        	totalText =df.format(totalStorageMb / 1024.0D).toString() +"GB"; 
		        }
	            // A free size of 0 MB matches neither branch, so its text stays empty.
	            if(availableStorageMb<1024 && availableStorageMb>0){
	            	availableText =availableStorageMb+"MB"; 
	            }else if(availableStorageMb>=1024){
	            	availableText =df.format(availableStorageMb / 1024.0D).toString() +"GB"; 
	            }
	            // Only the free part is wrapped in a colored font tag, and Html.fromHtml turns it
	            // into styled text for the TextView.
	            String html = "<font color="+"#4c90f9"+">"+ availableText+"</font>"+ "/"+ totalText ;
	            storageSizeText.setText(Html.fromHtml(html));
	            
	            // Free space as a truncated whole percent of the total: 500 MB free of 2000 MB
	            // sets the bar to 25. A total of 0 MB makes this divide by zero, and the
	            // ArithmeticException goes to the catch below.
	            int a100AvailableStrorageMb = ((int) (availableStorageMb*100 / totalStorageMb)) ;
				storageProgress.setProgress(a100AvailableStrorageMb);
			}
		} catch (Exception e) {
		  CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}
	
	public F840_Listener(FragmentActivity activity, NodeFragment node) {
		this.activity = activity;
		fragment = node;
	}
	
	/**
	 * Handles the four bottom-bar buttons, which updateBottomBar shows in different combinations;
	 * every tap ends by recomputing the bar.
	 */
	public final class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			final OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
			// startButton, visible in the paused bar mode, opens the delete-all confirmation
			// dialog.
			if (v == startButton) {
				showDeleteDialog(DeleteScope.DELETE_ALL);
			} else if (v == pauseButton) {
				performAction(null, ActionType.PAUSE_ALL);
			} else if (v == updateButton) {
				performAction(null, ActionType.START_ALL);
			} else if (v == stopButton) {
				offlineDownloadManager.stopAll();
			}
			updateBottomBar();
		}
	}
	/**
	 * A tap on an update-list row opens the task menu in mode 2, which offers update (state 64
	 * only) and delete; positions at or past the end of updateTasks are ignored.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < updateTasks.size()) {
				DownloadItem task = updateTasks.get(position);
				showEnlargeMenu(task, 2);
			}
		}
	};
	
	/**
	 * Shows cityGroups as groups whose children are each group's task list; group and child ids
	 * are their positions.
	 */
	public final class CityListAdapter extends BaseExpandableListAdapter {
		ArrayList<CityGroup> cityGroups = null;
		public boolean expanded = false;
		
		public CityListAdapter(ArrayList<CityGroup> groups) {
			cityGroups = groups;
		}
		
		@Override
		public final Object getChild(int groupPosition, int childPosition) {
			return cityGroups.get(groupPosition).tasks.get(childPosition);
		}

		@Override
		public final long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return cityGroups.get(groupPosition).tasks.size();
		}

		@Override
		public final Object getGroup(int groupPosition) {
			return cityGroups.get(groupPosition);
		}

		@Override
		public final int getGroupCount() {
			return cityGroups.size();
		}

		@Override
		public final long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Rows are recycled, so convertView may still carry an earlier task, and everything
			// below rewrites it.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.f800_v4_up_data_list_all_item_new_640, null);
			}
			final DownloadItem task = (DownloadItem) getChild(groupPosition, childPosition);
			// Linking the view to the task both ways lets refreshTasks and performAction reach the
			// row from the task, then confirm through the tag that the row has not since been
			// reused for another task.
			task.cityItemView = convertView;
			task.cityItemView.setTag(task);
			ImageView btn = (ImageView)convertView.findViewById(R.id.btn_cancle);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row button acts on the state at tap time. 0 or 64 starts a download
					// through showEnlargeMenu mode 0, which never shows the menu; 1 or 2 pauses; 3
					// or 5 resumes; any other state does nothing. The state must parse as an
					// integer, or this throws NumberFormatException.
					int taskId = Integer.parseInt(task.getString(1));
					task.getString(71);
					int state = Integer.parseInt(task.data.getString(7));
					// After a state-64 item is restarted the badge is recounted; a state-0 start
					// leaves the badge alone.
					if (state == 0 || state == 64) {
						showEnlargeMenu(task, 0);
						if (state != 0)
							refreshEnlargeBadge();
					} else {
						if (state == 2 || state == 1) {
							OfflineDownloadManager.getInstance().pauseTask(taskId);
							return;
						}
						if (state == 3 || state == 5) {
							performAction(task, ActionType.RESUME_TASK);
							updateBottomBar();
						}
					}
				}
			});
			// bindTaskView runs after the listener is set and ends in updateBottomBar, so binding
			// any row also recomputes the bottom bar.
			bindTaskView(task, convertView);
			return convertView;
		}

		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.road_enlarge_group_view, null);
			}
			CityGroup cityGroup = (CityGroup) getGroup(groupPosition);
			((TextView)convertView.findViewById(R.id.roda_enlarg_group_text)).setText(cityGroup.name);
			return convertView;
		}

		@Override
		public final boolean hasStableIds() {
			return true;
		}

		@Override
		public final boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Flat list with the same row layout and binding as the city list; rows record themselves in
	 * updateItemView, so rows in the two lists are tracked separately.
	 */
	public final class UpdateListAdapter extends BaseAdapter {
		Context context = null;
	    ArrayList<DownloadItem> tasks;
	    
	    public UpdateListAdapter(Context Context, ArrayList<DownloadItem> Tasks) {
	    	context = Context;
	    	tasks = Tasks;
	    }

	    public final int getCount() {
	        return tasks.size();
	    }

	    public final Object getItem(int position) {
	        return tasks.get(position);
	    }

	    public final long getItemId(int position) {
	        return position;
	    }
	    
	    public final View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.f800_v4_up_data_list_all_item_new_640, null);
	        }
	        final DownloadItem task = tasks.get(position);
	        // Same two-way link as in the city list, kept in its own field.
	        task.updateItemView = convertView;
	        task.updateItemView.setTag(task);
	        ImageView btn = (ImageView)convertView.findViewById(R.id.btn_cancle);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int taskId = Integer.parseInt(task.getString(1));
					task.getString(71);
					int state = Integer.parseInt(task.data.getString(7));
					// Same state dispatch as the city rows; here the badge refresh is keyed to
					// state 64 directly and the handler returns after the menu call.
					if (state == 0 || state == 64) {
						showEnlargeMenu(task, 0);
						if (state == 64)
							refreshEnlargeBadge();
						return;
					}
					if (state == 2 || state == 1) {
						OfflineDownloadManager.getInstance().pauseTask(taskId);
						return;
					}
					if (state == 3 || state == 5) {
						performAction(task, ActionType.RESUME_TASK);
						updateBottomBar();
					}
				}
			});
	        bindTaskView(task, convertView);
	        return convertView;
	    }
	}
	/**
	 * Needs updatePage and cityPage to be set. Each adapter is created only when its list is
	 * non-null; otherwise that view has no adapter, and refreshAdapter then skips it.
	 */
	public final void setupLists() {
		refreshStorageInfo();
		updateList = (ListView) updatePage.findViewById(R.id.f800_updateList);
		if (updateTasks != null) {
			updateAdapter = new UpdateListAdapter(activity, updateTasks);
		    updateList.setAdapter(updateAdapter);
		    updateList.setOnItemClickListener(itemClickListener);
		}
		cityList = (ExpandableListView)cityPage.findViewById(R.id.f800_ex_city_list);
	    if (cityGroups != null) {
	    	cityAdapter = new CityListAdapter(cityGroups);
		    cityList.setAdapter(cityAdapter);
		    
		    // All groups start expanded.
		    int groupCount = cityAdapter.getGroupCount();
		    for (int i = 0; i < groupCount; i++) {    
		    	cityList.expandGroup(i);    
		    }
		    
		    // keep every group expanded when a group header is tapped
		    cityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
		        @Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
		        	int groupCount = cityAdapter.getGroupCount();
				    for (int i = 0; i < groupCount; i++) {
				    	cityList.expandGroup(i);
				    }
		        	// Returning true consumes the tap, so the list never runs its own collapse
		        	// toggle.
		        	return true;
		        }
		    	
		    });
	    }
	}
	/**
	 * Writes one task into a row view: the name from key 71, the size from key 4 in MB, and a mix
	 * of status text, color, progress bar, separator and action icon that depends on the state. It
	 * serves fresh and recycled rows alike.
	 */
	public final void bindTaskView(final DownloadItem task, View baseView) {
		
		TextView name_size = (TextView)baseView.findViewById(R.id.name_size);
		TextView od = (TextView)baseView.findViewById(R.id.name);
	 	TextView odstate = (TextView)baseView.findViewById(R.id.btn_down);
	 	
	 	// The status color is reset to grey first, because a recycled row keeps the color of its
	 	// last state.
	 	odstate.setTextColor(odstate.getResources().getColor(R.color.gary));
	 	ImageView btn = (ImageView)baseView.findViewById(R.id.btn_cancle);
	 	String name = task.getString(71);
		int state = Integer.parseInt(task.data.getString(7));
		int cSize = task.data.getInt(9);
		double m100Csize = task.data.getDouble(145);
		double m100CsizeForInt = 0.0;
		// The percent is computed only when the key-145 value is at most the key-9 value and the
		// key-9 value is non-zero, otherwise it is 0; for 50 over 200 it is round(25.0).
		if (m100Csize <= cSize && cSize!=0) {
			m100CsizeForInt = AppVersionUtil.round(m100Csize / cSize * 100);
		} else {
			m100CsizeForInt = 0.0;
		}
		od.setText(name);
		name_size.setText(" "+AppVersionUtil.toMegabytes(task.data.getInt(4))+"MB");
		
		ProgressBar pbDownload = (ProgressBar) baseView.findViewById(R.id.progressBar);
		// Progress is cleared and hidden for every row, and only the state-1, 2, 3 and 5 branches
		// show it again.
		pbDownload.setProgress(0);
		pbDownload.setVisibility(View.INVISIBLE);
		
		final View splitLine = baseView.findViewById(R.id.view1);
		
		// State 0 shows only the icon button with the download image. Every other state hides the
		// icon here and shows the status text, and the branches below may turn the icon back on.
		if (state == 0) {
			btn.setVisibility(View.VISIBLE);
			odstate.setVisibility(View.INVISIBLE);
			btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_download));
		} else {
			btn.setVisibility(View.INVISIBLE);
			odstate.setVisibility(View.VISIBLE);
		}
		
		// States 2 and 1 both show the bar and the stop icon; state 2 puts a waiting label before
		// the percent. Both clamp the bar at 0 and 100.
		if (state == 2) {
			splitLine.setVisibility(View.INVISIBLE);
			pbDownload.setVisibility(View.VISIBLE);
			btn.setVisibility(View.VISIBLE);
			btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
			
			if (m100CsizeForInt <= 0) {
				odstate.setText("等待中");
				odstate.setTextColor(baseView.getResources().getColor(R.color.blue_offline_download));
				btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
				pbDownload.setProgress(0);
			} else if (m100CsizeForInt >= 100) {
				odstate.setText("等待中100%");
				odstate.setTextColor(baseView.getResources().getColor(R.color.blue_offline_download));
				btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
				pbDownload.setProgress(100);
			} else if (m100CsizeForInt >0 ) {
				odstate.setText("等待中" + m100CsizeForInt + "%");
				odstate.setTextColor(baseView.getResources().getColor(R.color.blue_offline_download));
				btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
				pbDownload.setProgress((int) m100CsizeForInt);
			}
			
		} else {

			if (state == 1) {
				splitLine.setVisibility(View.INVISIBLE);
				pbDownload.setVisibility(View.VISIBLE);
				odstate.setTextColor(baseView.getResources().getColor(R.color.blue_offline_download));
				btn.setVisibility(View.VISIBLE);
				if (m100CsizeForInt <= 0) {
					odstate.setText("0%");
					btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
					pbDownload.setProgress(0);
					
				} else if (m100CsizeForInt >= 100) {
					odstate.setText("100%");
					btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
					pbDownload.setProgress(100);
				} else if (m100CsizeForInt >0 ) {
					// The percent is a double, so 25 shows as "25.0%", while the bar gets it
					// truncated to an int.
					odstate.setText(m100CsizeForInt + "%");
					btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
					pbDownload.setProgress((int) m100CsizeForInt);
				}
				
			} else {
				// States 3 and 5 show red percent text, a visible bar and the start icon, which
				// matches the resume action their row button triggers.
				if (state == 3) {
					splitLine.setVisibility(View.INVISIBLE);
					pbDownload.setVisibility(View.VISIBLE);
					odstate.setTextColor(baseView.getResources().getColor(R.color.red_number));
					odstate.setText(m100CsizeForInt + "%");
					btn.setVisibility(View.VISIBLE);
					btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_start));
					pbDownload.setProgress((int) m100CsizeForInt);
					
				} else if (state == 4) {
					splitLine.setVisibility(View.VISIBLE);
					pbDownload.setVisibility(View.INVISIBLE);
					btn.setVisibility(View.GONE);
					odstate.setText("已下载");
					pbDownload.setProgress(100);
				} else if (state == 64) {
					splitLine.setVisibility(View.VISIBLE);
					pbDownload.setVisibility(View.INVISIBLE);
					pbDownload.setProgress(100);
					odstate.setText("有新版本!");
					odstate.setTextColor(odstate.getResources().getColor(R.color.red_number));
					btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_refresh));
					btn.setVisibility(View.VISIBLE);
				} else if (state == 5) {
					odstate.setTextColor(baseView.getResources().getColor(R.color.red_number));
					splitLine.setVisibility(View.INVISIBLE);
					pbDownload.setVisibility(View.VISIBLE);
					odstate.setText(m100CsizeForInt + "%");
					btn.setVisibility(View.VISIBLE);
					btn.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_start));
					pbDownload.setProgress((int) m100CsizeForInt);
				}
				else {
					splitLine.setVisibility(View.VISIBLE);
					pbDownload.setVisibility(View.INVISIBLE);
					odstate.setText("下载");
				}
			}
		}
		
		// Because each bind recomputes the bar over all update tasks, a full list redraw scans the
		// list once per row.
		updateBottomBar();
	}
	/**
	 * Picks the bar mode from updateTasks by priority. Any state 1 or 2 gives the downloading bar
	 * with the stop button; otherwise any 3, 8 or 5 gives the paused bar with start and pause
	 * buttons; otherwise any 64 gives the update bar; otherwise the bar is hidden. States [4, 64,
	 * 3] give the paused bar, because 3 outranks 64. With updateTasks null nothing changes;
	 * otherwise the bar views must already be set.
	 */
	final void updateBottomBar() {
		
		if (!interactive) {
			return;
		}

		int state = -1;
		if (updateTasks != null) {
			int i, count, s;
			count = updateTasks.size();
			for (i = 0; i < count; ++i) {
				DownloadItem task = updateTasks.get(i);
				s = Integer.parseInt(task.data.getString(7));
				if (s == 2 || s == 1) {
					state = 1;
					break;
				}
			}
			if (state != 1) {
				for (i = 0; i < count; ++i) {
					DownloadItem task = updateTasks.get(i);
					s = Integer.parseInt(task.data.getString(7));
					if (s == 3 || s == 8 || s == 5) {
						state = 2;
						break;
					}
				}
			}
			if (state == -1) {
				for (i = 0; i < count; ++i) {
					DownloadItem task = updateTasks.get(i);
					s = Integer.parseInt(task.data.getString(7));
					if (s == 64) {
						state = 4;
						break;
					}
				}
			}
			if (state == -1) {
				state = 3;
			}
		}
		
		if (state == 1) {
			bottomBar.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("新路口下载中...");
		} else if (state == 2) {
			bottomBar.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.GONE);
			statusText.setText("下载暂停...");
		} else if (state == 3) {
			startButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			
		} else if (state == 4) {
			startButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			statusText.setText("有新路口下载...");
		}
	}
	/**
	 * Runs one action once the network and free space allow it. Network type 0 only shows the
	 * error toast. Type 1 checks space and acts at once. Any other type first shows a traffic
	 * dialog whose R.string.sure button repeats the same checks and action. The method's lock
	 * covers building that dialog, not the later button callback.
	 */
	final synchronized void performAction(final DownloadItem task, final int action) {
		final OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
		if (NetworkStateUtil.getNetworkType(activity) == 0) {
			Toast.makeText(activity, "网络出现错误，请检查网络状态再次重试。", Toast.LENGTH_SHORT).show();
		} else {
			 if (NetworkStateUtil.getNetworkType(activity) == 1) {
				 // hasSpaceFor(null) returns true, so the list-wide actions, which pass null, skip
				 // the space check.
				 if(!hasSpaceFor(task)) {
					 Toast.makeText(activity, "存储空间不足", Toast.LENGTH_SHORT).show();
				 } else {
					 if (action == ActionType.START_TASK) {
						
						offlineDownloadManager.startTask(task);
						// After starting, the row is redrawn at once only where its view is still
						// tagged with this task.
						if (task.cityItemView != null && task.cityItemView.getTag() != null && task.equals(task.cityItemView.getTag()))
							bindTaskView(task, task.cityItemView);
						if (task.updateItemView != null && task.updateItemView.getTag() != null && task.equals(task.updateItemView.getTag()))
							bindTaskView(task, task.updateItemView);
					} else if (action == ActionType.RESUME_TASK) {
						int taskId = task.getInt(1);
						offlineDownloadManager.resumeTask(taskId);
					} else if (action == ActionType.PAUSE_ALL) {
						offlineDownloadManager.restartAll();
					} else if (action == ActionType.START_ALL) {
						DownloadItem currTask = null;
						for (int i=0; i<updateTasks.size(); i++) {
							currTask = updateTasks.get(i);
							offlineDownloadManager.startTask(currTask);
						}
						refreshEnlargeBadge();
					} else if (action == ActionType.CANCEL_TASK) {
						offlineDownloadManager.restartAll();
					}
					// Both adapters are refreshed after every action, so the city and update lists
					// redraw together.
					refreshAdapter(true);
					refreshAdapter(false);
				 }
					
			} else {
				// A new builder is made on each call and kept in trafficDialogBuilder.
				AlertDialog.Builder builder = trafficDialogBuilder = new AlertDialog.Builder(
						activity);
				builder.setMessage("您正在非WLAN网络环境下载，可能产生流量费用，请确认是否下载？")
						.setTitle("流量提醒")
						.setNegativeButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									public final void onClick(
											DialogInterface dialog, int id) {
										 if(!hasSpaceFor(task)) {
											 Toast.makeText(activity, "存储空间不足", Toast.LENGTH_SHORT).show();
										 } else {
											if (action == ActionType.START_TASK) {
												offlineDownloadManager.startTask(task);
												if (task.cityItemView != null && task.cityItemView.getTag() != null && task.equals(task.cityItemView.getTag()))
													bindTaskView(task, task.cityItemView);
												if (task.updateItemView != null && task.updateItemView.getTag() != null && task.equals(task.updateItemView.getTag()))
													bindTaskView(task, task.updateItemView);
											} else if (action == ActionType.RESUME_TASK) {
												int taskId = task.getInt(1);
												offlineDownloadManager.resumeTask(taskId);
											} else if (action == ActionType.PAUSE_ALL) {
												offlineDownloadManager.restartAll();
											} else if (action == ActionType.START_ALL) {
												DownloadItem currTask = null;
												for (int i=0; i<updateTasks.size(); i++) {
													currTask = updateTasks.get(i);
													offlineDownloadManager.startTask(currTask);
													
												}
												refreshEnlargeBadge();
											} else if (action == ActionType.CANCEL_TASK) {
												offlineDownloadManager.restartAll();
											}
											refreshAdapter(true);
											refreshAdapter(false);
										 }
									}
								})
						.setPositiveButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
			}
		}
	}
	/**
	 * Decides whether a task fits. A null task, or one already in the manager's download list
	 * (matched by identity), passes. Otherwise free storage minus the map data, cache, pending and
	 * manager sizes must stay above three times the task's toMegabytes size. Example: free 100,
	 * those four summing to 60 and a task of 10 leave 100 - 60 - 30 = 10 > 0, so true; a task of
	 * 14 leaves -2 and fails.
	 */
	final boolean hasSpaceFor(DownloadItem task){
		if (task == null) {
			return true;
		} else {
			final OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
			// a task that is already in the download list needs no extra space
			boolean isExistTask = false;
			if (offlineDownloadManager.downloadList != null) {
				Iterator<?> iterator = offlineDownloadManager.downloadList.iterator();
				while (iterator.hasNext()) {
					if (task == iterator.next()) {
						isExistTask = true;
						break;
					}
				}
			}
			if (isExistTask) {
				return true;
			}else {
				// The size is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException.
				float a100TaskSize = (float)(AppVersionUtil.toMegabytes(Integer.parseInt(task.data.getString(4))));
				float taskSizeToSpace = (float) ((a100TaskSize)*3);
				
				MapDataSize mapDataSize = MapDataSize.getInstance();
				CacheSizeStats cacheSizeStats = CacheSizeStats.getInstance();
				DownloadManager downloadManager = DownloadManager.getInstance();
				if (NetworkStateUtil.getAvailableStorage(activity) - mapDataSize.getTotalSize() - cacheSizeStats.getSize()
						- offlineDownloadManager.getPendingSize() - downloadManager.getSize() - taskSizeToSpace > 0) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
	/**
	 * Builds the bottom menu for one task with buttons chosen by downloadType. Mode 0 adds only a
	 * download button and starts the task without showing the dialog. Modes 1 and 5 offer start
	 * and delete, mode 2 offers update (state 64 only) and delete, mode 4 offers pause and delete,
	 * and any other value gets only the cancel button. Nothing happens while an earlier menu is
	 * still showing.
	 */
	public final void showEnlargeMenu(final DownloadItem task, final int downloadType){
		if(detailDialog == null || !detailDialog.isShowing()){
			detailDialog = new Dialog(activity,R.style.BottomInFullScreenDialog);
			detailDialog.setContentView(R.layout.v4_multi_button_dlg);

			TextView title = (TextView) detailDialog.findViewById(R.id.title);
			title.setText("路口放大图操作");
			
	    	final OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
	    	// Id and state are parsed once when the menu is built, so the buttons act on the
	    	// values from that moment.
	    	final int taskId = Integer.parseInt(task.getString(1));
			final int state = Integer.parseInt(task.data.getString(7));
			task.getString(71);
			
			LinearLayout layout = (LinearLayout) detailDialog.findViewById(R.id.layout_root_list);
			Resources resources = activity.getResources();

			android.widget.LinearLayout.LayoutParams lp1 =
				new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,ResUtil.dipToPixel(activity, 46));
			lp1.setMargins(0, ResUtil.dipToPixel(activity, 4), 0, ResUtil.dipToPixel(activity, 4));
			
			// lp2 differs from lp1 only by its 12dp bottom margin, and is used for the cancel
			// button at the end of the list.
			android.widget.LinearLayout.LayoutParams lp2 =
				new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,ResUtil.dipToPixel(activity, 46));
			lp2.setMargins(0, ResUtil.dipToPixel(activity, 4), 0, ResUtil.dipToPixel(activity, 12));

			ColorStateList normalTextColor = resources.getColorStateList(R.color.spot_download_blue);
			ColorStateList whiteTextColor = resources.getColorStateList(R.color.white);
			ColorStateList deleteTextColor = resources.getColorStateList(R.color.red_del);
			
			
			
			final Button startBtn = new Button(activity);
			startBtn.setTextColor(normalTextColor);
			startBtn.setText("开始");
			startBtn.setLayoutParams(lp1);
			// getDimensionPixelSize already returns pixels, so the size is set with
			// COMPLEX_UNIT_PX to avoid scaling it a second time.
			startBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.font_34));
			startBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
			startBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					performAction(task, ActionType.START_TASK);
					updateBottomBar();
					detailDialog.cancel();
					if("下载".equals(startBtn.getText())){
					}
				}
			});
			
			final Button resumeBtn = new Button(activity);
			resumeBtn.setTextColor(normalTextColor);
			resumeBtn.setText("继续下载");
			resumeBtn.setLayoutParams(lp1);
			resumeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.font_34));
			resumeBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
			resumeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					performAction(task, ActionType.RESUME_TASK);
					updateBottomBar();
					detailDialog.cancel();
				}
			});
			
			final Button deleteBtn = new Button(activity);
			deleteBtn.setTextColor(deleteTextColor);
			deleteBtn.setText("删除");
			deleteBtn.setLayoutParams(lp1);
			deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.font_34));
			deleteBtn.setBackgroundResource(R.drawable.button_only_one_normal);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The confirm dialog is attached to CC.getTopActivity(); its negative slot
					// holds the confirm action and its positive slot the cancel. The menu closes
					// right after the confirm dialog opens.
					AlertDialog dialog = new AlertDialogBuilder(CC.getTopActivity()).create();
					dialog.setMessage("是否删除路口放大图？");
					dialog.setTitle("提示");
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DeleteConfirmListener(F840_Listener.this, dialog, task));
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DeleteCancelListener(F840_Listener.this, dialog));
					dialog.show();
					detailDialog.cancel();
				}
			});
			
			final Button pauseBtn = new Button(activity);
			pauseBtn.setTextColor(normalTextColor);
			pauseBtn.setText("暂停");
			pauseBtn.setLayoutParams(lp1);
			pauseBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.font_34));
			pauseBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
			pauseBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Pause uses the id parsed when the menu was built and bypasses performAction,
					// so it needs no network or space check.
					offlineDownloadManager.pauseTask(taskId);
					detailDialog.cancel();
					updateBottomBar();
				}
			});
			
			final Button updateBtn = new Button(activity);
			updateBtn.setTextColor(normalTextColor);
			updateBtn.setText("更新");
			updateBtn.setLayoutParams(lp1);
			updateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.font_34));
			updateBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
			updateBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Update goes through START_TASK like a new download, then recounts the badge.
					performAction(task, ActionType.START_TASK);
					detailDialog.cancel();
					updateBottomBar();
					refreshEnlargeBadge();
				}
			});
			
			final Button cancelBtn = new Button(activity);
			cancelBtn.setTextColor(whiteTextColor);
			cancelBtn.setText("取消");
			cancelBtn.setLayoutParams(lp2);
			cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.font_34));
			cancelBtn.setBackgroundResource(R.drawable.tel_list_btn_selector);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					detailDialog.cancel();
				}
			});
			
			switch (downloadType) {
			case 0:
				startBtn.setText("下载");
				layout.addView(startBtn);
				break;
			case 1:
				layout.addView(startBtn);//文字：开始
				layout.addView(deleteBtn);
				break;
			case 2:
				if(state == 64){
					layout.addView(updateBtn);
				}
				layout.addView(deleteBtn);
				break;
			case 4:
				layout.addView(pauseBtn);
				layout.addView(deleteBtn);
				break;
			case 5:
				layout.addView(startBtn);
				layout.addView(deleteBtn);
				break;
			default:
				break;
			}
			
			// Mode 0 never shows the menu: the dialog is created and cancelled, and detailDialog
			// stays set but not showing, so the next call builds a new one.
			if(0 == downloadType){
				performAction(task, ActionType.START_TASK);
				updateBottomBar();
				detailDialog.cancel();
			}else{
				layout.addView(cancelBtn);
				detailDialog.show();
			}
			
		}
	}
	
	/**
	 * The last menu built by showEnlargeMenu; while it is showing, further menu requests are
	 * ignored.
	 */
	Dialog detailDialog;
	
	Dialog networkErrorDialog = null;
	AlertDialog.Builder trafficDialogBuilder = null;
	/**
	 * Keeps one dialog for each of the two handled error kinds and ignores every other kind, as
	 * well as null. Each dialog field is cleared when one of its buttons is pressed, so the next
	 * error builds a fresh dialog; an error that arrives while the dialog is still set only shows
	 * that same dialog again if needed.
	 */
	public final void onDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE error_type) {
		if (error_type == null)
			return;
		if (error_type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.network_exception)) {
			if (networkErrorDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("网络出现错误，请检查网络状态再次重试。");
				builder.setTitle("网络错误");
				builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int id) {
						// Retry maps to CANCEL_TASK, which passes through performAction's network
						// and space gates and then calls restartAll.
						performAction(null, ActionType.CANCEL_TASK);
						networkErrorDialog = null;
					}
				}).setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
													  int which) {
								networkErrorDialog = null;
							}
		                });
				networkErrorDialog = builder.create();
				networkErrorDialog.setCanceledOnTouchOutside(false);
			}
			if (!networkErrorDialog.isShowing())
				networkErrorDialog.show();
		}
		else if (error_type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception)) { //SD卡异常
			// All downloads stop before the dialog appears, whether or not the user retries.
			OfflineDownloadManager.getInstance().stopAll();
			
			if (sdErrorDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("当前SD卡出错卡中离线数据暂不可用，离线数据下载已暂停，请检查重试或切换卡后重新下载");
				builder.setTitle("SD卡出错");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int id) {
								// The field is cleared first, so a failed retry that calls back
								// into onDownloadError builds and shows a new dialog instead of
								// reusing this one.
								sdErrorDialog = null;
								if(FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(activity))){
									performAction(null, ActionType.CANCEL_TASK);
								} else {
									onDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
								}
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int id) {
								sdErrorDialog = null;
								// Cancel closes the whole activity.
								activity.finish();
							}
				});
				sdErrorDialog = builder.create();
				sdErrorDialog.setCanceledOnTouchOutside(false);
			}
			if (!sdErrorDialog.isShowing())
				sdErrorDialog.show();
		}
	}
	
	Dialog sdErrorDialog = null;
		
	/**
	 * @param deleteScope 作用于删除全部还是当前一个
	 */
	public final synchronized void showDeleteDialog(int deleteScope) {
		// A second delete dialog is not built while one is showing. The dialog sits at the bottom;
		// its right button confirms and its left button cancels.
		final OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
		if(deleteDialog == null || !deleteDialog.isShowing()){
			deleteDialog = new Dialog(activity, R.style.userhelp_dialog);
			deleteDialog.setContentView(R.layout.f800_v4_multi_button_dlg);

			TextView title = (TextView) deleteDialog.findViewById(R.id.title);
			title.setText("删除路口放大图");
			
			if(deleteScope == DeleteScope.DELETE_ALL){
				TextView message = (TextView) deleteDialog.findViewById(R.id.message);
				message.setText("是否要删除当前正在下载的所有路口放大图？");
			}else{
				TextView message = (TextView) deleteDialog.findViewById(R.id.message);
				message.setText("确定删除选中的路口放大图吗？");
			}
			
			LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.layout_root_list);
			Button leftBtn = (Button)layout.findViewById(R.id.left_btn);
			Button rightBtn = (Button)layout.findViewById(R.id.right_btn);
			leftBtn.setText("取消");
			rightBtn.setText("确定");
			
    		final int deleteScopeFinal = deleteScope;
			
				rightBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						deleteDialog.cancel();
						// Items in states 3, 1 or 2 are gathered before the manager call, so the
						// worker deletes files for the items that were active when the user
						// confirmed. The single-item path uses the class's task field instead.
						final ArrayList<DownloadItem> currentDownloadItemList = new ArrayList<DownloadItem>();
						DownloadItem currentcheckTask = null;
						if(updateTasks!=null){
							for (int i=0; i<updateTasks.size(); i++) {
								currentcheckTask = updateTasks.get(i);
								if(null != currentcheckTask) {
									int taskState = currentcheckTask.data.getInt(7);
									if (taskState == 3 || taskState == 1 || taskState == 2) {
										currentDownloadItemList.add(currentcheckTask);
									}
								}
							}
						}
						// Same order as DeleteConfirmListener: the manager call first, then the
						// list and bar refresh, then a key-swallowing loading dialog while a
						// worker thread removes the files.
						if( deleteScopeFinal == DeleteScope.DELETE_ALL){
							offlineDownloadManager.deleteAll();
						}else{
							offlineDownloadManager.deleteTask(task.getInt(1));
						}
						bottomBar.setVisibility(View.GONE);
						if(updateAdapter != null){
							updateAdapter.notifyDataSetChanged();
						}
						if(updateTasks==null || updateTasks.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
							bottomBar.setVisibility(View.GONE);
						}
						updateBottomBar();
						// Every key is swallowed, so the loading dialog stays up until the worker
						// dismisses it.
						final LoadingDialog loadingDialog = new LoadingDialog(); 
						loadingDialog.show(activity, "正在删除文件");
						loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								return true;
							}
						});
						
						// File removal runs off the UI thread; the list it reads is the snapshot
						// built above.
						new Thread(new Runnable() {
							public void run() {
								if( deleteScopeFinal == DeleteScope.DELETE_ALL){
									for (DownloadItem delItem : currentDownloadItemList) {
										if(delItem!=null){
											DownloadMessage.deleteFiles(delItem);
										}
									}
								}else{
	                                DownloadMessage.deleteFiles(task);
								}
								if(activity != null && !activity.isFinishing() && loadingDialog != null) {
									loadingDialog.dismiss();
								}
								
							}
						}).start();
					}
				});
				leftBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						deleteDialog.cancel();
					}
				});
			
			// The dialog is anchored to the bottom at full width and wraps its content height.
			Window dialogWindow = deleteDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if(!deleteDialog.isShowing()){
				deleteDialog.show();
			}
			
		}
	}
	
	Dialog deleteDialog = null;
	DownloadItem task;
	
	/**
	 * Redraws the rows that still show the given items.
	 */
	public final void refreshTasks(List<DownloadItem> tasks) {
		if (tasks == null) {
			return;
		}
		// Each item is rebound only where its view's tag still equals it; a recycled row that now
		// holds another task is left alone.
		for (DownloadItem task : tasks) {
			if (task.cityItemView != null && task.equals(task.cityItemView.getTag()))
				bindTaskView(task, task.cityItemView);
			if (task.updateItemView != null && task.equals(task.updateItemView.getTag()))
				bindTaskView(task, task.updateItemView);
		}
	}

	/**
	 * true refreshes the city adapter, false the update adapter; an adapter that was never built
	 * is skipped.
	 */
	public final void refreshAdapter(boolean isCity){
		if(isCity){
			if(cityAdapter != null){
				cityAdapter.notifyDataSetChanged();
			}
		}else{
			if(updateAdapter != null){
				updateAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
