/*
 * Drives an offline-map download screen. It fills and refreshes an expandable city list that also
 * serves search results, a flat list of downloadingItems, a row of fixed top-city cells, a
 * current-city cell, a bottom action bar, a storage readout and an update badge. Every row is
 * drawn by bindItemView from a CityDownloadItem's state and progress, and both adapters keep
 * adcode-keyed view caches so one item can be redrawn in place. Taps go through showItemMenu and
 * performDownloadAction, which check network type and free space before calling MapDataSize. The
 * owner must assign the view fields, lists and adapters before these methods run, because many of
 * them are read without null checks.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCode;
import com.autonavi.adcode.AdProvince;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.CityHistoryCookie;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.sdk.log.LogManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkStateUtil;
import unnamed.AlertDialogBuilder;
import unnamed.NaviSoundManager;
import unnamed.PreferenceStore;
import unnamed.MapDataSize;
import unnamed.CacheSizeStats;
import unnamed.OfflineDownloadManager;
import unnamed.DownloadManager;
import unnamed.DownloadDataHelper;
import unnamed.CityDownloadItem;
import unnamed.AppVersionUtil;
import unnamed.LoadingDialog;

/**
 * Implements OnScrollListener so that it can be attached to the expandable city list. There,
 * onScroll keeps a pinned group header in step with the list, and onScrollStateChanged hides the
 * keyboard.
 */
