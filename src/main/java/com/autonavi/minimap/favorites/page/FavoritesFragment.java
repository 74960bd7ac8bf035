/*
 * Shows the user's saved places and saved routes in two tabs of a view animator and keeps them in
 * step with account-bound favorite stores. refreshData reloads the route provider, the favorite
 * store, the selected group, route records, POIs and route items, then refreshViews rebuilds the
 * adapter of whichever tab is current. A Handler drives login, merge and sync. The sync button
 * posts 20481, which may log in, merge local data into the account and call startSync, whose store
 * is handed the same handler for the success and finished messages. Taps on list rows rebuild a
 * one-path result of the matching route type and open a detail or result fragment.
 */
package com.autonavi.minimap.favorites.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.busline.BusLineDetailFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultDetailFragment;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.widget.ClearHistoryDialog;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.ExtBusPath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FavoriteDbHelper;
import unnamed.FavoriteManager;
import unnamed.FavoriteMerger;
import unnamed.FavoritePoiDbHelper;
import unnamed.FavoriteRouteStore;
import unnamed.FavoriteStore;
import unnamed.Logger;
import unnamed.PoiAdapter;
import unnamed.RouteAdapter;
import unnamed.RouteRecord;
import unnamed.RouteSaveDataProvider;

public class FavoritesFragment extends NodeFragment implements View.OnClickListener
{
  /**
   * Group whose POIs fill the POI list; resolved from groupIndex in refreshData and onCreateView,
   * falling back to group 0 when the index has no group.
   */
  GroupItem currentGroup;
  private RouteSaveDataProvider saveDataProvider;
  /**
   * Route store set by startSync for the first uid or lazily in refreshData for the current
   * account; refreshData reads its records.
   */
  FavoriteRouteStore routeData;
  private List<RouteItem> routeItems;
  private ArrayList<RouteRecord> routeRecords;
  private List<POI> pois;
  private View titleLeftButton;
  private ListView routeListView;
  private ListView poiListView;
  TextView noPoiDataView;
  TextView noRouteDataView;
  private Button showPoiButton;
  private Button showRouteButton;
  private View syncButton;
  private TextView tagName;
  private LinearLayout tagLayout;
  /**
   * Index of the selected group; set from the tag editor result for request 1000 and reset to 0
   * for any other result.
   */
  int groupIndex = 0;
  private PoiAdapter poiAdapter;
  private RouteAdapter routeAdapter;
  private ViewAnimator animatorView;
  private Animation slideInLeftAnim;
  private Animation slideInRightAnim;
  private Animation slideOutLeftAnim;
  private Animation slideOutRightAnim;
  private boolean initialized = false;
  private RelativeLayout poiLayout;
  private RelativeLayout routeLayout;
  /**
   * 22 means the POI tab and 23 the route tab, as mapped by the show_poi and show_route clicks;
   * only showTab changes it.
   */
  int currentTab = 22;
  /**
   * Animator child matching currentTab (0 for POI, 1 for route), reapplied by refreshViews on the
   * route tab.
   */
  int displayedChildIndex = 0;
  private ProgressDlg progressDlg = null;
  /**
   * True while a sync is pending; refreshViews hides the POI list meanwhile. It is cleared by
   * MSG_SYNC_FINISHED, or in onCreateView when neither database has data.
   */
  private boolean syncing = false;
  /**
   * Set by messages 20481, 20482, MSG_SYNC_SUCCESS and MSG_SYNC_FINISHED; once true, onCreateView
   * skips the merge prompt and restores the tab directly.
   */
  boolean syncRequested = false;
  /**
   * Bound to the looper of the thread that creates the fragment; the same instance is given to
   * route stores and to the provider listener so their events come back here.
   */
  Handler handler = new Handler()
  {
    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      // sync requested; logs in first when no account is available
      case 20481:
      {
        syncRequested = true;
        int loginResult = msg.arg1;
        getActivity();
        // uids is null when no account is available. In that case login starts, and on success
        // 20481 is re-posted with arg1 20496 so the merge check below runs.
        String[] uids = FavoriteManager.getUids();
        if (uids == null) {
          CC.getAccount().login(new com.autonavi.common.Callback<Boolean>() {
            public void callback(Boolean loggedIn) {
              if (loggedIn != null && loggedIn)
                handler.obtainMessage(20481, 20496, -1).sendToTarget();
            }

            public void error(Throwable throwable, boolean callbackOnUi) {
            }
          });
          break;
        }
        // Only the message re-posted after login carries 20496. A plain 20481 from the sync button
        // has arg1 0 and goes straight to startSync without the merge check.
        if (loginResult == 20496) {
          if (uids == null)
            break;
          if (!FavoriteManager.needsMerge(getActivity())) {
            startSync(uids);
            break;
          }
          // Local data is merged into the first account and the lists refreshed before falling
          // through to startSync.
          FavoriteMerger.merge(getActivity(), uids[0]);
          refreshData();
        }
        startSync(uids);
        break;
      }
      // login requested
      case 20482:
      {
        syncRequested = true;
        // Same login callback as above: success re-enters through 20481 with 20496, while failure
        // or a null result does nothing.
        CC.getAccount().login(new com.autonavi.common.Callback<Boolean>() {
          public void callback(Boolean loggedIn) {
            if (loggedIn != null && loggedIn)
              handler.obtainMessage(20481, 20496, -1).sendToTarget();
          }

          public void error(Throwable throwable, boolean callbackOnUi) {
          }
        });
        break;
      }
      // sync succeeded
      case FavoriteRouteStore.MSG_SYNC_SUCCESS:
      {
        syncRequested = true;
        int syncedPoiCount = msg.arg1;
        int syncedRouteCount = msg.arg2;
        // The format string takes two numbers: the synced POI count from arg1 and the synced route
        // count from arg2.
        CC.showTips(String.format(CC.getApplication().getResources()
                .getString(R.string.fav_sync_success_tip), Integer.valueOf(syncedPoiCount), Integer.valueOf(syncedRouteCount)));
        refreshData();
        // Reloads the map's saved-point overlay so it matches the newly synced favorites.
        getMapContainer().getMapManager().getOverlayManager().saveOverlay.loadSaves();
        break;
      }
      // sync finished
      case FavoriteRouteStore.MSG_SYNC_FINISHED:
      {
        syncRequested = true;
        // Clearing syncing before refreshData lets refreshViews show the POI list instead of the
        // empty text.
        syncing = false;
        destroyProgressDialog();
        refreshData();
        break;
      }
      // saved routes changed
      case 20498:
        // 20498 comes from the provider change listener; the adapter is notified only while the
        // fragment is active and an adapter exists.
        if (isActive() && routeAdapter != null) {
          routeAdapter.notifyDataSetChanged();
          Logger.e("favdebug", "FavoritesFragment notifyDataSetChanged");
        }
        break;
      default:
        break;
      }
    }
  };
  private static final String TAG = "FavoritesFragment";
  AdapterView.OnItemClickListener poiItemClickListener = new AdapterView.OnItemClickListener()
  {
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // position indexes into the current group's children; taps are ignored when no group is
      // selected or the group is empty.
      if (currentGroup != null && currentGroup.getChildItemCount() > 0)
      {
        POI poi = currentGroup.getChildItem(position);
        if (poi != null)
        {
          FavoritePOI favoritePoi = poi.as(FavoritePOI.class);
          // The POI is viewed as a FavoritePOI and flagged saved before it is passed to the map
          // page under currentSelectedPoi.
          favoritePoi.setSaved(true);
          JSONObject logParams = new JSONObject();
          try
          {
            logParams.put("PoiId", poi.getId());
          }
          catch (JSONException e)
          {
            CatchExceptionUtil.normalPrintStackTrace(e);
          }
          NodeFragmentBundle bundle = new NodeFragmentBundle();
          bundle.putObject("currentSelectedPoi", favoritePoi);
          startFragment(com.autonavi.minimap.favorites.page.FavoritesPoiToMapFragment.class, bundle);
        }
      }
    }
  };
  AdapterView.OnItemClickListener routeItemClickListener = new AdapterView.OnItemClickListener()
  {
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      RouteItem routeItem = FavoritesFragment.this.routeAdapter.getRouteItem(position);
      NodeFragment fragment = FavoritesFragment.this;
      NodeFragmentBundle bundle;
      if (routeItem != null)
      {
        // routeType decides how routeData is cast: 0 Bus line, 1 NavigationPath for car, 2
        // BusPath, 3 OnFootNaviPath, 4 ExtBusPath; any other value opens nothing.
        switch (routeItem.routeType)
        {
        case 0:
          IBusLineResult busLineResult = new BusLineSearchResultImpl();
          busLineResult.setTotalPoiSize(1);
          busLineResult.setCurPoiPage(1);
          busLineResult.setFocusBusLineIndex(0);
          Bus bus = (Bus)routeItem.routeData;
          // Lengths above 1000 are divided by 1000 and truncated, e.g. 2500 becomes 2. This
          // changes the Bus held by the route item itself, so a later tap sees 2 and skips the
          // division.
          if (bus.length > 1000)
          {
            double length = bus.length;
            double dividedLength = length / 1000.0D;
            bus.length = ((int)dividedLength);
          }
          busLineResult.addBusLine((Bus)routeItem.routeData, true);
          bundle = new NodeFragmentBundle();
          bundle.putObject(BusLineDetailFragment.BUS_LINE_RESULT_KEY, busLineResult);
          fragment.startFragment(BusLineDetailFragment.class, bundle);
          break;
        case 1:
          // The saved car path is wrapped as a result with exactly one path, so focus index 0
          // selects it.
          NavigationResult navigationResult = new NavigationResult();
          navigationResult.mstartX = routeItem.startX;
          navigationResult.mstartY = routeItem.startY;
          navigationResult.mendX = routeItem.endX;
          navigationResult.mendY = routeItem.endY;
          navigationResult.mPathNum = 1;
          navigationResult.mPaths = new NavigationPath[1];
          navigationResult.mPaths[0] = ((NavigationPath)routeItem.routeData);
          ICarRouteResult carRouteResult = new RouteCarResultData();
          // A saved via point, when present, is passed as a single-element mid-POI list.
          if (routeItem.hasMidPoi)
          {
            ArrayList<POI> midPois = new ArrayList<POI>();
            midPois.add(routeItem.midPoi);
            carRouteResult.setMidPOIs(midPois);
          }
          carRouteResult.setNaviResultData(routeItem.fromPoi, routeItem.toPoi, navigationResult, routeItem.method);
          carRouteResult.setFocusRouteIndex(0);
          bundle = new NodeFragmentBundle();
          // The same result object is stored under both CarPathSearchResult and key_result;
          // item_index carries the tapped row and key_favorites marks the favorites origin.
          bundle.putObject("CarPathSearchResult", carRouteResult);
          bundle.putInt("item_index", position);
          bundle.putBoolean("key_favorites", true);
          bundle.putInt("key_type", RouteType.CAR.getValue());
          bundle.putObject("key_result", carRouteResult);
          CC.startFragment(RouteResultFragment.class, bundle);
          break;
        case 2:
          IBusRouteResult busRouteResult = new RouteBusResultData();
          BusPaths busPaths = new BusPaths();
          busPaths.mstartX = routeItem.startX;
          busPaths.mstartY = routeItem.startY;
          busPaths.mendX = routeItem.endX;
          busPaths.mendY = routeItem.endY;
          busPaths.mPathNum = 1;
          // One saved BusPath becomes a one-element BusPaths with the item's start and end
          // coordinates.
          busPaths.mBusPaths = new BusPath[1];
          busPaths.mBusPaths[0] = ((BusPath)routeItem.routeData);
          busRouteResult.setBusPathsData(routeItem.fromPoi, routeItem.toPoi, busPaths, routeItem.method);
          busRouteResult.setFocusBusPathIndex(0);
          // -1 leaves no station focused on the detail page.
          busRouteResult.setFocusStationIndex(-1);
          NodeFragmentBundle detailBundle = new NodeFragmentBundle();
          detailBundle.putObject("key_result", busRouteResult);
          detailBundle.putBoolean("key_favorite", true);
          CC.startFragment(RouteBusResultDetailFragment.class, detailBundle);
          break;
        case 3:
          OnFootNaviResult onFootNaviResult = new OnFootNaviResult();
          onFootNaviResult.mstartX = routeItem.startX;
          onFootNaviResult.mstartY = routeItem.startY;
          onFootNaviResult.mendX = routeItem.endX;
          onFootNaviResult.mendY = routeItem.endY;
          onFootNaviResult.mPathNum = 1;
          // One saved walking path becomes a one-element result, as in the car case.
          onFootNaviResult.mOnFootNaviPath = new OnFootNaviPath[1];
          onFootNaviResult.mOnFootNaviPath[0] = ((OnFootNaviPath)routeItem.routeData);
          IFootRouteResult footRouteResult = new RouteFootResultData();
          footRouteResult.setOnFootNaviResult(routeItem.fromPoi, routeItem.toPoi, onFootNaviResult, routeItem.method);
          bundle = new NodeFragmentBundle();
          bundle.putObject("OnFootPlanResult", footRouteResult);
          bundle.putInt("item_index", position);
          bundle.putBoolean("key_favorites", true);
          bundle.putInt("key_type", RouteType.ONFOOT.getValue());
          bundle.putObject("key_result", footRouteResult);
          CC.startFragment(RouteResultFragment.class, bundle);
          break;
        case 4:
          IBusRouteResult extBusRouteResult = new RouteBusResultData();
          extBusRouteResult.setExtBusResultFlag(true);
          // The list is cleared first so it holds only this saved path, matching focus index 0;
          // the path goes into the ext list, and setBusPathsData receives null paths.
          extBusRouteResult.getExtBusPathList().clear();
          extBusRouteResult.getExtBusPathList().add((ExtBusPath)routeItem.routeData);
          extBusRouteResult.setFocusBusPathIndex(0);
          extBusRouteResult.setFocusStationIndex(-1);
          extBusRouteResult.setBusPathsData(routeItem.fromPoi, routeItem.toPoi, null, routeItem.method);
          bundle = new NodeFragmentBundle();
          bundle.putInt("key_type", RouteType.BUS.getValue());
          bundle.putObject("key_result", extBusRouteResult);
          CC.startFragment(RouteResultFragment.class, bundle);
          break;
        default:
          break;
        }
      }
    }
  };
  Callback<Integer> routeNoteCallback = new Callback<Integer>() {
      // Refreshes the lists when a route note returns a non-null id; a null id or an error is
      // ignored.
      public void callback(Integer noteId) {
	  if (noteId == null);
	  else {
		Logger.debug(TAG, "addRouteNoteCallback(): " + noteId);
		FavoritesFragment.this.refreshData();
	  }
      }

      public void error(Throwable throwable, boolean callbackOnUi) {
      }
  };

  /**
   * Moves the animator one step only on a real change between 22 and 23, because showNext and
   * showPrevious are relative. Asking for the current tab again just restyles the buttons. The
   * selected tab's button gets the pressed drawable with white text, and the other gets the normal
   * drawable with blue text.
   */
  private void showTab(int index) {

      if (index == 22 && currentTab == 23)
      {
          currentTab = 22;
          displayedChildIndex = 0;
          animatorView.showPrevious();

      } else if (index == 23 && currentTab == 22) {

          currentTab = 23;
          displayedChildIndex = 1;
          animatorView.showNext();

      }

      if (currentTab == 22)
      {
          showPoiButton.setBackgroundResource(R.drawable.mine_offlinearrow_tab1_pressed);
          showPoiButton.setTextColor(getActivity().getResources().getColor(R.color.white));

          showRouteButton.setBackgroundResource(R.drawable.mine_offlinearrow_tab2_normal);
          showRouteButton.setTextColor(getActivity().getResources().getColor(R.color.blue));
      }
      else if (currentTab == 23)
      {
          showRouteButton.setBackgroundResource(R.drawable.mine_offlinearrow_tab2_pressed);
          showRouteButton.setTextColor(getActivity().getResources().getColor(R.color.white));

          showPoiButton.setBackgroundResource(R.drawable.mine_offlinearrow_tab1_normal);
          showPoiButton.setTextColor(getActivity().getResources().getColor(R.color.blue));
      }

  }

  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The provider is a shared instance; its listener is replaced here and cleared in
      // onDestroyView.
      saveDataProvider = RouteSaveDataProvider.getInstance(getActivity());

	  saveDataProvider.changeListener = new RouteSaveDataProvider.DataChangeListener() {
                  // Posts 20498 rather than touching the adapter, so the adapter is notified on
                  // the handler's thread; refreshData also fires this listener.
                  public final void onDataChange() {
                      Logger.e("favdebug", "RouteSaveDataProvider onDataChange");
                      if (handler != null)
                          handler.sendEmptyMessage(20498);
                  }
              };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      Logger.debug(TAG, "FavoritesFragment.onCreateView()");

      View fragmentView = inflater.inflate(R.layout.favorite_fragment, container, false);

      titleLeftButton = fragmentView.findViewById(R.id.title_btn_left);
      titleLeftButton.setOnClickListener(this);

      slideInLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.v4_slide_in_left);
      slideInRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.v4_slide_in_right);
      slideOutLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.v4_slide_out_left);
      slideOutRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.v4_slide_out_right);
      animatorView = (ViewAnimator)fragmentView.findViewById(R.id.animator_view);

      showPoiButton = (Button)fragmentView.findViewById(R.id.show_poi);
      showPoiButton.setOnClickListener(this);

      showRouteButton = (Button)fragmentView.findViewById(R.id.show_route);
      showRouteButton.setOnClickListener(this);

      syncButton = fragmentView.findViewById(R.id.sync_btn);
      syncButton.setOnClickListener(this);

      poiListView = (ListView)fragmentView.findViewById(R.id.poiList);
      poiListView.setOnItemClickListener(poiItemClickListener);

      routeListView = (ListView)fragmentView.findViewById(R.id.routeList);
      routeListView.setOnItemClickListener(routeItemClickListener);

      noPoiDataView = (TextView)fragmentView.findViewById(R.id.fav_no_poi_data);
      noPoiDataView.setText(R.string.fav_no_poi_data);
      noRouteDataView = (TextView)fragmentView.findViewById(R.id.fav_no_route_data);
      noRouteDataView.setText(R.string.fav_no_route_data);

      tagLayout = ((LinearLayout)fragmentView.findViewById(R.id.tag_layout));
      tagLayout.setOnClickListener(this);
      tagName = ((TextView)fragmentView.findViewById(R.id.tag_name));
      poiLayout = ((RelativeLayout)fragmentView.findViewById(R.id.poiLayout));
      routeLayout = ((RelativeLayout)fragmentView.findViewById(R.id.routeLayout));

      // SORT_TYPE is a static field, so this assignment applies to every later POI helper load,
      // not only this page's.
      FavoritePoiDbHelper.SORT_TYPE = -1;

      FavoriteDbHelper routeDb = FavoriteManager.getRouteDb(getActivity(), CC.getAccount().getUid());
      FavoritePoiDbHelper poiDb = FavoriteManager.getPoiDb(getActivity(), CC.getAccount().getUid());

      // When either database reports data, the route store gets this handler and the page starts
      // in syncing mode with the progress dialog; otherwise the lists load right away.
      if ((routeDb.hasData) || (poiDb.hasData))
      {
          FavoriteRouteStore routeStore = FavoriteManager.getRouteStore(getActivity(), CC.getAccount().getUid());
          routeStore.handler = handler;
          syncing = true;
      }
      else
      {
          refreshData();
          syncing = false;
      }

      // Group 0 is the default on first display.
      if (currentGroup == null) {
          groupIndex = 0;
          currentGroup = getGroup(groupIndex);
      }

      if (!initialized)
          initialized = true;

      // After a sync or login message the tab is restored directly; otherwise the merge prompt may
      // run first and the tab is shown when it completes.
      if (syncRequested) {
          showTab(currentTab);
      } else {

          syncRequested = false;
          // 提示完成之后再刷新界面
          final OnCompleteListener completeListener = new OnCompleteListener() {
              @Override
              public void onComplete() {
                  showTab(currentTab);
              }
          };

          getActivity();
          final String[] uids = FavoriteManager.getUids();
          // The prompt is offered only when local data still needs merging and an account uid
          // exists; the merge target is the first uid.
          if (FavoriteManager.needsMerge(getActivity()) && uids != null) {

              new ClearHistoryDialog(getActivity())
                      .setDlgTitle(R.string.merge_public_data_dialog_title)
                      .setPositiveButton(R.string.merge_public_data_ok_button, new View.OnClickListener() {
                          public final void onClick(View v) {
                              FavoriteMerger.merge(getActivity(), uids[0]);
                              FavoritesFragment.this.refreshData();
                              // 合并完本地离线数据后，刷新overlay层的数据
                              getMapContainer().getMapManager().getSaveOverlay()
                                      .loadSaves();
                              if (completeListener != null)
                                  FavoritesFragment.this.handler.post(new Runnable() {
                                      public final void run() {
                                          completeListener.onComplete();
                                      }
                                  });
                          }
                      })
                      .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                          public final void onClick(View v) {
                              if (completeListener != null) {
                                  completeListener.onComplete();
                              }

                          }

                      })
                      .show();

          } else {
              // Without a merge prompt the tab is shown at once.
              completeListener.onComplete();
          }

      }

      if (syncing) {

          // The dialog is built once and reused. Its cancel listener does nothing, so cancelling
          // only hides the dialog and leaves syncing set.
          if (progressDlg == null) {

              progressDlg = new ProgressDlg(getActivity(), "正在同步数据...");
              progressDlg.setCancelable(true);
              progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                  public final void onCancel(DialogInterface dialog) {
                  }
              });

          }

          progressDlg.show();
      }
      // Runs even while syncing, so the empty POI state shows behind the dialog.
      refreshViews();

      return fragmentView;
  }

  @Override
  /** 保证RESULT_OK时，groupIndex正确  */
  public void onFragmentResult(final Class<? extends NodeFragment> cls, final int requestCode, final ResultType resultType, final NodeFragmentBundle bundle) {
      // Only the tag editor started with request 1000 returns a group index under result. Any
      // other result goes back to group 0, and refreshData also falls back to 0 if the index has
      // no group.
      if (resultType == NodeFragment.ResultType.OK && requestCode == 1000)
          groupIndex = bundle.getInt("result");
      else
          groupIndex = 0;

      refreshData();
  }

  /**
   * 请求并同步数据
   */
  final void startSync(String[] uids) {
      // With no connection only a tip is shown; no dialog appears and no sync starts.
      if (!CC.Ext.getNetwork().isInternetConnected()) {
          CC.showTips(CC.getApplication().getResources().getString(
                  R.string.ic_net_error_tipinfo));
      } else {
          // The store for the first uid is kept in routeData so refreshData reads its records;
          // sync is given this handler, which handles MSG_SYNC_SUCCESS and MSG_SYNC_FINISHED.
          routeData = FavoriteManager.getRouteStore(this.getActivity(), uids[0]);
          if (null != routeData) {
              this.createProgressDialog();
              routeData.sync(handler, FavoritesFragment.this);
          }
      }

  }

  public final void refreshData() {

      RouteSaveDataProvider saveDataProvider = this.saveDataProvider;
      // The route provider is reloaded from the current account's route database and its items
      // replaced. Its listener then fires, which posts 20498 to notify the route adapter.
      saveDataProvider.dbHelper = FavoriteManager.getCurrentRouteDb(saveDataProvider.context);
      saveDataProvider.dbHelper.load();
      saveDataProvider.items = saveDataProvider.dbHelper.routes;
      if (saveDataProvider.changeListener != null)
          saveDataProvider.changeListener.onDataChange();

      // FavoriteStore is refreshed before getGroup so the group lookup sees the reloaded groups.
      FavoriteStore.getInstance(this.getActivity()).refresh();

      currentGroup = this.getGroup(this.groupIndex);
      if (currentGroup == null) {
          groupIndex = 0;
          currentGroup = getGroup(groupIndex);
      }

      // routeData is fetched for the current account only when startSync has not already set it.
      if (routeData == null) {
          routeData = FavoriteManager.getRouteStore(this.getActivity(), CC.getAccount().getUid());
      }

      if (routeData != null)
          routeRecords = routeData.getRecords();

      FavoritePoiDbHelper poiDb = FavoriteManager.getPoiDb(this.getActivity(), "");
      // A null helper leaves pois or routeItems null; both are handed to the adapters as they are.
      if (poiDb == null) {
          pois = null;
      } else {
          pois = poiDb.getPois();
      }

      FavoriteDbHelper routeDb = FavoriteManager.getRouteDb(this.getActivity(), "");
      if (routeDb == null) {
          routeItems = null;
      } else {
          routeItems = routeDb.routes;
      }

      this.refreshViews();

  }

  /**
   * Rebuilds only the visible tab. The POI tab shows its list when there is at least one group and
   * no sync is pending, and the empty text otherwise. The route tab lists saveDataProvider.items,
   * not routeItems, and shows its empty text when that list is null or empty.
   */
  private void refreshViews() {

    if (currentTab == 22) {
      if (poiAdapter != null)
        poiAdapter.notifyDataSetChanged();
      int groupCount = FavoriteStore.getInstance(getActivity()).groups.getCount();
      if (groupCount <= 0 || syncing) {
        poiLayout.setBackgroundColor(Color.WHITE);
        tagLayout.setVisibility(View.GONE);
        poiListView.setVisibility(View.GONE);
        if (poiAdapter != null) {
          poiAdapter.notifyDataSetChanged();
          poiListView.setAdapter(null);
          poiListView.postInvalidate();
        }
        noPoiDataView.setVisibility(View.VISIBLE);
      } else {
          // Filled lists get a fixed non-white background; the empty state uses white.
          poiLayout.setBackgroundColor(-986896);
          // The tag bar for picking a group appears only with two or more groups, e.g. a single
          // group hides it.
          if (groupCount == 1) {
              tagLayout.setVisibility(View.GONE);
          } else {
              tagLayout.setVisibility(View.VISIBLE);
          }
          noPoiDataView.setVisibility(View.GONE);
          poiListView.setVisibility(View.VISIBLE);
          if (poiAdapter != null) {
              // The tag text is set only when an adapter from an earlier pass exists.
              tagName.setText(currentGroup.getTag());
              poiAdapter.notifyDataSetChanged();
          }
          // A new adapter is built on every pass from the current group, route records and POIs.
          poiAdapter = new PoiAdapter(this, this.currentGroup, routeRecords, pois);
          poiListView.setAdapter(this.poiAdapter);
          poiAdapter.notifyDataSetChanged();
      }
    } else if (currentTab == 23) {
      if (routeAdapter != null)
          routeAdapter.notifyDataSetChanged();
      // Keeps the animator on the child saved in displayedChildIndex.
      animatorView.setDisplayedChild(this.displayedChildIndex);
      tagLayout.setVisibility(View.GONE);
      noRouteDataView.setVisibility(View.GONE);

      List<RouteItem> routeList = this.saveDataProvider.items;

      if (routeList == null || routeList.size() <= 0) {
          routeLayout.setBackgroundColor(Color.WHITE);
          noRouteDataView.setVisibility(View.VISIBLE);
          routeListView.setVisibility(View.GONE);
          if (routeAdapter != null) {
              routeAdapter.notifyDataSetChanged();
              routeListView.setAdapter(null);
              routeAdapter = null;
          }
        // Returns early with the adapter dropped, so the next filled pass builds a fresh one.
        return;
      }
      routeLayout.setBackgroundColor(-986896);
      routeListView.setVisibility(View.VISIBLE);
      noRouteDataView.setVisibility(View.GONE);
      // A new adapter is built on each pass from the provider items, records and route items.
      routeAdapter = new RouteAdapter(this, routeList, routeRecords, routeItems);
      routeListView.setAdapter(this.routeAdapter);
    }

  }

  /**
   * Reuses an existing dialog; a new one is built only when the field is null, e.g. after
   * destroyProgressDialog.
   */
  final void createProgressDialog() {
    if (progressDlg == null) {
      progressDlg = new ProgressDlg(getActivity(), getString(R.string.syncing));
      progressDlg.setCancelable(true);
    }
    progressDlg.show();
  }

  final void destroyProgressDialog() {
    if (progressDlg != null) {
      progressDlg.dismiss();
      // Nulling the field makes the next createProgressDialog build a new dialog.
      progressDlg = null;
    }
  }

  /**
   * The result can be null when no group exists at index; callers then fall back to index 0.
   */
  private GroupItem getGroup(int index) {
    return FavoriteStore.getInstance(getActivity()).groups.getGroup(index);
  }

  public void onResume() {
    Logger.debug(TAG, "onResume()");
    // Reloads data on every resume, before the superclass call, so changes made on other pages
    // show when this page returns.
    refreshData();
    super.onResume();
  }

  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    Logger.debug(TAG, "setUserVisibleHint()");
  }

  public void onStart() {
    super.onStart();
    Logger.debug(TAG, "onStart()");
  }

  public void onPause() {
    super.onPause();
    Logger.debug(TAG, "onPause()");
  }

  public void onStop() {
    super.onStop();
    Logger.debug(TAG, "onStop()");
  }

  @Override
  public void onDestroyView() {
    // Adapters are detached and the provider listener cleared, so the shared provider no longer
    // posts to this fragment after its views are gone.
    routeListView.setAdapter(null);
    poiListView.setAdapter(null);
    if (saveDataProvider != null) {
      saveDataProvider.changeListener = null;
    }
    if (progressDlg != null) {
      progressDlg.dismiss();
      progressDlg = null;
    }
    super.onDestroyView();
  }

  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.title_btn_left) {
      // Closes this page.
      CC.closeTop();
    } else if (id == R.id.show_poi) {
        showTab(22);
        refreshViews();
    } else if (id == R.id.show_route) {
        showTab(23);
        refreshViews();
    } else if (id == R.id.tag_layout) {
      // The result arrives in onFragmentResult with request code 1000.
      startFragmentForResult(TagEditFragment.class, 1000);
    } else if (id == R.id.sync_btn) {
      // arg1 stays 0, so the handler syncs without the merge check unless it has to log in first.
      handler.obtainMessage(20481).sendToTarget();
      boolean isLogin = true;
      // isLogin and isBindingMobile record whether the account uid and the bound mobile are
      // non-empty strings.
      if (!"".equals(CC.getAccount().getUid()))
        isLogin = true;
      else
          isLogin = false;
      boolean isBindingMobile = true;
      if (!"".equals(CC.getAccount().getBindingMobile()))
        isBindingMobile = true;
      else
          isBindingMobile = false;
      JSONObject logParams = new JSONObject();
      try
      {
        logParams.put("isLogin", isLogin);
        logParams.put("isBindingMobile", isBindingMobile);
      }
      catch (Exception e)
      {
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
    }
  }

  /**
   * Run once the merge prompt is resolved, so the tab is shown after any merge.
   */
  interface OnCompleteListener
  {
    void onComplete();
  }
}
