/*
 * Hosts a strip of article category tabs and a pager with one page per category. On view creation
 * it asks the server for categories, stamped with the current time in seconds. Both the reply and
 * a failure build the tab adapter and pager adapter from one list, falling back to a single tab
 * keyed "0" when no categories arrive. Tabs and pager are kept in step both ways: selecting a page
 * marks its tab and scrolls to it if needed, and tapping a tab scrolls it into view and moves the
 * pager. The title bar's right-hand text opens the favourites fragment.
 */
package com.autonavi.minimap.basemap.drivepage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.drivepage.adapter.DrivePageFragmentAdapter;
import com.autonavi.minimap.basemap.drivepage.network.DrivePageCategoryRequestParam;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DrivePageCategoryResponser;
import unnamed.TagAdapter;
import unnamed.TagItem2;
import unnamed.WrapContentLinearLayoutManager;

public class DrivePageMainFragment extends NodeFragment implements View.OnClickListener {

  ViewPager viewPager;
  RecyclerView tabList;
  /**
   * Null until the category request finishes, which is why the page listener checks it.
   */
  TagAdapter tabAdapter;
  DrivePageFragmentAdapter pagerAdapter;
  private final Handler handler = new Handler();
  WrapContentLinearLayoutManager tabLayoutManager;

  private TextView favoriteText;
  private View leftButton;

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.drive_page_main_fragment, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView title = (TextView) view.findViewById(R.id.title_text_name);
    title.setText(R.string.drive_page_title);

    leftButton = view.findViewById(R.id.title_btn_left);
    leftButton.setOnClickListener(this);

    // The title bar's submit slot is reused as a "my favorites" link, sized in pixels from a
    // dimension resource.
    favoriteText = (TextView) view.findViewById(R.id.title_txt_submit);
    favoriteText.setVisibility(View.VISIBLE);
    favoriteText.setOnClickListener(this);
    favoriteText.setText(R.string.my_favorites);
    favoriteText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimension(R.dimen.font_28));
    favoriteText.setTextColor(getResources().getColor(R.color.drive_page_my_favorites));

    tabList = (RecyclerView) view.findViewById(R.id.drive_page_tab_list);
    getContext();
    tabLayoutManager = new WrapContentLinearLayoutManager();
    tabList.setLayoutManager(tabLayoutManager);
    viewPager = (ViewPager) view.findViewById(R.id.drive_page_pager);
    // Set before any adapter exists; onPageSelected allows for tabAdapter still being null.
    viewPager.setOnPageChangeListener(new PageChangeListener());

    DrivePageCategoryRequestParam request = new DrivePageCategoryRequestParam();
    request.ts = String.valueOf(System.currentTimeMillis() / 1000);
    CC.get(new Callback.PrepareCallback<byte[], DrivePageCategoryResponser>() {

      @Override
      public DrivePageCategoryResponser prepare(byte[] bytes) {
        DrivePageCategoryResponser result = new DrivePageCategoryResponser();
        try {
          result.parser(bytes);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }

        return result;
      }

      @Override
      public void callback(DrivePageCategoryResponser o) {
        List<TagItem2> categories = o.categories;
        tabList.setVisibility(View.VISIBLE);
        // With no categories from the server, a single "all" tab is used, keyed "0", the key for
        // which the list fragment uses its local cache.
        if (categories == null || categories.size() <= 0) {
          categories = new ArrayList<>();
          TagItem2 tagItem = new TagItem2();
          tagItem.tagKey = "0";
          tagItem.text = getString(R.string.all_category);
          categories.add(tagItem);
        }

        tabAdapter = new TagAdapter(getContext(), categories);
        tabAdapter.onItemClickListener = new TabItemClickListener();
        tabList.setAdapter(tabAdapter);
        if (tabAdapter != null) {
          // Marks the first tab and scrolls the strip to the start, matching the pager's first
          // page.
          tabAdapter.setSelected(0);
          tabLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        // Pages come from the same list as the tabs, so tab index i and page index i refer to the
        // same category.
        pagerAdapter = new DrivePageFragmentAdapter(getChildFragmentManager(), categories);
        try {
          viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void error(Throwable ex, boolean isOnCallback) {
        // On failure a new, unparsed responder supplies the categories. If its getCategories gives
        // null or an empty list, the single "all" tab is used; the rest matches callback.
        DrivePageCategoryResponser o = new DrivePageCategoryResponser();
        List<TagItem2> categories = o.getCategories();
        tabList.setVisibility(View.VISIBLE);
        if (categories == null || categories.size() <= 0) {
          categories = new ArrayList<>();
          TagItem2 tagItem = new TagItem2();
          tagItem.tagKey = "0";
          tagItem.text = getString(R.string.all_category);
          categories.add(tagItem);
        }

        tabAdapter = new TagAdapter(getContext(), categories);
        tabAdapter.onItemClickListener = new TabItemClickListener();
        tabList.setAdapter(tabAdapter);
        if (tabAdapter != null) {
          tabAdapter.setSelected(0);
          tabLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        pagerAdapter = new DrivePageFragmentAdapter(getChildFragmentManager(), categories);
        try {
          viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, request);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.title_btn_left) {
      finishFragment();
    } else if (id == R.id.title_txt_submit) {
      // Logs the favourites tap as event B003 before opening the favourites fragment.
      LogManager.actionLogV2("P00061", "B003");
      startFragment(DrivePageFavouriteFragment.class);
    }
  }

  final class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(
        int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
      // 日志
      if (tabAdapter != null
          && tabAdapter.tags != null
          && tabAdapter.tags.size() > position) {
        // The size check keeps a position beyond the tab list from throwing. The tab text is
        // logged under "name" as event B002.
        TagItem2 tag = tabAdapter.tags.get(position);
        if (tag != null) {
          JSONObject extraJson = new JSONObject();
          try {
            extraJson.put("name", tag.text);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          LogManager.actionLogV2("P00061", "B002", extraJson);
        }
      }
      if (tabAdapter != null) {
        tabAdapter.setSelected(position);
      }
      // Scrolls only once the strip has laid out children, and only when the selected tab is
      // outside the visible range. For example, with tabs 0 to 3 visible, selecting 5 puts tab 5
      // at the left edge.
      if (tabLayoutManager.getChildCount() > 0) {
        int lastPosition = tabLayoutManager.findLastVisibleItemPosition();
        int firstPosition = tabLayoutManager.findFirstVisibleItemPosition();
        if (position > lastPosition || position < firstPosition) {
          tabLayoutManager.scrollToPositionWithOffset(position, 0);
        }
      }
    }
  }

  /**
   * Brings the tapped tab into view the same way, then setCurrentItem moves the pager. When the
   * page changes, ViewPager calls onPageSelected, which marks the tab and logs it.
   */
  final class TabItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (tabLayoutManager.getChildCount() > 0) {
        int lastPosition = tabLayoutManager.findLastVisibleItemPosition();
        int firstPosition = tabLayoutManager.findFirstVisibleItemPosition();
        if (position > lastPosition || position < firstPosition) {
          tabLayoutManager.scrollToPositionWithOffset(position, 0);
        }
      }
      viewPager.setCurrentItem(position);
    }
  }
}
