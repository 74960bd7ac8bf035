package com.autonavi.minimap.basemap.drivepage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageDetailFragment;
import com.autonavi.minimap.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DrivePageFavouriteHolder;

/**
 * The drive page's article page: its star keeps the article among the favourites and takes it out
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivePageJobsTest {

    @Test
    public void starOfAnArticleAddsAndRemovesTheFavourite() {
        NewMapActivity activity = StartTest.startToHome();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("id", "article-7");
        bundle.putString("url", "about:blank");
        bundle.putString("title", "冬季用车");
        bundle.putString("author", "车生活");
        bundle.putString("push_time", "2024-01-08");
        CC.startFragment(DrivePageDetailFragment.class, bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof DrivePageDetailFragment);
        DrivePageFavouriteHolder favourites = DrivePageFavouriteHolder.getInstance(activity);
        assertNull(favourites.findFavourite("article-7"));

        CC.getLastFragment().getView().findViewById(R.id.header_btn_favourite).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(favourites.findFavourite("article-7"));

        CC.getLastFragment().getView().findViewById(R.id.header_btn_favourite).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(favourites.findFavourite("article-7"));
    }
}
