/*
 * Shows a paged, pull-to-refresh list of articles for one category, whose id and list of all
 * categories come from the fragment arguments. Pulling down or pressing reload restarts at page 1,
 * and pulling up asks for the page held in pageNum. Each request goes through CC.get with a
 * DrivePageListRequestCallback that holds the fragment only weakly and writes the parsed items
 * back into the shared items list. For category "0", a page-1 reply also replaces the local cache
 * table, so the next open of that category shows cached items before the network answers. Tapping
 * an item opens a detail page whose URL is built from the item link, the category and the latest
 * position.
 */
package com.autonavi.minimap.basemap.drivepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.DrivePageCacheDao;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.drivepage.network.DrivePageListRequestParam;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArticleParser;
import unnamed.BannerAdapter;
import unnamed.BannerItem;
import unnamed.DrivePageCacheEntity;
import unnamed.DrivePageCacheHolder;
import unnamed.TagItem2;

public class DrivePageListFragment extends NodeFragment
    implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

  private PullToRefreshListView listView;
  private View emptyView;
  private View progressLayout;
  private String categoryId;
  /**
   * Next page to ask for on pull-up. requestFirstPage resets it to 1, and the callback raises it
   * by one after each reply that brings at least one item.
   */
  private int pageNum;
  private BannerAdapter adapter;
  /**
   * Handed to the adapter when the adapter is first built. The callback clears this list or
   * appends to it, then calls refreshList to redraw.
   */
  private List<BannerItem> items;
  private List<TagItem2> categories;
  /**
   * Latest request started. Each new request overwrites it, so onPause cancels only the most
   * recent one.
   */
  @Nullable private Callback.Cancelable currentRequest;

  private final AdapterView.OnItemClickListener itemClickListener =
      new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
          Logs.d("DrivePage", "onItemClick()");
          // position 0 is taken by the pull-to-refresh header
          BannerItem item = (BannerItem) adapter.getItem(position - 1);

          JSONObject extraJson = new JSONObject();
          try {
            extraJson.put("itemId", item.key);
            LogManager.actionLogV2("P00061", "B001", extraJson);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          NodeFragmentBundle bundle =
              new NodeFragmentBundle("plugin.minimap.drive.detail", "com.autonavi.minimap.custom");
          // The detail URL appends div, cate_id and, when a position is known, x as longitude and
          // y as latitude to the item link. For example, link?id=7 becomes
          // link?id=7&div=...&cate_id=3&x=116.3&y=39.9.
          String url = item.link + "&div=" + NetworkParam.getDiv();
          url += "&cate_id=" + categoryId;
          GeoPoint geoPoint = CC.getLatestPosition(5);
          if (geoPoint != null) {
            url += "&x=" + geoPoint.getLongitude();
            url += "&y=" + geoPoint.getLatitude();
          }
          bundle.putString("url", url);
          bundle.putBoolean("use_web_title", true);
          bundle.putBoolean("show_bottom_bar", false);
          bundle.putBoolean("show_loading_anim", false);
          bundle.putBoolean("show_right_btn_for_other", true);
          // The category list is passed on as received, so the detail page gets the same
          // categories this fragment was given.
          bundle.putObject("category_list", categories);
          CC.getLastFragment().startFragment(bundle);
        }
      };

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_drive_page_list_fragment, null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.reload_button).setOnClickListener(this);
    listView = (PullToRefreshListView) view.findViewById(R.id.drive_page_list_view);
    // BOTH turns on pull-down, which maps to requestFirstPage, and pull-up, which maps to the next
    // page.
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setOnRefreshListener(this);
    listView.setHeaderTextTextColor(getResources().getColor(R.color.black));
    emptyView = view.findViewById(R.id.empty);
    progressLayout = view.findViewById(R.id.progress_bar_layout);
    listView.setOnItemClickListener(itemClickListener);

    // Without arguments no category is set and no request is made, so the list stays empty.
    NodeFragmentBundle arguments = getNodeFragmentArguments();
    if (arguments != null) {
      categoryId = arguments.getString("category_id");
      categories = (List<TagItem2>) arguments.getObject("category_list");

      items = new ArrayList<>();
      // Only category "0" uses the local cache. Cached items are shown at once, and the first page
      // is still requested; its reply clears them and puts in the fresh items.
      if (categoryId.equals("0")) {
        List<BannerItem> cachedItems = loadCachedItems();
        items.addAll(cachedItems);
        refreshList();
      }

      requestFirstPage();
    }
  }

  /**
   * Builds the adapter from the display metrics on the first call only, then redraws and ends any
   * pull-to-refresh animation. It is called from onResume, after the cache load, and from every
   * callback path except onStart.
   */
  private void refreshList() {
    if (adapter == null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      adapter = new BannerAdapter(getContext(), dm, items);
      listView.setAdapter(adapter);
    }
    adapter.notifyDataSetChanged();
    listView.onRefreshComplete();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.reload_button) {
      requestFirstPage();
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    requestFirstPage();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Uses pageNum as it stands. Since only the callback advances it, two pull-ups before a reply
    // both ask for the same page.
    currentRequest = requestPage(pageNum);
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshList();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (currentRequest != null) {
      currentRequest.cancel();
    }
  }

  /**
   * Reads the cache rows matching the same key filter the callback uses when it clears the cache.
   * Each field of each row is copied into a BannerItem, in query order.
   */
  private List<BannerItem> loadCachedItems() {
    List<BannerItem> items = new ArrayList<>();
    List<DrivePageCacheEntity> entities =
        DrivePageCacheHolder.getInstance(getContext())
            .drivePageCacheDao
            .queryBuilder()
            .where(DrivePageCacheDao.Properties.Key.gt("0"))
            .build()
            .list();
    for (DrivePageCacheEntity e : entities) {
      items.add(
          new BannerItem.Builder()
              .setKey(e.key)
              .setTitle(e.title)
              .setImageUrl(e.imageUrl)
              .setLink(e.link)
              .setAuthor(e.author)
              .setDate(e.date)
              .setCategory(e.category)
              .setDescription(e.description)
              .build());
    }
    return items;
  }

  private void requestFirstPage() {
    // Set before the request, so a page-1 reply with items raises it to 2.
    pageNum = 1;
    currentRequest = requestPage(1);
  }

  private Callback.Cancelable requestPage(int page_num) {
    DrivePageListRequestCallback callback =
        new DrivePageListRequestCallback(page_num, this);
    GeoPoint geoPoint = CC.getLatestPosition(5);
    String cate_id = categoryId;
    // ts is the current time in whole seconds. x and y stay unset when no position is known.
    String ts = String.valueOf(System.currentTimeMillis() / 1000);
    DrivePageListRequestParam req = new DrivePageListRequestParam();
    req.ts = ts;
    req.page_num = page_num;
    req.cate_id = cate_id;
    if (geoPoint != null) {
      req.x = Double.toString(geoPoint.getLongitude());
      req.y = Double.toString(geoPoint.getLatitude());
    }
    return CC.get(callback, req);
  }

  /**
   * Static, and holding the fragment through a WeakReference, so a reply arriving after the
   * fragment is gone does not keep it alive. Every handler returns early in that case.
   */
  static class DrivePageListRequestCallback
      implements Callback<JSONObject>, Callback.ProgressCallback {

    private WeakReference<DrivePageListFragment> fragmentWeakReference;
    private final int mRequestPage;

    private DrivePageListRequestCallback(int requestPage, DrivePageListFragment fragment) {
      mRequestPage = requestPage;
      fragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public void callback(JSONObject o) {
      if (fragmentWeakReference == null) {
        return;
      }
      DrivePageListFragment fragment = fragmentWeakReference.get();
      if (fragment == null) {
        return;
      }

      List<BannerItem> items = ArticleParser.parseArticles(o, fragment.categories);
      // A page-1 reply replaces the list, whether it came from a pull-down, reload or the first
      // load. Any later page is appended.
      if (mRequestPage == 1) {
        if (fragment.categoryId.equals("0")) {
          DrivePageCacheHolder cacheHolder = DrivePageCacheHolder.getInstance(fragment.getContext());
          List<DrivePageCacheEntity> entities = new ArrayList<>();
          for (BannerItem item : items) {
            entities.add(new DrivePageCacheEntity(item.key, item.link, item.imageUrl, item.title, item.author, item.date, item.category, item.description));
          }
          // Old cache rows are deleted before the insert, so the cache holds exactly the newest
          // first page. insertOrReplaceInTx then writes that page in one transaction.
          cacheHolder.drivePageCacheDao.queryBuilder().where(DrivePageCacheDao.Properties.Key.gt("0")).buildDelete().executeDeleteWithoutDetachingEntities();
          cacheHolder.drivePageCacheDao.insertOrReplaceInTx(entities);
        }

        // Cleared only after parsing, so until the page-1 reply arrives the list keeps its cached
        // or earlier contents.
        fragment.items.clear();
      } else {
        // An empty later page means there is nothing more, and a toast says so. pageNum is not
        // raised, so the next pull-up asks for the same page again.
        if (items.isEmpty()) {
          String noMore = CC.getApplication().getString(R.string.no_more);
          ToastHelper.showToast(noMore);
        }
      }
      // For example, page 1 with items makes pageNum 2, and page 2 with items makes it 3. An empty
      // reply leaves pageNum unchanged and attaches emptyView as the list's empty view.
      if (!items.isEmpty()) {
        fragment.pageNum ++;
      } else {
        if (fragment.emptyView != null) {
          fragment.emptyView.setVisibility(View.GONE);
          fragment.listView.setEmptyView(fragment.emptyView);
        }
      }
      fragment.items.addAll(items);
      fragment.progressLayout.setVisibility(View.GONE);
      fragment.refreshList();
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
      if (fragmentWeakReference == null) {
        return;
      }
      DrivePageListFragment fragment = fragmentWeakReference.get();
      if (fragment == null) {
        return;
      }
      // On failure the current items stay in place. Only the progress layout is hidden, the empty
      // view is attached and a network error toast is shown.
      fragment.progressLayout.setVisibility(View.GONE);
      if (fragment.emptyView != null) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.listView.setEmptyView(fragment.emptyView);
      }
      String msg = CC.getApplication().getString(R.string.network_error_message);
      ToastHelper.showToast(msg);

      fragment.refreshList();
    }

    @Override
    public void onStart() {
      if (fragmentWeakReference == null) {
        return;
      }
      DrivePageListFragment fragment = fragmentWeakReference.get();
      if (fragment == null) {
        return;
      }
      // This layout is hidden again in callback, error and onCancelled.
      fragment.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onCancelled() {
      if (fragmentWeakReference == null) {
        return;
      }
      DrivePageListFragment fragment = fragmentWeakReference.get();
      if (fragment == null) {
        return;
      }
      fragment.progressLayout.setVisibility(View.GONE);
      fragment.refreshList();
    }

    @Override
    public String getSavePath() {
      return null;
    }
  }
}
