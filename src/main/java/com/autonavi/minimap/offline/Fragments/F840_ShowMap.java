/*
 * Shows the download list for intersection enlargement maps as a two-page pager (a city list page
 * and an update page) and wires those views into an F840_Listener that owns the lists and
 * adapters. onCreateView builds the pages and registers listHandler with OfflineDownloadManager.
 * The manager then sends what 0 to show a loading dialog and what 1 once its item lists are ready;
 * what 1 attaches downloadHandler, groups the items and fills the pages. downloadHandler rebinds
 * item views and refreshes or saves on progress messages. SD-card and card-switch callbacks reset
 * the manager and re-register listHandler so the list loads again.
 */
package com.autonavi.minimap.offline.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.F840_Listener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.AllTabClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.UpdateTabClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.TitleBackClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.StorageInfoClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.PageChangeListener;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;

import java.util.ArrayList;

import unnamed.AlertDialogBuilder;
import unnamed.DownloadItem;
import unnamed.DownloadItemQuery;
import unnamed.DownloadItemStore;
import unnamed.DownloadManager;
import unnamed.DownloadMessage;
import unnamed.ISdCardStateListener;
import unnamed.LoadingDialog;
import unnamed.OfflineDownloadManager;

/**
 * 路口放大图下载列表
 *
 */
