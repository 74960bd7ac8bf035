/*
 * Drives the weekend pages of the life module end to end under Robolectric, with their data served
 * by the local AppServer. Each test builds a NewMapActivity and opens the life page through the
 * IOpenLifeFragment service with adCode 110000. It then walks from the main page's tag list to one
 * tag's article list and on to an article's detail page, clicking rows and reading the topmost
 * fragment from CC.getLastFragment(). Page loads finish on the main looper after the server
 * replies, so every step waits with waitFor before it reads a list.
 */
package com.autonavi.minimap.life.weekend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.weekend.view.WeekendHappyDetailFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.life.weekend.view.WeekendHappyListByTagFragment;
import com.autonavi.minimap.life.weekend.view.WeekendHappyMainFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.WeekendHappyFavouriteManager;

/** Weekend articles (life code 29: the city's tags, a tag's articles, an article), from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeekendJobsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the whole class; the pages load their tags and articles from this server,
        // so it must be up before any test opens them.
        AppServer.start();
    }

    /**
     * Finds a ListView by id in the topmost fragment's root view; it throws if that fragment has
     * no view yet, so callers check the fragment type first.
     */
    private static ListView list(int id) {
        return (ListView) CC.getLastFragment().getView().findViewById(id);
    }

    /**
     * Polls up to 200 times, running pending main-looper tasks and sleeping 50 ms between checks,
     * which gives a condition about ten seconds; the last call turns a timeout into a failed
     * assertion instead of a silent return.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void weekendHomeListsTheCitysTagsAndATagListsOnlyItsArticlesThere() throws Exception {
        // A fresh activity for each test puts the map home page on top, and the life page opens
        // from that fragment.
        Robolectric.buildActivity(NewMapActivity.class).setup();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("adCode", "110000");
        CC.getService(IOpenLifeFragment.class).openFragment(CC.getLastFragment(), 29, bundle);
        // The instanceof check comes first, so list() runs only once the main page is on top and
        // has a view; a count above zero means the tags have arrived from the server.
        waitFor(() -> CC.getLastFragment() instanceof WeekendHappyMainFragment && list(R.id.weekend_tag_list).getCount() > 0);
        // The city label shows the name for adCode 110000, and that city's data holds two tags
        // with Walks first.
        assertEquals("Beijing", ((TextView) CC.getLastFragment().getView().findViewById(R.id.weekend_city)).getText().toString());
        assertEquals(2, list(R.id.weekend_tag_list).getCount());
        assertEquals("Walks", list(R.id.weekend_tag_list).getItemAtPosition(0));

        // Clicking row 0 opens the article list for the Walks tag, which again loads
        // asynchronously.
        list(R.id.weekend_tag_list).performItemClick(null, 0, 0);
        waitFor(() -> CC.getLastFragment() instanceof WeekendHappyListByTagFragment && list(R.id.weekend_list).getCount() > 0);
        // Only the two articles tagged Walks are listed.
        assertEquals(2, list(R.id.weekend_list).getCount());
        assertEquals("Spring walk in the old hutongs", list(R.id.weekend_list).getItemAtPosition(0));
        assertEquals("Lakeside evening walk", list(R.id.weekend_list).getItemAtPosition(1));

        // Row 1 is the lakeside article; one idle of the main looper is enough here for the detail
        // page to be pushed.
        list(R.id.weekend_list).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CC.getLastFragment() instanceof WeekendHappyDetailFragment);
    }

    @Test
    public void likingAnArticleCountsItAndKeepsItUntilUnliked() throws Exception {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("adCode", "110000");
        CC.getService(IOpenLifeFragment.class).openFragment(CC.getLastFragment(), 29, bundle);
        waitFor(() -> CC.getLastFragment() instanceof WeekendHappyMainFragment && list(R.id.weekend_tag_list).getCount() > 0);
        list(R.id.weekend_tag_list).performItemClick(null, 0, 0);
        waitFor(() -> CC.getLastFragment() instanceof WeekendHappyListByTagFragment && list(R.id.weekend_list).getCount() > 0);
        // "Lakeside evening walk" has 7 likes.
        list(R.id.weekend_list).performItemClick(null, 1, 1);
        // The detail page must be on top before its like counter and like area are looked up.
        waitFor(() -> CC.getLastFragment() instanceof WeekendHappyDetailFragment);
        TextView likes = (TextView) CC.getLastFragment().getView().findViewById(R.id.weekend_i_like_times);
        View like = CC.getLastFragment().getView().findViewById(R.id.weekend_i_like_layout);

        // Each click on the like area toggles it: 7 becomes 8 and article W3 is stored as a
        // favourite, and the next click brings the count back to 7 and removes the favourite.
        like.performClick();
        assertEquals("8", likes.getText().toString());
        assertTrue(WeekendHappyFavouriteManager.getInstance(CC.getApplication()).isFavourite("W3"));
        like.performClick();
        assertEquals("7", likes.getText().toString());
        assertFalse(WeekendHappyFavouriteManager.getInstance(CC.getApplication()).isFavourite("W3"));
    }
}