public final class F800_Listener_offline_Map implements AbsListView.OnScrollListener {
   /**
    * Adapter of the flat downloads list. Single rows are redrawn through its refreshItem, and the
    * whole list through notifyDataSetChanged.
    */
   public CityListAdapter cityListAdapter;
   public ViewPager viewPager;
   public View headerView;
   public View bottomLayout;
   /**
    * Pinned copy of the topmost group header, laid over the expandable list. onScroll shows,
    * hides, rebinds and shifts it.
    */
   public FrameLayout groupHeaderLayout;
   public LayoutInflater inflater;
   public Timer refreshTimer;
   public View updateTip;
   public LinearLayout wifiOnlyToggle;
   public CheckBox wifiCheckBox;
   public boolean pendingRefresh;
   /**
    * Per-item action menu. showItemMenu builds a new one only when none is showing, so a second
    * tap while the menu is open is ignored.
    */
   Dialog operationDialog;
   /**
    * Pixel height of a group header row. onScroll measures it when a group row reaches the top; it
    * stays 0 until then, and while it is 0 the pinned header is neither rebound nor moved.
    */
   private int groupHeaderHeight;
   private Dialog deleteDialog;
   public View rootView;
   public View bottomBar;
   public TextView statusText;
   public Button pauseButton;
   public Button deleteAllButton;
   public Button startButton;
   public Button cancelAllButton;
   public RelativeLayout beijingLayout;
   public RelativeLayout shanghaiLayout;
   public RelativeLayout guangzhouLayout;
   public RelativeLayout shenzhenLayout;
   public RelativeLayout nationalLayout;
   public RelativeLayout provinceLayout;
   public LinearLayout currentCityLayout;
   public EditText searchInput;
   public Button clearSearchButton;
   public Button confirmButton;
   public ImageView searchClearIcon;
   public TextView emptyResultText;
   public ExpandableListView cityExpandList;
   public CityGroupAdapter cityGroupAdapter;
   public ListView searchListView;
   public View emptyHint = null;
   public TextView titleText = null;
   public LinearLayout currentCityContainer = null;
   public TextView freeSpaceText = null;
   public RelativeLayout storageInfoLayout = null;
   public ProgressBar storageProgress = null;
   public TextView storageTypeText = null;
   public View storageInfoView = null;
   /**
    * Group index currently drawn in the pinned header, or -1 before the first one. onScroll
    * compares against it so the header view is rebound only when the top group changes.
    */
   private int lastGroupPosition = -1;
   /**
    * Gate read by searchCities, bindItemView, updateBottomButtons and the pager. While it is
    * false, those do nothing.
    */
   public boolean active = true;
   public ImageView downloadBadge = null;
   /**
    * Groups shown by the expandable list outside search mode; searchCities puts them back when the
    * keyword is cleared.
    */
   public ArrayList<CityDownloadItem> allCities = null;
   /**
    * Flat list that searchCities scans for matches.
    */
   public ArrayList<CityDownloadItem> searchableCities = null;
   /**
    * Items for the fixed top cells. refreshTopCities matches each one to a cell by adcode.
    */
   public ArrayList<CityDownloadItem> topItems = null;
   /**
    * Items on the downloads page. Their states choose the bottom-bar mode, and list positions
    * index into this list.
    */
   public ArrayList<CityDownloadItem> downloadingItems = null;
   /**
    * Item bound into the current-city cell. When it is null, refreshTopCities hides that cell.
    */
   public CityDownloadItem currentCity = null;
   public NodeFragment fragment = null;
   /**
    * Message 0 asks both adapters to redraw each downloading item, then redraws the top cells.
    * Other what values are ignored. Returning false lets the Handler's own handleMessage run
    * afterwards.
    */
   public final Handler messageHandler = new Handler(new Handler.Callback() {
      @Override
      public final boolean handleMessage(Message message) {
         switch (message.what) {
         case 0:
            // The lock is the anonymous Callback object, not the outer instance, so it does not
            // exclude the synchronized methods of the outer class.
            synchronized (this) {
               if (F800_Listener_offline_Map.this.downloadingItems != null && F800_Listener_offline_Map.this.downloadingItems.size() > 0) {
                  for (CityDownloadItem item : F800_Listener_offline_Map.this.downloadingItems) {
                     if (item != null) {
                        if (F800_Listener_offline_Map.this.cityGroupAdapter != null) {
                           F800_Listener_offline_Map.this.cityGroupAdapter.refreshItem(item);
                        }

                        if (F800_Listener_offline_Map.this.cityListAdapter != null) {
                           F800_Listener_offline_Map.this.cityListAdapter.refreshItem(item);
                        }
                     }
                  }

                  // The top cells are refreshed only when there is at least one downloading item.
                  F800_Listener_offline_Map.this.refreshTopCities();
               }
               break;
            }
         default:
            break;
         }
         return false;
      }
   });
   /**
    * When the dialog it is attached to is cancelled, this closes DownloadDataHelper and then
    * finishes the hosting fragment.
    */
   public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
      @Override
      public final void onCancel(DialogInterface dialog) {
         DownloadDataHelper.getInstance().close();
         F800_Listener_offline_Map.this.fragment.finishFragment();
      }
   };
   public final ButtonClickHandler clickHandler = new ButtonClickHandler();
   public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // Positions index directly into downloadingItems. Any position past its end is ignored,
         // and a valid tap opens menu type 2 for that item.
         if (position < F800_Listener_offline_Map.this.downloadingItems.size()) {
            CityDownloadItem item = F800_Listener_offline_Map.this.downloadingItems.get(position);
            F800_Listener_offline_Map.this.showItemMenu(item, 2);
         }
      }
   };
   /**
    * Kept until one of its buttons clears it, so repeated network errors reuse one dialog instead
    * of stacking new ones.
    */
   Dialog networkErrorDialog = null;
   /**
    * Builder for the mobile-data confirmation. performDownloadAction replaces it each time that
    * branch is reached.
    */
   AlertDialog.Builder dialogBuilder = null;
   /**
    * Kept until one of its buttons clears it, so repeated file errors reuse one dialog.
    */
   Dialog sdCardErrorDialog = null;
   public final FragmentActivity activity;
   /**
    * Region table from NaviSoundManager. The view action searches it by adcode or name to get a
    * map centre and zoom level.
    */
   private final AdCode adCode;

   /**
    * Filters searchableCities by keyword and switches the grouped adapter into or out of search
    * mode. Each item goes into at most one bucket, tested in order: exact or prefix pinyin, then
    * name prefix, then initials prefix. Buckets are joined initials first, then pinyin, then name.
    * So an item whose initials start with the keyword, but whose pinyin and name do not, ranks
    * above every pinyin hit. An empty keyword restores allCities as the groups.
    */
   public static void searchCities(F800_Listener_offline_Map map, String keyword) {
      if (map.active) {
         if (!TextUtils.isEmpty(keyword)) {
            // Locale.US keeps lower-casing independent of the device language. Pinyin and initials
            // are compared as stored, so only lower-case stored values can match.
            String lowerKeyword = keyword.toLowerCase(Locale.US);
            if (map.searchClearIcon != null) {
               // Visibility values are the View constants 0 VISIBLE, 4 INVISIBLE and 8 GONE. While
               // text is present, the clear button takes the place of the search icon.
               map.searchClearIcon.setVisibility(4);
            }

            if (map.clearSearchButton != null) {
               map.clearSearchButton.setVisibility(0);
            }

            if (map.currentCityContainer != null && map.currentCityContainer.getVisibility() == 0) {
               map.currentCityContainer.setVisibility(8);
               // The negative top padding equal to its height is reset to 0 when the keyword is
               // cleared again.
               map.currentCityContainer.setPadding(0, -map.currentCityContainer.getHeight(), 0, 0);
            }

            ArrayList<CityDownloadItem> results = new ArrayList<>();
            ArrayList<CityDownloadItem> pinyinMatches = new ArrayList<>();
            ArrayList<CityDownloadItem> initialsMatches = new ArrayList<>();
            ArrayList<CityDownloadItem> nameMatches = new ArrayList<>();
            // The null test sits in the loop condition, so a null list simply yields no results.
            for (int i = 0; map.searchableCities != null && i < map.searchableCities.size(); i++) {
               CityDownloadItem item = map.searchableCities.get(i);
               // Items whose name equals the escaped literal are never offered as search results.
               if (item != null && !TextUtils.isEmpty(lowerKeyword) && !"Poi\u521d\u59cb\u5316\u6570\u636e".equals(item.name)) {
                  // An exact pinyin match would also pass the prefix test below, and both land in
                  // the same bucket. The name test compares the lower-cased keyword against the
                  // name as stored.
                  if (lowerKeyword.equals(item.pinyin)) {
                     pinyinMatches.add(item);
                  } else if (!TextUtils.isEmpty(item.pinyin) && item.pinyin.indexOf(lowerKeyword) == 0) {
                     pinyinMatches.add(item);
                  } else if (!TextUtils.isEmpty(item.name) && item.name.indexOf(lowerKeyword) == 0) {
                     nameMatches.add(item);
                  } else if (!TextUtils.isEmpty(item.initials) && item.initials.indexOf(lowerKeyword) == 0) {
                     initialsMatches.add(item);
                  }
               }
            }

            // Bucket order decides ranking; within a bucket, items keep their order in
            // searchableCities.
            results.addAll(initialsMatches);
            results.addAll(pinyinMatches);
            results.addAll(nameMatches);
            // In search mode the adapter shows the whole result list as the children of its one
            // group. Expanding group 0 below is what makes the results visible.
            if (map.cityGroupAdapter != null) {
               // searchMode must be set before setItems, because getGroupCount and
               // getChildrenCount read it to show the results as one group.
               map.cityGroupAdapter.searchMode = true;
               map.cityGroupAdapter.setItems(results);
            }

            // With no results, the message quotes the lower-cased keyword and the group is not
            // expanded.
            if (results.size() <= 0 && map.emptyResultText != null) {
               map.emptyResultText.setVisibility(0);
               map.emptyResultText.setText("\u6ca1\u6709\u627e\u5230\"" + lowerKeyword + "\"\u76f8\u5173\u7684\u57ce\u5e02");
            } else if (map.emptyResultText != null && map.cityExpandList != null) {
               map.cityExpandList.expandGroup(0);
               map.emptyResultText.setVisibility(8);
            }
         } else {
            if (map.clearSearchButton != null) {
               map.clearSearchButton.setVisibility(4);
            }

            if (map.searchClearIcon != null) {
               map.searchClearIcon.setVisibility(0);
            }

            if (map.currentCityContainer != null) {
               map.currentCityContainer.setVisibility(0);
               map.currentCityContainer.setPadding(0, 0, 0, 0);
            }

            // Setting the adapter again makes the list rebuild its groups, since getGroupCount
            // grows from at most 1 back to the full count once searchMode is false.
            if (map.cityGroupAdapter != null && map.emptyResultText != null && map.cityExpandList != null) {
               map.cityGroupAdapter.searchMode = false;
               map.emptyResultText.setVisibility(8);
               map.cityGroupAdapter.setItems(map.allCities);
               map.cityExpandList.setAdapter(map.cityGroupAdapter);
            }
         }

         // Both paths refresh the grouped list and the top cells, then return focus to the input
         // so typing can continue.
         map.refreshAdapters(true);
         if (map.searchInput != null) {
            map.searchInput.requestFocus();
         }
      }
   }

   /**
    * Stores the activity and fragment. NaviSoundManager.init is called before getAdCode, which
    * supplies the region table used to open an area on the map.
    */
   public F800_Listener_offline_Map(FragmentActivity activity, NodeFragment fragment) {
      this.activity = activity;
      this.fragment = fragment;
      NaviSoundManager.init();
      this.adCode = NaviSoundManager.getAdCode();
   }

   /**
    * Shows downloadBadge when DownloadDataHelper reports at least one category-1 update, and
    * stores that count under "showMapDownload". A null helper or a count of 0 hides the badge.
    */
   public final void refreshBadge() {
      if (this.downloadBadge != null) {
         DownloadDataHelper helper = DownloadDataHelper.getInstance();
         if (helper != null) {
            helper.setCategory(1);
            // The count is stored whether or not it is 0, so the preference always reflects the
            // last check.
            int updateCount = helper.getUpdateCount(1);
            OfflineInitionalier.getInstance().putOffUpdateNumToSp("showMapDownload", updateCount);
            if (updateCount > 0) {
               this.downloadBadge.setVisibility(0);
               return;
            }
         }

         this.downloadBadge.setVisibility(8);
      }
   }

   /**
    * Shows which card holds offline data and how much space is free. The card type text comes from
    * the SdCardInfo whose path equals the current storage path. If no cards are found, the storage
    * row is hidden. Space is read through StatFs only when the path is writable. Any exception in
    * that step is printed, and the old text stays.
    */
   public final void refreshStorageInfo() {
      if (this.activity != null && this.storageProgress != null && this.freeSpaceText != null && this.storageTypeText != null) {
         ArrayList<SdCardInfo> cards = FileUtil.enumExternalInnerPath(this.activity);
         if (cards != null && cards.size() > 0) {
            // storageInfoView is not in the null guard above, so it must be set whenever the other
            // three views are.
            this.storageInfoView.setVisibility(0);
            String currentStorage = FileUtil.getCurrentOfflineDataStorage(this.activity);
            for (int i = 0; i < cards.size(); i++) {
               SdCardInfo info = cards.get(i);
               // If no card path matches, storageTypeText keeps whatever text it had before.
               if (info.path != null && info.path.equals(currentStorage)) {
                  if (info.ssdType == SdCardInfo.SDCardType.INNERCARD) {
                     this.storageTypeText.setText("内置卡");
                  } else if (info.ssdType == SdCardInfo.SDCardType.EXTERNALCARD) {
                     this.storageTypeText.setText("外置卡");
                  }
               }
            }
         } else {
            this.storageInfoView.setVisibility(8);
         }

         try {
            String currentStorage = FileUtil.getCurrentOfflineDataStorage(this.activity);
            if (FileUtil.getPathIsCanWrite(currentStorage)) {
               StatFs statFs = new StatFs(currentStorage);
               long blockSize = statFs.getBlockSize();
               long blockCount = statFs.getBlockCount();
               long availableBlocks = statFs.getAvailableBlocks();
               // Products are computed in long before dividing, so large volumes do not overflow,
               // and each division truncates. For example, 1,600,000 blocks of 4096 bytes gives
               // 6,553,600,000 bytes, which is 6250 MB.
               long totalMb = blockCount * blockSize / 1024L / 1024L;
               long availableMb = availableBlocks * blockSize / 1024L / 1024L;
               DecimalFormat format = new DecimalFormat("0.00");
               String total = "";
               String available = "";
               // A size that truncates to 0 MB matches neither branch and leaves its string empty.
               if (totalMb < 1024L && totalMb > 0L) {
                  total = totalMb + "MB";
               } else if (totalMb >= 1024L) {
                  // Worked numbers: totalMb = 3000 gives 3000 / 1024 = 2.9297, which "0.00"
                  // formats as "2.93", so the text is "2.93GB".
                  total = format.format(totalMb / 1024.0F) + "GB";
               }

               if (availableMb < 1024L && availableMb > 0L) {
                  available = availableMb + "MB";
               } else if (availableMb >= 1024L) {
                  available = format.format(availableMb / 1024.0F) + "GB";
               }

               // Free space is drawn in blue before the slash and total space after it, for
               // example "1.20GB/2.93GB".
               this.freeSpaceText.setText(Html.fromHtml("<font color=#4c90f9>" + available + "</font>/" + total));
               // Free space as a truncated percentage: 1229 free of 3000 MB gives 122900 / 3000 =
               // 40. A totalMb of 0 makes this long division throw ArithmeticException, which the
               // catch below absorbs.
               int percent = (int) (100L * availableMb / totalMb);
               this.storageProgress.setProgress(percent);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * With allPage true, this redraws the grouped list and the top cells. Otherwise it redraws the
    * flat list and, when downloads exist, shows updateTip. updateTip is never hidden here.
    */
   public final void refreshAdapters(boolean allPage) {
      if (allPage) {
         if (this.cityGroupAdapter != null) {
            this.cityGroupAdapter.notifyDataSetChanged();
         }

         this.refreshTopCities();
      } else if (this.cityListAdapter != null) {
         this.cityListAdapter.notifyDataSetChanged();
         if (this.downloadingItems != null && this.downloadingItems.size() > 0 && this.updateTip != null) {
            this.updateTip.setVisibility(0);
         }
      }
   }

   /**
    * Binds each topItems entry into its fixed cell, wires that cell's action icon, and then binds
    * currentCity into the current-city cell. The loop returns at the first item that has no cell.
    * That also skips the current-city step, so topItems must hold only the five adcodes tested
    * below, each with its layout set.
    */
   public final void refreshTopCities() {
      if (this.topItems != null) {
         for (int i = 0; i < this.topItems.size(); ++i) {
            final CityDownloadItem item = this.topItems.get(i);
            RelativeLayout layout;
            // Adcode 1 maps to nationalLayout, 110000 to beijing, 310000 to shanghai, 440100 to
            // guangzhou and 440300 to shenzhen. For 440300, a null layout falls to the else branch
            // with the same null result.
            if (item.adcode == 1) {
               layout = this.nationalLayout != null ? this.nationalLayout : null;
            } else if (item.adcode == 110000) {
               layout = this.beijingLayout != null ? this.beijingLayout : null;
            } else if (item.adcode == 310000) {
               layout = this.shanghaiLayout != null ? this.shanghaiLayout : null;
            } else if (item.adcode == 440100) {
               layout = this.guangzhouLayout != null ? this.guangzhouLayout : null;
            } else if (item.adcode == 440300 && this.shenzhenLayout != null) {
               layout = this.shenzhenLayout;
            } else {
               layout = null;
            }

            if (layout == null) {
               return;
            }

            ((ImageView) layout.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // Action icon behaviour by state: 0 or 64 starts the download through menu type
                  // 0; 1 or 2 pauses the task; 3 or 5 calls performDownloadAction with DELETE. Any
                  // other state does nothing.
                  if (item.state != 0 && item.state != 64) {
                     if (item.state != 2 && item.state != 1) {
                        if (item.state == 3 || item.state == 5) {
                           F800_Listener_offline_Map.this.performDownloadAction(item, DownloadOperation.DELETE);
                           F800_Listener_offline_Map.this.updateBottomButtons();
                        }
                     } else {
                        MapDataSize.getInstance().pauseTask(item.adcode);
                     }
                  } else {
                     // The update state is read before showItemMenu runs, because starting the
                     // update can change item.state.
                     boolean isUpdate = item.state == 64;
                     // Menu type 0 never opens a dialog; showItemMenu starts the download at once.
                     F800_Listener_offline_Map.this.showItemMenu(item, 0);
                     if (isUpdate) {
                        F800_Listener_offline_Map.this.refreshBadge();
                     }
                  }
               }
            });
            this.bindItemView(item, layout);
         }

         // currentCityContainer is used here without a null check, so it must be set whenever
         // topItems is.
         if (this.currentCity == null) {
            this.currentCityContainer.findViewById(R.id.current_city).setVisibility(8);
            return;
         }

         ((ImageView) this.currentCityLayout.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               F800_Listener_offline_Map.this.showItemMenu(F800_Listener_offline_Map.this.currentCity, 2);
            }
         });
         this.currentCityContainer.findViewById(R.id.current_city).setVisibility(0);
         this.bindItemView(this.currentCity, this.currentCityContainer.findViewById(R.id.current_city));
      }
   }

   /**
    * Writes the size, name, status text, progress bar and action icon of one row. Every control is
    * first reset to visible and grey, so a recycled view keeps nothing from its previous item.
    * Each state case then hides or recolours what it does not use. Group items are then restyled
    * from the status DownloadDataHelper computes. Drawables and colours come from rootView, which
    * must therefore be set.
    */
   public final void bindItemView(CityDownloadItem item, View view) {
      if (this.active && item != null && view != null) {
         // When the current city is also one of the top items, its top cell is hidden so the city
         // does not appear twice. The view is compared with the five layout fields by identity.
         if (this.topItems != null && item != null && view != null && this.topItems.contains(item) && this.currentCity == item
               && (view == this.nationalLayout || view == this.beijingLayout || view == this.shanghaiLayout || view == this.guangzhouLayout || view == this.shenzhenLayout)) {
            view.setVisibility(8);
         }

         ((TextView) view.findViewById(R.id.name_size)).setText(" " + AppVersionUtil.getSizeInMb(item.size) + "MB");
         ((TextView) view.findViewById(R.id.name)).setText(item.name);
         // These ids must exist in every row layout passed in; findViewById returning null here
         // would fail on first use.
         TextView stateText = (TextView) view.findViewById(R.id.btn_down);
         ImageView actionIcon = (ImageView) view.findViewById(R.id.btn_cancle);
         ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
         View divider = view.findViewById(R.id.view1);
         stateText.setVisibility(0);
         stateText.setTextColor(view.getResources().getColor(R.color.gary));
         actionIcon.setVisibility(0);
         divider.setVisibility(0);
         progressBar.setVisibility(0);
         // Status codes: 0 not downloaded, 1 downloading, 2 waiting, 3/5 paused, 4 not unpacked,
         // 7 unpacking, 8 unpack failed, 9 installed, 64 update available
         switch (item.state) {
         case 0:
            stateText.setVisibility(4);
            actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_download));
            progressBar.setVisibility(4);
            break;
         case 1:
            stateText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
            actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
            divider.setVisibility(4);
            // Progress is a double. Values at or below 0 show 0%, values at or above 100 show
            // 100%, and anything else prints the raw double. For example, 37.5 shows "37.5%" and
            // sets the bar to (int) 37.5 = 37.
            if (item.progress <= 0.0D) {
               stateText.setText("0%");
               progressBar.setProgress(0);
            } else if (item.progress >= 100.0D) {
               stateText.setText("100%");
               progressBar.setProgress(100);
            } else if (item.progress > 0.0D) {
               stateText.setText(item.progress + "%");
               progressBar.setProgress((int) item.progress);
            }
            break;
         case 2:
            stateText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
            actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
            divider.setVisibility(4);
            // Same clamping as the downloading case, with a waiting prefix added to the text.
            if (item.progress <= 0.0D) {
               stateText.setText("等待中");
               progressBar.setProgress(0);
            } else if (item.progress >= 100.0D) {
               stateText.setText("等待中100%");
               progressBar.setProgress(100);
            } else if (item.progress > 0.0D) {
               stateText.setText("等待中" + item.progress + "%");
               progressBar.setProgress((int) item.progress);
            }
            break;
         case 3:
         case 5:
            // Paused rows use red text and the start icon; the progress text is clamped the same
            // way.
            stateText.setTextColor(this.rootView.getResources().getColor(R.color.red_offline_download));
            actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_start));
            divider.setVisibility(4);
            if (item.progress <= 0.0D) {
               stateText.setText("0%");
               progressBar.setProgress(0);
            } else if (item.progress >= 100.0D) {
               stateText.setText("100%");
               progressBar.setProgress(100);
            } else if (item.progress > 0.0D) {
               stateText.setText(item.progress + "%");
               progressBar.setProgress((int) item.progress);
            }
            break;
         case 4:
            // A downloaded but not yet unpacked item has no action icon and no bar.
            stateText.setText("未解压");
            actionIcon.setVisibility(8);
            progressBar.setVisibility(4);
            break;
         case 7:
            stateText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
            divider.setVisibility(4);
            actionIcon.setVisibility(8);
            // Unpacking progress is an int and is clamped the same way as download progress. For
            // example, 42 shows the unpacking prefix plus "42%".
            if (item.unzipProgress <= 0) {
               stateText.setText("解压缩中0%");
               progressBar.setProgress(0);
            } else if (item.unzipProgress >= 100) {
               stateText.setText("解压缩中100%");
               progressBar.setProgress(100);
            } else if (item.unzipProgress > 0) {
               stateText.setText("解压缩中" + item.unzipProgress + "%");
               progressBar.setProgress(item.unzipProgress);
            }
            break;
         case 8:
            stateText.setText("解压失败");
            actionIcon.setVisibility(8);
            progressBar.setVisibility(4);
            break;
         case 9:
            stateText.setText("安装成功");
            actionIcon.setVisibility(8);
            progressBar.setVisibility(4);
            break;
         // An available update shows the refresh icon and red text. The icon tap then starts the
         // update.
         case 64:
            stateText.setText("有新版本!");
            actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_refresh));
            stateText.setTextColor(this.rootView.getResources().getColor(R.color.red_offline_download));
            progressBar.setVisibility(4);
            break;
         default:
            // Unknown states show a plain download label with no icon and no bar.
            stateText.setText("下载");
            actionIcon.setVisibility(8);
            progressBar.setVisibility(4);
            break;
         }

         // Groups are restyled afterwards because their own state is overwritten here.
         // getItemStatus is written back into the item through updateState, so the state cases
         // above are replaced for groups.
         if (CityDownloadItem.isGroup(item)) {
            ArrayList<CityDownloadItem> children = DownloadDataHelper.getInstance().getChildItems(item.adcode, 1);
            if (children != null && children.size() > 0) {
               children.size();
            }

            int groupStatus = DownloadDataHelper.getInstance().getItemStatus(item);
            item.updateState(groupStatus);
            // Status 0 shows only the download icon. Any other status hides the icon, bar and
            // text, leaving just the name and size.
            if (groupStatus == 0) {
               actionIcon.setVisibility(0);
               actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_download));
               progressBar.setVisibility(4);
               stateText.setVisibility(4);
            } else {
               actionIcon.setVisibility(8);
               progressBar.setVisibility(4);
               stateText.setVisibility(4);
            }

            divider.setVisibility(0);
         }

         // The bottom bar is recomputed on every bind, so drawing a list rescans downloadingItems
         // once per row.
         this.updateBottomButtons();
      }
   }

   /**
    * Picks one bar mode from downloadingItems in priority order: any item in state 1 or 2 means
    * downloading; otherwise any in 3, 5 or 8 means paused; otherwise any in 64 means updates;
    * otherwise idle. For example, states 9 and 64 give updates, while 3 and 64 give paused. The
    * bar, four buttons and statusText are then used without null checks.
    */
   final void updateBottomButtons() {
      if (this.active && this.downloadingItems != null) {
         // 1 downloading, 2 paused or failed, 3 idle, 4 updates available
         int state;
         int i = 0;
         while (true) {
            // An empty list leaves this loop at once with the idle value.
            if (this.downloadingItems == null || i >= this.downloadingItems.size()) {
               state = 3;
               break;
            }

            CityDownloadItem item = this.downloadingItems.get(i);
            if (item.state == 2 || item.state == 1) {
               state = 1;
               break;
            }

            ++i;
         }

         if (state != 1) {
            // Runs only when nothing is downloading or waiting, so paused never overrides
            // downloading.
            for (int j = 0; j < this.downloadingItems.size(); ++j) {
               CityDownloadItem item = this.downloadingItems.get(j);
               if (item.state == 3 || item.state == 8 || item.state == 5) {
                  state = 2;
                  break;
               }
            }
         }

         // Updates are looked for only when no item is active or paused.
         if (state == 3) {
            for (int j = 0; j < this.downloadingItems.size(); ++j) {
               if (this.downloadingItems.get(j).state == 64) {
                  state = 4;
                  break;
               }
            }
         }

         // While downloading, only the cancel-all button and status text are shown.
         if (state == 1) {
            this.bottomBar.setVisibility(0);
            this.startButton.setVisibility(8);
            this.pauseButton.setVisibility(8);
            this.cancelAllButton.setVisibility(0);
            this.deleteAllButton.setVisibility(8);
            this.statusText.setVisibility(0);
            this.statusText.setText("新地图下载中...");
            return;
         }

         // While paused, both the start and pause buttons show. Their handlers open the delete-all
         // dialog and resume everything respectively.
         if (state == 2) {
            this.bottomBar.setVisibility(0);
            this.startButton.setVisibility(0);
            this.pauseButton.setVisibility(0);
            this.cancelAllButton.setVisibility(8);
            this.statusText.setVisibility(0);
            this.deleteAllButton.setVisibility(8);
            this.statusText.setText("下载暂停...");
            if (this.downloadingItems != null && this.downloadingItems.size() > 0) {
               return;
            }

            this.startButton.setVisibility(8);
            return;
         }

         // Idle hides the whole bar.
         if (state == 3) {
            this.startButton.setVisibility(8);
            this.pauseButton.setVisibility(8);
            this.cancelAllButton.setVisibility(8);
            this.statusText.setVisibility(8);
            this.deleteAllButton.setVisibility(8);
            this.bottomBar.setVisibility(8);
            return;
         }

         // The updates mode shows deleteAllButton, whose handler queues every item in state 64.
         if (state == 4) {
            this.startButton.setVisibility(8);
            this.pauseButton.setVisibility(8);
            this.cancelAllButton.setVisibility(8);
            this.statusText.setVisibility(0);
            this.deleteAllButton.setVisibility(0);
            this.bottomBar.setVisibility(0);
            this.statusText.setText("有新地图下载...");
         }
      }
   }

   /**
    * Decides whether a download may start. A null item passes, and so does one whose adcode is
    * already in MapDataSize.downloadQueue. Otherwise, the available size minus the amounts
    * reported by MapDataSize, CacheSizeStats, OfflineDownloadManager and DownloadManager, minus
    * three times the package size, must stay above 0. For example, 2000 available and 1200 used
    * with a 200 package gives 2000 - 1200 - 600 = 200, which passes; a 300 package gives -100 and
    * fails.
    */
   private boolean hasEnoughSpace(CityDownloadItem item) {
      boolean enough;
      if (item == null) {
         enough = true;
      } else {
         MapDataSize mapDataSize = MapDataSize.getInstance();
         CacheSizeStats cacheSizeStats = CacheSizeStats.getInstance();
         boolean cached = false;
         // A null queue counts as not queued, so the full space test runs.
         if (mapDataSize.downloadQueue != null) {
            for (CityDownloadItem cachedItem : mapDataSize.downloadQueue) {
               if (item.adcode == cachedItem.adcode) {
                  cached = true;
                  break;
               }
            }
         }

         if (cached) {
            enough = true;
         } else {
            // Keep room for three times the package size
            float required = AppVersionUtil.getSizeInMb(item.size) * 3.0F;
            OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
            DownloadManager downloadManager = DownloadManager.getInstance();
            // The whole sum is computed in float, and a result of exactly 0 fails.
            enough = NetworkStateUtil.getAvailableSize(this.activity) - mapDataSize.getTotalSize() - cacheSizeStats.getSize()
                  - offlineDownloadManager.getDownloadSize() - downloadManager.getUsedSize() - required > 0.0F;
         }
      }

      return enough;
   }

   /**
    * Runs a download operation after checking network and space. Network state 0 only shows a
    * toast. State 1 checks space and acts at once. Any other state first asks for confirmation and
    * runs the same steps from the dialog's confirm button. After the call, the item's grouped row
    * is redrawn and the flat list refreshed. The method holds the instance lock, but the dialog
    * path runs later, outside it.
    */
   final synchronized void performDownloadAction(final CityDownloadItem item, final int operation) {
      final MapDataSize mapDataSize = MapDataSize.getInstance();
      // getNetworkState is read up to twice, so a network change between the two reads can move
      // the call to the confirmation branch.
      if (NetworkStateUtil.getNetworkState(this.activity) == 0) {
         Toast.makeText(this.activity, "网络出现错误，请检查网络状态再次重试。", 0).show();
      } else if (NetworkStateUtil.getNetworkState(this.activity) == 1) {
         // Bulk operations pass a null item, which hasEnoughSpace always accepts.
         if (!this.hasEnoughSpace(item)) {
            Toast.makeText(this.activity, "存储空间不足", 0).show();
         } else {
            // START and DELETE both go to addTask, PAUSE_ALL goes to resumeAll, UPDATE adds every
            // downloading item in state 64, and STOP goes to stopAll.
            if (operation == DownloadOperation.START) {
               mapDataSize.addTask(item);
            } else if (operation == DownloadOperation.DELETE) {
               mapDataSize.addTask(item);
            } else if (operation == DownloadOperation.PAUSE_ALL) {
               mapDataSize.resumeAll();
            } else if (operation == DownloadOperation.UPDATE) {
               for (int i = 0; i < this.downloadingItems.size(); ++i) {
                  CityDownloadItem downloading = this.downloadingItems.get(i);
                  if (downloading.state == 64) {
                     mapDataSize.addTask(downloading);
                  }
               }

               // The badge is refreshed because the update count it shows can change once updates
               // are queued.
               this.refreshBadge();
            } else if (operation == DownloadOperation.STOP) {
               mapDataSize.stopAll();
            }

            // refreshItem ignores null, so bulk operations redraw no single row and rely on the
            // list refresh below.
            if (this.cityGroupAdapter != null) {
               this.cityGroupAdapter.refreshItem(item);
            }

            if (this.cityListAdapter != null) {
               this.cityListAdapter.notifyDataSetChanged();
            }
         }
      } else {
         // The confirm label is placed on the negative button and the cancel label on the positive
         // one, so the confirm action lives in the negative slot.
         this.dialogBuilder = new AlertDialog.Builder(this.activity);
         this.dialogBuilder.setMessage("您正在非WLAN网络环境下载，可能产生流量费用，请确认是否下载？");
         this.dialogBuilder.setTitle("流量提醒");
         this.dialogBuilder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               if (!F800_Listener_offline_Map.this.hasEnoughSpace(item)) {
                  Toast.makeText(F800_Listener_offline_Map.this.activity, "存储空间不足", 0).show();
               } else {
                  // Unlike the direct path, START here also redraws the flat-list row of the item
                  // before the shared refresh below.
                  if (operation == DownloadOperation.START) {
                     mapDataSize.addTask(item);
                     if (F800_Listener_offline_Map.this.cityGroupAdapter != null) {
                        F800_Listener_offline_Map.this.cityGroupAdapter.refreshItem(item);
                     }

                     if (F800_Listener_offline_Map.this.cityListAdapter != null) {
                        F800_Listener_offline_Map.this.cityListAdapter.refreshItem(item);
                     }
                  } else if (operation == DownloadOperation.DELETE) {
                     mapDataSize.addTask(item);
                  } else if (operation == DownloadOperation.PAUSE_ALL) {
                     mapDataSize.resumeAll();
                  } else if (operation == DownloadOperation.UPDATE) {
                     for (int i = 0; i < F800_Listener_offline_Map.this.downloadingItems.size(); ++i) {
                        CityDownloadItem downloading = F800_Listener_offline_Map.this.downloadingItems.get(i);
                        if (downloading.state == 64) {
                           mapDataSize.addTask(downloading);
                        }
                     }

                     F800_Listener_offline_Map.this.refreshBadge();
                  } else if (operation == DownloadOperation.STOP) {
                     mapDataSize.stopAll();
                  }

                  if (F800_Listener_offline_Map.this.cityGroupAdapter != null) {
                     F800_Listener_offline_Map.this.cityGroupAdapter.refreshItem(item);
                  }

                  if (F800_Listener_offline_Map.this.cityListAdapter != null) {
                     F800_Listener_offline_Map.this.cityListAdapter.notifyDataSetChanged();
                  }
               }
            }
         }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
         }).show();
      }
   }

   /**
    * Shows one dialog per error type, reusing the dialog while its field is non-null. A network
    * error offers retry, which calls performDownloadAction with STOP and a null item, and cancel.
    * A file error first calls pauseAll(true, false) and then offers retry and cancel; cancel
    * finishes the activity. Other types and null show nothing.
    */
   public final void showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE type) {
      if (type != null) {
         if (type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.network_exception)) {
            if (this.networkErrorDialog == null) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
               builder.setMessage("网络出现错误，请检查网络状态再次重试。");
               builder.setTitle("网络错误");
               builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     F800_Listener_offline_Map.this.performDownloadAction(null, DownloadOperation.STOP);
                     // Clearing the field lets the next network error build a fresh dialog.
                     F800_Listener_offline_Map.this.networkErrorDialog = null;
                  }
               }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     F800_Listener_offline_Map.this.networkErrorDialog = null;
                  }
               });
               this.networkErrorDialog = builder.create();
               // Outside taps do not close it. Closing it with back leaves the field set, so the
               // isShowing check below shows the same dialog again on the next error.
               this.networkErrorDialog.setCanceledOnTouchOutside(false);
            }

            if (!this.networkErrorDialog.isShowing()) {
               this.networkErrorDialog.show();
            }
         } else if (type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception)) {
            // Downloads are paused before the dialog appears, whether the dialog is new or reused.
            MapDataSize.getInstance().pauseAll(true, false);
            if (this.sdCardErrorDialog == null) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
               builder.setMessage("当前SD卡出错卡中离线数据暂不可用，离线数据下载已暂停，请检查重试或取消退出该页面");
               builder.setTitle("SD卡出错");
               builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     // The field is cleared before the writability test, so the recursive call
                     // below builds a new dialog instead of finding this one.
                     F800_Listener_offline_Map.this.sdCardErrorDialog = null;
                     // Retry reruns STOP only if the storage path is writable again. Otherwise
                     // this method runs again and shows a new file-error dialog.
                     if (FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(F800_Listener_offline_Map.this.activity))) {
                        F800_Listener_offline_Map.this.performDownloadAction(null, DownloadOperation.STOP);
                     } else {
                        F800_Listener_offline_Map.this.showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
                     }
                  }
               }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     F800_Listener_offline_Map.this.sdCardErrorDialog = null;
                     F800_Listener_offline_Map.this.activity.finish();
                  }
               });
               this.sdCardErrorDialog = builder.create();
               this.sdCardErrorDialog.setCanceledOnTouchOutside(false);
            }

            if (!this.sdCardErrorDialog.isShowing()) {
               this.sdCardErrorDialog.show();
            }
         }
      }
   }

   /**
    * Acts on one item according to menuType; a null item does nothing. Type 0 starts the download
    * at once, with no dialog. Other types build a bottom dialog with a button set chosen by type:
    * 1 and 5 get start and delete; 4 gets pause and delete; 2 gets view, update and reinstall as
    * the state allows, plus delete. A cancel button is always appended, so an unlisted type such
    * as 3 shows only that. If the menu is already showing, the call is ignored.
    */
   public final void showItemMenu(final CityDownloadItem item, int menuType) {
      if (item != null) {
         if (menuType == 0) {
            this.performDownloadAction(item, DownloadOperation.START);
            this.updateBottomButtons();
         } else if (this.operationDialog == null || !this.operationDialog.isShowing()) {
            this.operationDialog = new Dialog(this.activity, R.style.BottomInFullScreenDialog);
            this.operationDialog.setContentView(R.layout.v4_multi_button_dlg);
            final MapDataSize mapDataSize = MapDataSize.getInstance();
            LinearLayout layout = (LinearLayout) this.operationDialog.findViewById(R.id.layout_root_list);
            Resources resources = this.activity.getResources();
            // Buttons are 46 dp high with 4 dp margins above and below. The cancel button gets a
            // 12 dp bottom margin instead.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(this.activity, 46));
            params.setMargins(0, ResUtil.dipToPixel(this.activity, 4), 0, ResUtil.dipToPixel(this.activity, 4));
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(this.activity, 46));
            cancelParams.setMargins(0, ResUtil.dipToPixel(this.activity, 4), 0, ResUtil.dipToPixel(this.activity, 12));
            ColorStateList normalColor = resources.getColorStateList(R.color.poidetail_dlg_right_btn_text_normal);
            ColorStateList whiteColor = resources.getColorStateList(R.color.white);
            resources.getColorStateList(R.color.bluegary);
            ColorStateList deleteColor = resources.getColorStateList(R.color.red_del);
            ((TextView) this.operationDialog.findViewById(R.id.title)).setText("离线地图操作");
            Button startItemButton = new Button(this.activity);
            startItemButton.setTextColor(normalColor);
            startItemButton.setText("开始");
            startItemButton.setLayoutParams(params);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is used as it
            // is, without scaling it again.
            startItemButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            startItemButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            startItemButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  F800_Listener_offline_Map.this.performDownloadAction(item, DownloadOperation.START);
                  F800_Listener_offline_Map.this.updateBottomButtons();
                  F800_Listener_offline_Map.this.operationDialog.cancel();
               }
            });
            Button reinstallButton = new Button(this.activity);
            reinstallButton.setTextColor(normalColor);
            reinstallButton.setText("重新安装");
            reinstallButton.setLayoutParams(params);
            reinstallButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            reinstallButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            reinstallButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // The menu closes first. In batch mode, both DownloadDataHelper's currentItem
                  // and this item are removed from the download queue and the state is saved;
                  // otherwise the item goes to addTask.
                  F800_Listener_offline_Map.this.operationDialog.cancel();
                  MapDataSize dataSize = MapDataSize.getInstance();
                  if (MapDataSize.isBatchMode()) {
                     CityDownloadItem target = item;
                     if (target != null) {
                        dataSize.queueHelper.removeItem(DownloadDataHelper.getInstance().currentItem, dataSize.downloadQueue);
                        dataSize.queueHelper.removeItem(target, dataSize.downloadQueue);
                        dataSize.saveState();
                     }
                  } else {
                     dataSize.addTask(item);
                  }
               }
            });
            Button viewButton = new Button(this.activity);
            viewButton.setTextColor(normalColor);
            viewButton.setText("查看");
            viewButton.setLayoutParams(params);
            viewButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            viewButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            viewButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  try {
                     // Adcode 1 jumps to a fixed centre at level 3. Other items are looked up in
                     // the region table. A group item counts as a city if its adcode is in
                     // getAllCities or getAllItems. A province is matched by adcode, a city by
                     // adcode or exact name. Centre and level strings are parsed; a
                     // NumberFormatException is logged and skips the jump, but the menu still
                     // closes.
                     if (item.adcode != 1) {
                        boolean isProvince = CityDownloadItem.isGroup(item);
                        boolean inCities = false;
                        if (isProvince) {
                           for (CityDownloadItem city : mapDataSize.getAllCities()) {
                              if (city.adcode == item.adcode) {
                                 inCities = true;
                                 isProvince = false;
                                 break;
                              }
                           }
                        }

                        if (!inCities) {
                           for (CityDownloadItem other : mapDataSize.getAllItems()) {
                              if (other.adcode == item.adcode) {
                                 isProvince = false;
                                 break;
                              }
                           }
                        }

                        AdCity matchedCity = null;
                        AdProvince matchedProvince = null;
                        for (AdProvince province : F800_Listener_offline_Map.this.adCode.getProvinceList()) {
                           if (!isProvince) {
                              for (AdCity city : province.getCitiesList()) {
                                 if (city.getAdCode().equals(String.valueOf(item.adcode))
                                       || (!TextUtils.isEmpty(city.getCity()) && city.getCity().equals(item.name))) {
                                    matchedCity = city;
                                    break;
                                 }
                              }

                              if (matchedCity != null) {
                                 break;
                              }
                           } else if (String.valueOf(item.adcode).equals(province.getAdCode())) {
                              matchedProvince = province;
                              break;
                           }
                        }

                        if (isProvince && matchedProvince != null) {
                           // For a province, the history entry is saved before the jump; for a
                           // city, it is saved after.
                           new CityHistoryCookie(MapApplication.getContext()).saveHistory(matchedProvince.getName());
                           NodeFragmentBundle bundle = new NodeFragmentBundle();
                           // Centre and level are stored as strings in the region table and parsed
                           // here. A non-numeric value throws, and the catch below handles it.
                           bundle.putObject("key_map_center", new GeoPoint(Integer.parseInt(matchedProvince.getCx()), Integer.parseInt(matchedProvince.getCy())));
                           bundle.putInt("key_map_level", Integer.parseInt(matchedProvince.getLevel()));
                           bundle.putString("key_area_name", matchedProvince.getName());
                           bundle.putString("key_action", "action_switch_city");
                           F800_Listener_offline_Map.this.fragment.startFragment(DefaultFragment.class, bundle);
                        } else if (matchedCity != null) {
                           NodeFragmentBundle bundle = new NodeFragmentBundle();
                           bundle.putObject("key_map_center", new GeoPoint(Integer.parseInt(matchedCity.getCx()), Integer.parseInt(matchedCity.getCy())));
                           bundle.putInt("key_map_level", Integer.parseInt(matchedCity.getLevel()));
                           bundle.putString("key_area_name", matchedCity.getCity());
                           bundle.putString("key_action", "action_switch_city");
                           F800_Listener_offline_Map.this.fragment.startFragment(DefaultFragment.class, bundle);
                           new CityHistoryCookie(MapApplication.getContext()).saveHistory(matchedCity.getCity());
                        }
                     } else {
                        new CityHistoryCookie(MapApplication.getContext()).saveHistory(item.name);
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("key_map_center", new GeoPoint(211598996, 102547005));
                        bundle.putInt("key_map_level", 3);
                        bundle.putString("key_area_name", "全国");
                        bundle.putString("key_action", "action_switch_city");
                        F800_Listener_offline_Map.this.fragment.startFragment(DefaultFragment.class, bundle);
                     }
                  } catch (NumberFormatException e) {
                     CatchExceptionUtil.normalPrintStackTrace(e);
                  }

                  F800_Listener_offline_Map.this.operationDialog.cancel();
               }
            });
            Button continueButton = new Button(this.activity);
            continueButton.setTextColor(normalColor);
            continueButton.setText("继续下载");
            continueButton.setLayoutParams(params);
            continueButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            continueButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            continueButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // The continue button uses the DELETE operation code, which
                  // performDownloadAction routes to addTask just as it does START.
                  F800_Listener_offline_Map.this.performDownloadAction(item, DownloadOperation.DELETE);
                  F800_Listener_offline_Map.this.updateBottomButtons();
                  F800_Listener_offline_Map.this.operationDialog.cancel();
               }
            });
            Button deleteButton = new Button(this.activity);
            deleteButton.setTextColor(deleteColor);
            deleteButton.setText("删除");
            deleteButton.setLayoutParams(params);
            deleteButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            deleteButton.setBackgroundResource(R.drawable.button_only_one_normal);
            deleteButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  F800_Listener_offline_Map.this.operationDialog.cancel();
                  // The scope is fixed to SINGLE, so confirming deletes only this item's adcode.
                  final int scope = DeleteScope.SINGLE;
                  final CityDownloadItem target = item;
                  // The confirmation is built on CC.getTopActivity, not on the stored activity.
                  final AlertDialog confirmDialog = new AlertDialogBuilder(CC.getTopActivity()).create();
                  confirmDialog.setMessage("是否删除离线地图？");
                  confirmDialog.setTitle("提示");
                  // Button -2 is BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE, so here too the
                  // confirm action sits in the negative slot.
                  confirmDialog.setButton(-2, "确定", new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        if (scope == DeleteScope.ALL) {
                           MapDataSize.getInstance().deleteAll();
                        } else {
                           MapDataSize.getInstance().deleteTask(target.adcode);
                        }

                        if (F800_Listener_offline_Map.this.cityGroupAdapter != null) {
                           F800_Listener_offline_Map.this.cityGroupAdapter.refreshItem(target);
                        }

                        if (F800_Listener_offline_Map.this.cityListAdapter != null) {
                           F800_Listener_offline_Map.this.cityListAdapter.notifyDataSetChanged();
                        }

                        // The bottom bar is recomputed here, after the task is removed and both
                        // lists are refreshed.
                        F800_Listener_offline_Map.this.updateBottomButtons();
                        // Files are removed on a worker thread after the lists are refreshed, so
                        // the UI updates before the file work ends.
                        new Thread(new Runnable() {
                           @Override
                           public final void run() {
                              DownloadDataHelper.getInstance();
                              DownloadDataHelper.deleteItem(target);
                           }
                        }).start();
                     }
                  });
                  confirmDialog.setButton(-1, "取消", new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                     }
                  });
                  confirmDialog.show();
               }
            });
            Button pauseItemButton = new Button(this.activity);
            pauseItemButton.setTextColor(normalColor);
            pauseItemButton.setText("暂停");
            pauseItemButton.setLayoutParams(params);
            pauseItemButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            pauseItemButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            pauseItemButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // Only this adcode is paused. The bottom bar is recomputed after the menu
                  // closes.
                  mapDataSize.pauseTask(item.adcode);
                  F800_Listener_offline_Map.this.operationDialog.cancel();
                  F800_Listener_offline_Map.this.updateBottomButtons();
               }
            });
            Button updateButton = new Button(this.activity);
            updateButton.setTextColor(normalColor);
            updateButton.setText("更新");
            updateButton.setLayoutParams(params);
            updateButton.setTextSize(0, this.rootView.getResources().getDimensionPixelSize(R.dimen.font_34));
            updateButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            updateButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // Update uses START for this single item, then refreshes the badge, whose count
                  // can drop once the update is queued.
                  F800_Listener_offline_Map.this.performDownloadAction(item, DownloadOperation.START);
                  F800_Listener_offline_Map.this.operationDialog.cancel();
                  F800_Listener_offline_Map.this.updateBottomButtons();
                  F800_Listener_offline_Map.this.refreshBadge();
               }
            });
            Button cancelButton = new Button(this.activity);
            cancelButton.setTextColor(whiteColor);
            cancelButton.setText("取消");
            cancelButton.setLayoutParams(cancelParams);
            cancelButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            cancelButton.setBackgroundResource(R.drawable.tel_list_btn_selector);
            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  F800_Listener_offline_Map.this.operationDialog.cancel();
               }
            });
            switch (menuType) {
            case 0:
               startItemButton.setText("下载");
               layout.addView(startItemButton);
               break;
            case 1:
               layout.addView(startItemButton);
               layout.addView(deleteButton);
               break;
            case 2:
               // The national item (adcode 1) offers view only once installed, with no lookup, and
               // gets no update or reinstall button unless its state is 64 or 8.
               if (item.adcode == 1 && item.state == 9) {
                  layout.addView(viewButton);
               } else {
                  // Same lookup as the view action, used here to decide whether to offer view. A
                  // hit in getAllItems skips the region search entirely.
                  boolean isProvince = CityDownloadItem.isGroup(item);
                  boolean inCities = false;
                  if (isProvince) {
                     for (CityDownloadItem city : mapDataSize.getAllCities()) {
                        if (city.adcode == item.adcode) {
                           isProvince = false;
                           inCities = true;
                           break;
                        }
                     }
                  }

                  boolean inItems = false;
                  if (!inCities) {
                     for (CityDownloadItem other : mapDataSize.getAllItems()) {
                        if (other.adcode == item.adcode) {
                           inItems = true;
                           isProvince = false;
                           break;
                        }
                     }
                  }

                  AdCity matchedCity = null;
                  AdProvince matchedProvince = null;
                  if (!inItems) {
                     for (AdProvince province : this.adCode.getProvinceList()) {
                        if (!isProvince) {
                           for (AdCity city : province.getCitiesList()) {
                              if (city.getAdCode().equals(String.valueOf(item.adcode))
                                    || (!TextUtils.isEmpty(city.getCity()) && city.getCity().equals(item.name))) {
                                 matchedCity = city;
                                 break;
                              }
                           }

                           if (matchedCity != null) {
                              break;
                           }
                        } else if (String.valueOf(item.adcode).equals(province.getAdCode())) {
                           matchedProvince = province;
                           break;
                        }
                     }
                  }

                  // View appears only for installed items (state 9) that are in one of the
                  // MapDataSize lists or match an entry in the region table.
                  if ((inCities || inItems || isProvince && matchedProvince != null || matchedCity != null) && item.state == 9) {
                     layout.addView(viewButton);
                  }
               }

               // Update is offered for state 64, reinstall for state 8, and delete for every item
               // in this menu type.
               if (item.state == 64) {
                  layout.addView(updateButton);
               }

               if (item.state == 8) {
                  layout.addView(reinstallButton);
               }

               layout.addView(deleteButton);
               break;
            case 4:
               layout.addView(pauseItemButton);
               layout.addView(deleteButton);
               break;
            case 5:
               layout.addView(startItemButton);
               layout.addView(deleteButton);
               break;
            default:
               break;
            }

            if (menuType == 0) {
               this.performDownloadAction(item, DownloadOperation.START);
               this.updateBottomButtons();
               this.operationDialog.cancel();
            } else {
               layout.addView(cancelButton);
               this.operationDialog.show();
            }
         }
      }
   }

   /**
    * Asks for confirmation before deleting downloads, in a bottom dialog built anew on each call.
    * For ALL, confirming collects the downloading items in states 1, 2, 3 and 5, calls deleteAll,
    * refreshes the lists and bottom bar, and then removes the collected items' files on a worker
    * thread under a loading dialog. The shown callers pass only ALL.
    */
   public final synchronized void showDeleteDialog(final int scope) {
      this.deleteDialog = new Dialog(this.activity, R.string.dialog_theme_name);
      this.deleteDialog.setContentView(R.layout.f800_v4_multi_button_dlg);
      ((TextView) this.deleteDialog.findViewById(R.id.title)).setText("删除离线地图");
      if (scope == DeleteScope.ALL) {
         ((TextView) this.deleteDialog.findViewById(R.id.message)).setText("是否要删除当前正在下载的所有城市？");
      } else {
         ((TextView) this.deleteDialog.findViewById(R.id.message)).setText("确定删除选中的离线地图吗？");
      }

      LinearLayout layout = (LinearLayout) this.deleteDialog.findViewById(R.id.layout_root_list);
      Button leftButton = (Button) layout.findViewById(R.id.left_btn);
      Button rightButton = (Button) layout.findViewById(R.id.right_btn);
      leftButton.setText("取消");
      rightButton.setText("确定");
      final MapDataSize mapDataSize = MapDataSize.getInstance();
      final CityDownloadItem selectedItem = null;
      rightButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            F800_Listener_offline_Map.this.deleteDialog.cancel();
            // The list is filled before deleteAll is called, from the states as they stand at that
            // moment.
            final ArrayList<CityDownloadItem> toDelete = new ArrayList<>();
            // With a null downloadingItems, nothing happens after the dialog closes.
            if (F800_Listener_offline_Map.this.downloadingItems != null) {
               for (CityDownloadItem item : F800_Listener_offline_Map.this.downloadingItems) {
                  // Only states 1, 2, 3 and 5 are collected, so items in other states keep their
                  // files.
                  if (item != null && (item.state == 3 || item.state == 1 || item.state == 2 || item.state == 5)) {
                     toDelete.add(item);
                  }
               }

               if (scope == DeleteScope.ALL) {
                  mapDataSize.deleteAll();
               } else {
                  mapDataSize.deleteTask(selectedItem.adcode);
               }

               // The bar is hidden at once. updateBottomButtons below then sets it again from the
               // remaining items.
               F800_Listener_offline_Map.this.bottomBar.setVisibility(8);
               if (F800_Listener_offline_Map.this.cityGroupAdapter != null) {
                  F800_Listener_offline_Map.this.cityGroupAdapter.refreshItem(selectedItem);
               }

               if (F800_Listener_offline_Map.this.cityListAdapter != null) {
                  F800_Listener_offline_Map.this.cityListAdapter.notifyDataSetChanged();
               }

               // The empty hint appears when no downloads remain; emptyHint must be set for this.
               if (F800_Listener_offline_Map.this.downloadingItems == null || F800_Listener_offline_Map.this.downloadingItems.size() == 0) {
                  F800_Listener_offline_Map.this.emptyHint.setVisibility(0);
                  F800_Listener_offline_Map.this.bottomBar.setVisibility(8);
               }

               F800_Listener_offline_Map.this.updateBottomButtons();
               final LoadingDialog loadingDialog = new LoadingDialog();
               // The loading dialog stays up until the worker thread has removed every collected
               // item.
               loadingDialog.show(F800_Listener_offline_Map.this.activity, "正在删除文件");
               // Block the back key while files are being removed
               loadingDialog.setKeyListener(new DialogInterface.OnKeyListener() {
                  @Override
                  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     return true;
                  }
               });
               new Thread(new Runnable() {
                  @Override
                  public final void run() {
                     if (scope == DeleteScope.ALL) {
                        for (CityDownloadItem item : toDelete) {
                           DownloadDataHelper.getInstance();
                           DownloadDataHelper.deleteItem(item);
                        }
                     } else {
                        DownloadDataHelper.getInstance();
                        DownloadDataHelper.deleteItem(selectedItem);
                     }

                     // The loading dialog is dismissed from the worker thread, and only while the
                     // activity is not finishing.
                     if (F800_Listener_offline_Map.this.activity != null && !F800_Listener_offline_Map.this.activity.isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                     }
                  }
               }).start();
            }
         }
      });
      leftButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            F800_Listener_offline_Map.this.deleteDialog.cancel();
         }
      });
      Window window = this.deleteDialog.getWindow();
      // Gravity 80 is Gravity.BOTTOM, width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so
      // the dialog spans the bottom edge.
      window.setGravity(80);
      window.setLayout(-1, -2);
      if (!this.deleteDialog.isShowing()) {
         this.deleteDialog.show();
      }
   }

   /**
    * Sends an action log under page id 14001; an action id of -1 means no log is sent. A non-empty
    * keyword is sent as a "keyword" field; otherwise params stays null. A JSONException is only
    * logged.
    */
   public static void logAction(int actionId, String keyword) {
      if (actionId != -1) {
         JSONObject params = null;
         try {
            if (!TextUtils.isEmpty(keyword)) {
               params = new JSONObject();
               params.put("keyword", keyword);
            }

            LogManager.actionLog(14001, actionId, params);
         } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
         }
      }
   }

   /**
    * Outside search mode, keeps the pinned header in step with the list. The row at y = 2 shows
    * which group is on top. A group row is measured and the pinned copy hidden, since the real
    * header is visible; a child row shows the copy. When the top group changes, the copy is
    * rebound, and tapping it collapses that group. The row at y = groupHeaderHeight then sets the
    * copy's top margin.
    */
   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      final ExpandableListView listView = (ExpandableListView) view;
      // cityGroupAdapter is read without a null check, so this listener must be attached only
      // after the adapter exists.
      if (listView != null && !this.cityGroupAdapter.searchMode) {
         // y = 2 probes just below the list's top edge; -1 means there is no row there.
         int position = view.pointToPosition(0, 2);
         if (position != -1) {
            // The flat position is converted to a packed group and child pair. A child value of -1
            // marks a group row.
            long packedPosition = listView.getExpandableListPosition(position);
            int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            if (childPosition == -1) {
               // Subtracting the first visible position turns the adapter position into an index
               // among the list's child views.
               this.groupHeaderHeight = listView.getChildAt(position - listView.getFirstVisiblePosition()).getHeight();
               this.groupHeaderLayout.setVisibility(8);
            } else {
               this.groupHeaderLayout.setVisibility(0);
            }

            // Nothing is moved until a header height has been measured and the top row belongs to
            // a group.
            if (this.groupHeaderHeight != 0 && groupPosition >= 0) {
               if (groupPosition != this.lastGroupPosition) {
                  // The copy's existing child view is passed as convertView, so getGroupView
                  // rebinds it in place instead of inflating a new one.
                  this.cityGroupAdapter.getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), this.groupHeaderLayout.getChildAt(0), null);
                  this.lastGroupPosition = groupPosition;
                  this.groupHeaderLayout.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View clickedView) {
                        listView.collapseGroup(F800_Listener_offline_Map.this.lastGroupPosition);
                     }
                  });
               }

               if (this.lastGroupPosition != -1) {
                  int headerHeight = this.groupHeaderHeight;
                  // A row found at the header's height tells whether the next group has reached
                  // the pinned header.
                  int nextPosition = listView.pointToPosition(0, this.groupHeaderHeight);
                  if (nextPosition != -1) {
                     // Push the pinned header up when the next group reaches it
                     int top = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(nextPosition)) != this.lastGroupPosition
                           ? listView.getChildAt(nextPosition - listView.getFirstVisiblePosition()).getTop() : headerHeight;
                     ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.groupHeaderLayout.getLayoutParams();
                     // For example, with a header height of 60 and the next group's row top at 45,
                     // topMargin = -(60 - 45) = -15, shifting the copy up by 15 px. Inside the
                     // same group, top equals the height and the margin is 0.
                     layoutParams.topMargin = -(this.groupHeaderHeight - top);
                     this.groupHeaderLayout.setLayoutParams(layoutParams);
                  }
               }
            }
         }
      }
   }

   /**
    * Every scroll state change hides the soft keyboard. State 1 (SCROLL_STATE_TOUCH_SCROLL) also
    * clears focus from the activity's focused view.
    */
   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
      if (1 == scrollState && this.activity != null) {
         View currentFocus = this.activity.getCurrentFocus();
         if (currentFocus != null) {
            currentFocus.clearFocus();
         }
      }
   }

   /**
    * Delete scope codes, ALL = 1 and SINGLE = 2, compared with == in the delete dialogs.
    */
   static final class DeleteScope {
      public static final int ALL;
      public static final int SINGLE;
      private static final int[] values;

      static {
         ALL = 1;
         SINGLE = 2;
         values = new int[]{ALL, SINGLE};
      }

      protected DeleteScope() {
      }
   }

   /**
    * Operation codes for performDownloadAction: START 1, DELETE 2, PAUSE_ALL 3, UPDATE 4 and STOP
    * 5. Each branch there tests one of them.
    */
   static final class DownloadOperation {
      public static final int START;
      public static final int DELETE;
      public static final int PAUSE_ALL;
      public static final int UPDATE;
      public static final int STOP;
      private static final int[] values;

      static {
         START = 1;
         DELETE = 2;
         PAUSE_ALL = 3;
         UPDATE = 4;
         STOP = 5;
         values = new int[]{START, DELETE, PAUSE_ALL, UPDATE, STOP};
      }

      protected DownloadOperation() {
      }
   }

   /**
    * Handles the bottom-bar buttons by field identity. startButton opens the delete-all dialog,
    * pauseButton (shown while downloads are paused) resumes them, deleteAllButton queues all updates, and cancelAllButton cancels every
    * task. Every click ends with a bottom-bar refresh.
    */
   public final class ButtonClickHandler implements View.OnClickListener {
      ButtonClickHandler() {
      }

      @Override
      public final void onClick(View view) {
         if (view == F800_Listener_offline_Map.this.startButton) {
            F800_Listener_offline_Map.this.showDeleteDialog(DeleteScope.ALL);
            F800_Listener_offline_Map.logAction(9, null);
         } else if (view == F800_Listener_offline_Map.this.pauseButton) {
            F800_Listener_offline_Map.this.performDownloadAction(null, DownloadOperation.PAUSE_ALL);
            F800_Listener_offline_Map.logAction(8, null);
         } else if (view == F800_Listener_offline_Map.this.deleteAllButton) {
            F800_Listener_offline_Map.this.performDownloadAction(null, DownloadOperation.UPDATE);
         } else if (view == F800_Listener_offline_Map.this.cancelAllButton) {
            // Cancel-all makes the same pauseAll(true, false) call used when a file error stops
            // downloads.
            MapDataSize.getInstance().pauseAll(true, false);
         } else if (view == F800_Listener_offline_Map.this.wifiOnlyToggle) {
            F800_Listener_offline_Map.this.wifiCheckBox.toggle();
            PreferenceStore.getInstance().putBoolean("SharedPreferences", "wifiEnabled", F800_Listener_offline_Map.this.wifiCheckBox.isChecked());
            if (F800_Listener_offline_Map.this.wifiCheckBox.isChecked()) {
               if (1 == AppVersionUtil.getNetworkType(MapApplication.getContext())) {
                  MapDataSize.getInstance().resumeDownloads();
                  F800_Listener_offline_Map.this.refreshBadge();
               } else {
                  Toast.makeText(F800_Listener_offline_Map.this.activity, "成功开启", 0).show();
               }
            }
         }

         F800_Listener_offline_Map.this.updateBottomButtons();
      }
   }

   /**
    * Flat adapter over a list of CityDownloadItem, used for the downloads page. It maps each
    * adcode to the row view last bound for it, so refreshItem can redraw one item's row without
    * redrawing the whole list.
    */
   public final class CityListAdapter extends BaseAdapter {
      Context context = null;
      /**
       * Maps an adcode to the view showing it. Each view's tag holds the adcode it shows, which
       * keeps the map and the tags in step when views are recycled.
       */
      private final SparseArrayCompat<View> viewCache = new SparseArrayCompat<>();
      ArrayList<CityDownloadItem> items;

      public CityListAdapter(Context context, ArrayList<CityDownloadItem> items) {
         this.context = context;
         this.items = items;
      }

      @Override
      public final int getCount() {
         // items is used without a null check, so the adapter must be built with a non-null list.
         return this.items.size();
      }

      @Override
      public final Object getItem(int position) {
         return this.items.get(position);
      }

      @Override
      public final long getItemId(int position) {
         return position;
      }

      @Override
      public final View getView(int position, View view, ViewGroup parent) {
         if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.f800_v4_up_data_list_all_item_new_640, null);
         }

         final CityDownloadItem item = this.items.get(position);
         // If another view still shows this item, its tag is cleared. Then, when that view is
         // recycled, it does not remove this item's new cache entry.
         View cachedView = this.viewCache.get(item.adcode);
         if (cachedView != null && cachedView.getTag() != null) {
            cachedView.setTag(null);
         }

         // A recycled view removes the cache entry of the item it showed before. For example, a
         // view tagged 110000 reused for 310000 removes key 110000 and is stored under 310000.
         if (view.getTag() != null) {
            int oldAdcode = (Integer) view.getTag();
            this.viewCache.remove(oldAdcode);
         }

         view.setTag(Integer.valueOf(item.adcode));
         this.viewCache.put(item.adcode, view);
         ((ImageView) view.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               // Action icon behaviour by state: 0 or 64 goes through menu type 0; installed (9)
               // does nothing; 1 or 2 pauses; 3 or 5 calls performDownloadAction with DELETE and
               // logs action 7.
               if (item.state != 0 && item.state != 64) {
                  if (item.state != 9) {
                     if (item.state != 2 && item.state != 1) {
                        if (item.state == 3 || item.state == 5) {
                           F800_Listener_offline_Map.this.performDownloadAction(item, DownloadOperation.DELETE);
                           F800_Listener_offline_Map.this.updateBottomButtons();
                           F800_Listener_offline_Map.logAction(7, item.name);
                        }
                     } else {
                        MapDataSize.getInstance().pauseTask(item.adcode);
                     }
                  }
               } else {
                  // isUpdate is true only in state 64 here, so the badge is refreshed only after
                  // an update starts.
                  boolean isUpdate = item.state != 0;
                  F800_Listener_offline_Map.this.showItemMenu(item, 0);
                  if (isUpdate) {
                     F800_Listener_offline_Map.this.refreshBadge();
                  }
               }
            }
         });
         F800_Listener_offline_Map.this.bindItemView(item, view);
         return view;
      }

      /**
       * Redraws only when a view is cached for this adcode; null items and items without a row are
       * ignored.
       */
      public final void refreshItem(CityDownloadItem item) {
         if (item != null) {
            View view = this.viewCache.get(item.adcode);
            if (view != null) {
               F800_Listener_offline_Map.this.bindItemView(item, view);
            }
         }
      }
   }

   /**
    * Expandable adapter over groups of CityDownloadItem. Outside search mode, each group's
    * children are loaded once per position and cached: adcode 800000 loads getAllItems, 100000
    * loads getAllCities, and any other code loads DownloadDataHelper.getChildItems. In search mode
    * there is at most one group, whose children are the whole groups list. Child views are cached
    * by adcode as in CityListAdapter.
    */
   public final class CityGroupAdapter extends BaseExpandableListAdapter {
      public boolean searchMode = false;
      /**
       * Keyed by group position, so it must be cleared whenever the group list changes, as
       * setItems does.
       */
      SparseArrayCompat<ArrayList<CityDownloadItem>> childCache = new SparseArrayCompat<>();
      private final SparseArrayCompat<View> childViewCache = new SparseArrayCompat<>();
      ArrayList<CityDownloadItem> groups;

      public CityGroupAdapter(ArrayList<CityDownloadItem> groups) {
         this.groups = groups;
      }

      public final void setItems(ArrayList<CityDownloadItem> groups) {
         if (this.childCache != null) {
            this.childCache.clear();
         }

         this.groups = groups;
      }

      @Override
      public final Object getChild(int groupPosition, int childPosition) {
         // Reads childCache only, so this relies on getChildrenCount having filled the cache for
         // that group.
         return this.childCache.get(groupPosition).get(childPosition);
      }

      @Override
      public final long getChildId(int groupPosition, int childPosition) {
         return childPosition;
      }

      @Override
      public final int getChildrenCount(int groupPosition) {
         int size;
         // In search mode, the whole result list is stored as the children of the requested group
         // on every call.
         if (this.searchMode && this.groups != null) {
            this.childCache.put(groupPosition, this.groups);
            size = this.groups.size();
         } else {
            ArrayList<CityDownloadItem> children = this.childCache.get(groupPosition);
            if (children == null) {
               CityDownloadItem group = this.groups.get(groupPosition);
               int adcode = group.adcode;
               // Two adcodes are special: they pull their children from MapDataSize instead of
               // from DownloadDataHelper.
               if (adcode == 800000) {
                  children = MapDataSize.getInstance().getAllItems();
               } else if (adcode == 100000) {
                  children = MapDataSize.getInstance().getAllCities();
               } else {
                  children = DownloadDataHelper.getInstance().getChildItems(adcode, group.dataType);
               }

               this.childCache.put(groupPosition, children);
            }

            // children from the loaders is used without a null check, so each loader must return a
            // list.
            size = children.size();
         }

         return size;
      }

      @Override
      public final Object getGroup(int groupPosition) {
         return this.groups.get(groupPosition);
      }

      @Override
      public final int getGroupCount() {
         // Math.min keeps an empty result list at zero groups instead of one.
         return this.searchMode ? Math.min(1, this.groups.size()) : this.groups.size();
      }

      @Override
      public final long getGroupId(int groupPosition) {
         return groupPosition;
      }

      @Override
      public final boolean hasStableIds() {
         return true;
      }

      @Override
      public final boolean isChildSelectable(int groupPosition, int childPosition) {
         return true;
      }

      @Override
      public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
         if (this.childViewCache == null) {
            view = null;
         } else {
            if (view == null) {
               view = ((LayoutInflater) F800_Listener_offline_Map.this.activity.getSystemService("layout_inflater")).inflate(R.layout.f800_v4_up_data_list_all_item_new_640_1, null);
            }

            final CityDownloadItem item = (CityDownloadItem) this.getChild(groupPosition, childPosition);
            View cachedView = this.childViewCache.get(item.adcode);
            if (cachedView != null && cachedView.getTag() != null) {
               cachedView.setTag(null);
            }

            if (view.getTag() != null) {
               int oldAdcode = (Integer) view.getTag();
               this.childViewCache.remove(oldAdcode);
            }

            // The same tag-and-cache steps as in CityListAdapter keep one cached view per adcode.
            view.setTag(Integer.valueOf(item.adcode));
            this.childViewCache.put(item.adcode, view);
            ((ImageView) view.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View clickedView) {
                  // isUpdate starts true and is cleared for state 0, so the badge is refreshed
                  // only after an update in state 64 starts. Action logs: 3 for download, 4 for
                  // update, 5 for pause.
                  boolean isUpdate = true;
                  // sameItem is looked up before acting, and its cached row is redrawn afterwards.
                  // bindItemView ignores a null view when no row is cached.
                  CityDownloadItem sameItem = DownloadDataHelper.getInstance().findItem(item.adcode, 1);
                  if (item.state != 0 && item.state != 64) {
                     if (item.state != 9) {
                        if (item.state != 2 && item.state != 1) {
                           if (item.state == 3 || item.state == 5) {
                              F800_Listener_offline_Map.this.performDownloadAction(item, DownloadOperation.DELETE);
                              F800_Listener_offline_Map.this.updateBottomButtons();
                           }
                        } else {
                           MapDataSize.getInstance().pauseTask(item.adcode);
                           F800_Listener_offline_Map.logAction(5, item.name);
                        }
                     }
                  } else {
                     if (item.state == 0) {
                        F800_Listener_offline_Map.logAction(3, item.name);
                        isUpdate = false;
                     } else {
                        F800_Listener_offline_Map.logAction(4, item.name);
                     }

                     F800_Listener_offline_Map.this.showItemMenu(item, 0);
                     if (isUpdate) {
                        F800_Listener_offline_Map.this.refreshBadge();
                     }
                  }

                  if (sameItem != null) {
                     F800_Listener_offline_Map.this.bindItemView(sameItem, CityGroupAdapter.this.childViewCache.get(sameItem.adcode));
                  }
               }
            });
            F800_Listener_offline_Map.this.bindItemView(item, view);
         }

         return view;
      }

      @Override
      public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
         if (view == null) {
            view = ((LayoutInflater) F800_Listener_offline_Map.this.activity.getSystemService("layout_inflater")).inflate(R.layout.switch_city_list_group2_item, null);
         }

         RelativeLayout groupLayout = (RelativeLayout) view.findViewById(R.id.list_group2);
         View line = view.findViewById(R.id.switch_city_list_group2_item_line);
         // In search mode, the group row's content and divider line are hidden, so only the result
         // rows show.
         if (this.searchMode) {
            groupLayout.setVisibility(8);
            line.setVisibility(8);
         } else {
            groupLayout.setVisibility(0);
            line.setVisibility(0);
         }

         ((TextView) view.findViewById(R.id.name)).setText(((CityDownloadItem) this.getGroup(groupPosition)).name);
         // The arrow always shows: up when the group is expanded, down when it is collapsed.
         if (isExpanded) {
            ImageView arrow = (ImageView) view.findViewById(R.id.image);
            arrow.setVisibility(0);
            arrow.setImageDrawable(F800_Listener_offline_Map.this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_arrow_up));
         } else {
            ImageView arrow = (ImageView) view.findViewById(R.id.image);
            arrow.setVisibility(0);
            arrow.setImageDrawable(F800_Listener_offline_Map.this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_down));
         }

         return view;
      }

      /**
       * Redraws the item's cached child row. For a group item, it also redraws each cached child
       * row of that group, except a child with the group's own adcode.
       */
      public final void refreshItem(CityDownloadItem item) {
         if (item != null) {
            View view = this.childViewCache.get(item.adcode);
            if (view != null) {
               F800_Listener_offline_Map.this.bindItemView(item, view);
            }

            if (CityDownloadItem.isGroup(item)) {
               ArrayList<CityDownloadItem> children = DownloadDataHelper.getInstance().getChildItems(item.adcode, item.dataType);
               if (children != null && children.size() > 0) {
                  for (CityDownloadItem child : children) {
                     if (child != null && child.adcode != item.adcode) {
                        View childView = this.childViewCache.get(child.adcode);
                        if (childView != null) {
                           F800_Listener_offline_Map.this.bindItemView(child, childView);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Pager over a fixed list of page views added with addPage; instantiateItem just attaches the
    * stored view, so pages are never rebuilt. setPrimaryItem restyles the two tabs from the page's
    * tag, "all_page" or "update_page". On the update page, it also shows either the empty hint or
    * the list.
    */
   public class F8xxPagerAdapter extends PagerAdapter {
      private View currentView = null;
      private final List<View> pages = new ArrayList<>();

      public final void addPage(View page) {
         this.pages.add(page);
      }

      @Override
      public int getCount() {
         return this.pages.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         // Index 0 inserts the page below any views already in the container.
         container.addView(this.pages.get(position), 0);
         return this.pages.get(position);
      }

      @Override
      public void setPrimaryItem(ViewGroup container, int position, Object object) {
         // This restyling can run more than once for the same page while the pager settles, and
         // does nothing while active is false.
         if (F800_Listener_offline_Map.this.active) {
            this.currentView = (View) object;
            if (this.currentView != null && "all_page".equals(this.currentView.getTag())) {
               F800_Listener_offline_Map.this.rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_pressed);
               F800_Listener_offline_Map.this.rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_normal);
               ((TextView) F800_Listener_offline_Map.this.rootView.findViewById(R.id.left_tag)).setTextColor(F800_Listener_offline_Map.this.rootView.getResources().getColor(R.color.white));
               ((TextView) F800_Listener_offline_Map.this.rootView.findViewById(R.id.right_tag)).setTextColor(F800_Listener_offline_Map.this.rootView.getResources().getColor(R.color.blue_offline_download));
            } else if (this.currentView != null && "update_page".equals(this.currentView.getTag()) && F800_Listener_offline_Map.this.emptyHint != null && F800_Listener_offline_Map.this.searchListView != null && F800_Listener_offline_Map.this.bottomBar != null) {
               // A null or empty downloadingItems shows the empty hint and hides the list and bar.
               // Otherwise the hint becomes invisible and the list visible, and the bar keeps
               // whatever updateBottomButtons last set.
               if (F800_Listener_offline_Map.this.downloadingItems == null || F800_Listener_offline_Map.this.downloadingItems.size() == 0) {
                  F800_Listener_offline_Map.this.emptyHint.setVisibility(0);
                  F800_Listener_offline_Map.this.searchListView.setVisibility(8);
                  F800_Listener_offline_Map.this.bottomBar.setVisibility(8);
               } else {
                  F800_Listener_offline_Map.this.emptyHint.setVisibility(4);
                  F800_Listener_offline_Map.this.searchListView.setVisibility(0);
               }

               F800_Listener_offline_Map.this.rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_pressed);
               F800_Listener_offline_Map.this.rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_normal);
               ((TextView) F800_Listener_offline_Map.this.rootView.findViewById(R.id.left_tag)).setTextColor(F800_Listener_offline_Map.this.rootView.getResources().getColor(R.color.blue_offline_download));
               ((TextView) F800_Listener_offline_Map.this.rootView.findViewById(R.id.right_tag)).setTextColor(F800_Listener_offline_Map.this.rootView.getResources().getColor(R.color.white));
               InputMethodManager inputMethodManager = (InputMethodManager) F800_Listener_offline_Map.this.activity.getSystemService("input_method");
               if (F800_Listener_offline_Map.this.activity.getCurrentFocus() != null) {
                  // Flag 2 is HIDE_NOT_ALWAYS. The keyboard is hidden when the update page becomes
                  // current.
                  inputMethodManager.hideSoftInputFromWindow(F800_Listener_offline_Map.this.activity.getCurrentFocus().getWindowToken(), 2);
               }
            }
         }
      }
   }
}