public class F840_ShowMap extends NodeFragment implements
		ISwithcardListener,ISdCardStateListener{
	
	/**
	 * Holds the pages, buttons and item lists; it is null before onCreateView and after onDestroy,
	 * so every callback checks it first.
	 */
	private F840_Listener listener = null;
	/**
	 * Non-null only while the "fetching list" dialog from message 0 is up; onUnavailable uses it
	 * to tell whether the list is still loading.
	 */
	private LoadingDialog loadingDialog = null;
	/** 处理列表显示的handler **/
	private Handler listHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false lets the Handler run its own handleMessage after this callback.
			boolean handled = false;
			final OfflineDownloadManager downloadManager = OfflineDownloadManager
					.getInstance();
			switch (msg.what) {
			case 0:
				// 预处理，显示正在获取列表通知
				if (loadingDialog == null) {
					// 显示加载框
					loadingDialog = new LoadingDialog();
					loadingDialog.show(F840_ShowMap.this.getActivity(), 
							"正在获取路口放大图下载列表");
					loadingDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								// Cancelling the dialog clears the field, pauses all downloads and
								// closes this fragment, so the list never opens.
								public void onCancel(DialogInterface dialog) {
									loadingDialog = null;
									// 取消获得下载列表
									downloadManager.pauseAll();
									F840_ShowMap.this.finishFragment();
								}
							});
				}
				break;
			case 1:
				// 设置下载列表的handler
				downloadManager.setDownloadHandler(downloadHandler);
				
				if (listener != null) {
					// 填充列表数据并按类别分组
					listener.downloadTasks = downloadManager.provinceItems;
					listener.completedTasks = downloadManager.hotCityItems;
					listener.updateTasks = downloadManager.downloadedItems;
					// Groups are added in a fixed order: national, then hot cities, then
					// provinces, and a null or empty source adds no group. For example, with
					// nationalItem null, three hot-city items and no province items, cityGroups
					// holds one group.
					listener.cityGroups = new ArrayList<F840_Listener.CityGroup>();
					if (downloadManager.nationalItem != null) {
						F840_Listener.CityGroup group = listener.new CityGroup();
						group.name = "全国普通放大图";
						ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
						items.add(downloadManager.nationalItem);
						group.tasks = items;
						listener.cityGroups.add(group);
					}
					if (listener.completedTasks != null && listener.completedTasks.size() > 0) {
						F840_Listener.CityGroup group = listener.new CityGroup();
						group.name = "热门城市实景放大图";
						group.tasks = listener.completedTasks;
						listener.cityGroups.add(group);
					}
					if (listener.downloadTasks != null && listener.downloadTasks.size() > 0) {
						F840_Listener.CityGroup group = listener.new CityGroup();
						group.name = "省份";
						group.tasks = listener.downloadTasks;
						listener.cityGroups.add(group);
					}
					// interactive is set true in onCreateView and false in onDestroy, so the view
					// setup below runs only while the pages exist.
					if (listener.interactive) {
						// 初始化更新页的控制按钮和提示
						listener.bottomBar = listener.updatePage.findViewById(R.id.updateControll);
						listener.startButton = (Button) listener.bottomBar.findViewById(R.id.but_all_cancel);
						listener.pauseButton = (Button) listener.bottomBar.findViewById(R.id.but_all_continue);
						listener.updateButton = (Button) listener.bottomBar.findViewById(R.id.but_all_updata);
						listener.stopButton = (Button) listener.bottomBar.findViewById(R.id.but_all_pause);
						listener.statusText = (TextView) listener.bottomBar.findViewById(R.id.text_all_txt);
						listener.statusText.setTextColor(listener.bottomBar.getResources().getColor(R.color.black));
						// When there are no downloaded items, the status text is hidden and the
						// empty-state hint below is shown instead.
						if (listener.updateTasks == null || listener.updateTasks.size() == 0) {
							listener.statusText.setVisibility(View.GONE);
						}
						listener.startButton.setOnClickListener(listener.clickListener);
						listener.pauseButton.setOnClickListener(listener.clickListener);
						listener.updateButton.setOnClickListener(listener.clickListener);
						listener.stopButton.setOnClickListener(listener.clickListener);
						listener.emptyView = listener.updatePage.findViewById(R.id.f840_hint_down_lay);
						listener.emptyText = (TextView) listener.emptyView.findViewById(R.id.hint_method_one);
						listener.emptyText.setText(Html.fromHtml("单击屏幕上方的“全部”，在全国城市列表中选择您想下载的路口放大图<font color='#f29305'>（推荐在无线网络环境下载，其他环境下可能会产生数据费用）</font>"));
						if (listener.updateTasks == null || listener.updateTasks.size() == 0) {
							listener.emptyView.setVisibility(View.VISIBLE);
						}
						// 初始化全部页的存储信息
						if (listener.cityPage == null && listener.activity != null) {
							listener.cityPage = LayoutInflater.from(listener.activity).inflate(R.layout.f800_all_page, null);
						}
						if (listener.cityPage != null) {
							listener.cityPage.findViewById(R.id.header_edit).setVisibility(View.GONE);
							listener.storageProgress = (ProgressBar) listener.cityPage.findViewById(R.id.sd_progressBar);
							listener.storageSizeText = (TextView) listener.cityPage.findViewById(R.id.sd_size_desc);
							listener.storageRow = (RelativeLayout) listener.cityPage.findViewById(R.id.storage_info);
							listener.cardTypeText = (TextView) listener.cityPage.findViewById(R.id.sd_card);
							listener.cardSwitchRow = listener.cityPage.findViewById(R.id.right_layout);
							listener.storageRow.setOnClickListener(new StorageInfoClickListener(listener));
						}
					}
					// Runs only after the groups and all view fields above are set, because the
					// list setup reads them.
					listener.setupLists();
					listener.refreshEnlargeBadge();
				}
				
				FragmentActivity activity = F840_ShowMap.this.getActivity();
				// 去掉显示
				if (loadingDialog != null && activity!=null && !activity.isFinishing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;
			}

			return handled;
		}
	});

	/** 获取下载中的任务信息的Handler **/
	private Handler downloadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = false;

			DownloadItem newDownloadItem = null;
			// The payload is either a bare DownloadItem or a message wrapper that carries one; any
			// other payload leaves newDownloadItem null and skips the rebinding.
			if (msg.obj != null && msg.obj instanceof DownloadItem) {
				newDownloadItem = (DownloadItem) msg.obj;
			} else if (msg.obj != null
					&& msg.obj instanceof DownloadMessage.DownloadMessageItem) {
				newDownloadItem = ((DownloadMessage.DownloadMessageItem) msg.obj).item;
			}

			if (listener != null && newDownloadItem != null) {
				// A view is rebound only while its tag still equals this item, so a view that now
				// shows another item is not overwritten.
				if (newDownloadItem.primaryView != null
						&& newDownloadItem.primaryView.getTag() != null
						&& newDownloadItem.equals(newDownloadItem.primaryView
								.getTag())) {
					listener.bindTaskView(newDownloadItem,
							newDownloadItem.primaryView);
				}
				if (newDownloadItem.secondaryView != null
						&& newDownloadItem.secondaryView.getTag() != null
						&& newDownloadItem.equals(newDownloadItem.secondaryView
								.getTag())) {
					listener.bindTaskView(newDownloadItem,
							newDownloadItem.secondaryView);
				}
			}

			// 513 refreshes the adapter normally, 512 forces it, 5 refreshes the wrapper's item
			// list, and 4 saves manager state; other codes only do the rebinding above.
			switch (msg.what) {
			case 513:
				// 刷新
				if (listener != null) {
					listener.refreshAdapter(false);
				}
				break;
			case 5:
				if (listener != null && msg.obj != null
						&& msg.obj instanceof DownloadMessage.DownloadMessageItem) {
					DownloadMessage.DownloadMessageItem downloadMsgItem = (DownloadMessage.DownloadMessageItem) msg.obj;
					
					listener.refreshTasks(downloadMsgItem.items);
				}
				break;
			case 4:
				// 保存状态
				OfflineDownloadManager
				.getInstance().saveState();
				break;
			case 512:
				// 强制刷新
				if (listener != null) {
					listener.refreshAdapter(true);
				}
				break;
			}

			return handled;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f8xx_view_pager, container, false);
		
		// init listener and set up the views
		listener = new F840_Listener(this.getActivity(), this);
		listener.interactive = true;
		listener.rootView = view;
		((ImageButton) listener.rootView.findViewById(R.id.title_btn_left)).setOnClickListener(new TitleBackClickListener(listener));
		if (listener.interactive) {
			listener.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
			LayoutInflater layoutInflater = listener.activity.getLayoutInflater();
			listener.updatePage = layoutInflater.inflate(R.layout.f800_update_page, null);
			listener.cityPage = layoutInflater.inflate(R.layout.f800_all_page, null);
			F840_Listener.F8xxPagerAdapter adapter = listener.new F8xxPagerAdapter();
			// The city page is added before the update page, so pager index 0 is the city list and
			// index 1 is the update page.
			adapter.addPage(listener.cityPage);
			adapter.addPage(listener.updatePage);
			listener.enlargeBadge = (ImageView) view.findViewById(R.id.iv_update);
			// The badge starts hidden and is shown, if at all, by refreshEnlargeBadge after the
			// list loads.
			listener.enlargeBadge.setVisibility(View.GONE);
			listener.rootView.findViewById(R.id.left_tag).setOnClickListener(new AllTabClickListener(listener));
			listener.rootView.findViewById(R.id.right_tag).setOnClickListener(new UpdateTabClickListener(listener));
			listener.viewPager.setAdapter(adapter);
			listener.viewPager.setOnPageChangeListener(new PageChangeListener(listener));
		}

		// register the list handler with the manager
		OfflineDownloadManager.getInstance().setListHandler(listHandler);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 注册SDCard监听
		OfflineInitionalier.getInstance().registerSDCardFragmentListener(this);
		if(listener!=null) listener.refreshStorageInfo();
	}
	
	@Override
	public void onDestroy() {
		//结束之前将将未更新的个线路口放大图个数存入
		DownloadItemStore downloadItemStore = DownloadItemStore.getInstance();
		if(downloadItemStore!=null){
			ArrayList<DownloadItem> updates = DownloadItemQuery.queryAll(downloadItemStore.items);
			OfflineInitionalier.getInstance().putOffUpdateNumToSp("showEnlargementDownload", updates.size());
		}
		
		OfflineDownloadManager manager = OfflineDownloadManager.getInstance();
		// 保存状态
		manager.saveState();
		// 去掉下载的Handler
		manager.setDownloadHandler(null);

		if (listener != null) {
			// interactive is cleared before the listener is dropped, in case a listHandler message
			// still arrives.
			listener.interactive = false;
			listener = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android's RESULT_CANCELED is 0; a reload happens only when such a result comes back with
		// data and the fragment is still live.
		if (resultCode == 0 && data != null) {
			if(listener!=null){
				final OfflineDownloadManager downloadManager =OfflineDownloadManager
				.getInstance();

				// 重置状态
				downloadManager.resetState();
				// 注册下载列表到manager
				downloadManager.setListHandler(listHandler);
				// 重新刷新
				if(listener!=null) listener.refreshStorageInfo(); 
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Cached so that repeated unavailability callbacks reuse one dialog; each button or a cancel
	 * clears it.
	 */
	private Dialog retryDialog = null;

	@Override
	public void onUnavailable() {
		if(listener==null){
			return;
		}
		final FragmentActivity activity = this.getActivity();
		// If the list is not loading (no loading dialog showing) or the activity is gone, the
		// problem is reported as a file I/O download error instead of through a dialog.
		if(loadingDialog==null||!loadingDialog.isShowing()||activity==null||activity.isFinishing()){
			listener.onDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
			return;
		}
		final OfflineDownloadManager downloadManager =OfflineDownloadManager
				.getInstance();
			// 停止下载,将所有的正在下载和等待下载的置于暂停状态
			downloadManager.pauseAll();
			// 重置状态
			downloadManager.resetState();
			if(retryDialog==null){
				AlertDialog.Builder builder = new AlertDialogBuilder(activity);
				builder.setMessage("当前模式SD卡暂不可用，离线数据下载已暂停，请断开数据线连接或检查当前卡片状态后重试。");
				builder.setTitle("离线数据下载暂停");
				// Retry resets the manager again and re-registers listHandler, which reloads the
				// list; the negative button and cancel both finish the activity.
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						retryDialog = null;
						OfflineDownloadManager downloadManager =OfflineDownloadManager
								.getInstance();
						downloadManager.resetState();
						downloadManager.setListHandler(listHandler);
						if(listener!=null) listener.refreshStorageInfo(); 
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						retryDialog = null;
						activity.finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {				
					@Override
					public void onCancel(DialogInterface dialog) {
						retryDialog = null;
						activity.finish();
					}
				});
				retryDialog = builder.create();
			} 
			// Showing only when not already visible keeps a reused dialog from being shown twice.
			if(!retryDialog.isShowing()){
				 retryDialog.show();
			}
	}

	@Override
	public void onStateChanged() {
		// 重新刷新
		if(listener!=null) listener.refreshStorageInfo(); 
	}

	@Override
	public void switchCardcallBack() {
		// The offline manager is reset and reloaded for the new card, then the separate
		// DownloadManager is reset, has its list handler cleared and is released.
		final  OfflineDownloadManager downloadManager =OfflineDownloadManager.getInstance();
		// 重置状态
		downloadManager.resetState();
		// 注册下载列表到manager
		downloadManager.setListHandler(listHandler);
		if(listener!=null) listener.refreshStorageInfo(); 
		DownloadManager manager = DownloadManager.getInstance();
		manager.resetState();
		manager.setListHandler(null);
		manager.release();
	}

}
