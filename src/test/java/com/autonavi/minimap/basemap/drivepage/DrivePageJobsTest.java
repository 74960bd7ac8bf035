package com.autonavi.minimap.basemap.drivepage;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageDetailFragment;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageFavouriteFragment;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageListFragment;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageMainFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.server.AppServer;

import unnamed.DrivePageFavouriteHolder;

/**
 * The drive page: the main page holds a tab and a list page (a child fragment) per category of the
 * server stand-in (car_drive_articles.json); an article opens its page, whose star keeps the
 * article among the favourites ("my favourites" lists it) and takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivePageJobsTest {


    @Test
    public void mainPageListsTheCategoriesAndAnArticleOpensItsPage() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        CC.startFragment(DrivePageMainFragment.class);
        ShadowLooper.idleMainLooper();
        final DrivePageMainFragment page = (DrivePageMainFragment) CC.getLastFragment();
        final ViewPager pager = (ViewPager) page.getView().findViewById(R.id.drive_page_pager);
        // The pager gets its adapter only once the categories have loaded, so the count of three
        // is read after this wait.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The child list fragments appear after the adapter, so the test waits until the child
        // manager holds one.
        waitUntil(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        Fragment first = page.getChildFragmentManager().getFragments().get(0);
        assertTrue(first instanceof DrivePageListFragment);
        // Category "0" holds the four articles of the stand-in, under the list's loading header (row 0).
        final ListView list = ((PullToRefreshListView) first.getView().findViewById(R.id.drive_page_list_view))
                .getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // Position 1 is the first article, just past the header at row 0. Its detail page's url
        // carries that list's cate_id=0.
        list.performItemClick(list, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof DrivePageDetailFragment);
        assertTrue(CC.getLastFragment().getNodeFragmentArguments().getString("url").contains("cate_id=0"));
    }

    @Test
    public void starOfAnArticleAddsAndRemovesTheFavourite() throws Exception {
        NewMapActivity activity = StartTest.startToHome();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("id", "article-7");
        bundle.putString("url", "about:blank");
        bundle.putString("title", "冬季用车");
        bundle.putString("author", "车生活");
        bundle.putString("push_time", "2024-01-08");
        // The detail page takes its article fields straight from the bundle rather than from a
        // list click.
        CC.startFragment(DrivePageDetailFragment.class, bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof DrivePageDetailFragment);
        DrivePageFavouriteHolder favourites = DrivePageFavouriteHolder.getInstance(activity);
        // The favourites must start without article-7, so this test depends on a store that does
        // not already hold it.
        assertNull(favourites.findFavourite("article-7"));

        CC.getLastFragment().getView().findViewById(R.id.header_btn_favourite).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(favourites.findFavourite("article-7"));

        // The drive page's "my favourites" lists it.
        AppServer.start();
        CC.startFragment(DrivePageMainFragment.class);
        ShadowLooper.idleMainLooper();
        final ViewPager pager = (ViewPager) CC.getLastFragment().getView().findViewById(R.id.drive_page_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // title_txt_submit on the main page opens the favourites page.
        CC.getLastFragment().getView().findViewById(R.id.title_txt_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof DrivePageFavouriteFragment);
        ViewGroup list = (ViewGroup) CC.getLastFragment().getView().findViewById(R.id.drive_page_favourite_list);
        // The favourites list is a plain ViewGroup with one child per favourite, so one child
        // means only article-7 is stored.
        assertEquals(1, list.getChildCount());
        assertEquals("冬季用车", ((TextView) list.getChildAt(0).findViewById(R.id.banner_title_tv)).getText().toString());
        CC.getLastFragment().finishFragment();
        ShadowLooper.idleMainLooper();
        // Back on the drive page, which builds its view and asks for the categories again.
        final ViewPager again = (ViewPager) CC.getLastFragment().getView().findViewById(R.id.drive_page_pager);
        waitUntil(() -> again.getAdapter() != null);
        // Finishing the main page returns to the detail page, whose star is then pressed a second
        // time to remove the favourite.
        CC.getLastFragment().finishFragment();
        ShadowLooper.idleMainLooper();

        CC.getLastFragment().getView().findViewById(R.id.header_btn_favourite).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(favourites.findFavourite("article-7"));
    }
}
