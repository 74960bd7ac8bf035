/*
 * Robolectric tests that drive the app's page stack through CC. The first test starts ResultPage
 * from the home page and opens AnswerPage from it for a result. When the answer finishes, the
 * result reaches the starter, and starting the home page with another page on top leaves one page
 * in the container. Back on that one page finishes the activity. The second test opens a plugin
 * page by its action. It also checks that starting an action of a package with no loaded module
 * keeps the home page on top and shows an error toast.
 */
package com.autonavi.map.fragmentcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.minimap.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The page stack rules the jobs rest on: results to the starting page, single-task return to the
 * home page, back on the root page, plugin pages by action and plugins that are not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentContainerTest {

    /**
     * Keeps the arguments of its last onFragmentResult call in package-private fields, so the test
     * can read them after the answering page is gone. The fields stay null or zero until a result
     * arrives.
     */
    public static class ResultPage extends NodeFragment {
        Class<? extends NodeFragment> from;
        int code;
        ResultType type;
        NodeFragmentBundle data;

        @Override
        public void onFragmentResult(Class<? extends NodeFragment> fragment, int requestCode, ResultType resultType,
                                     NodeFragmentBundle data) {
            from = fragment;
            code = requestCode;
            type = resultType;
            this.data = data;
        }
    }

    public static class AnswerPage extends NodeFragment {
    }

    @Test
    public void resultGoesBackToStarterAndSingleTaskReturnsHome() {
        NewMapActivity activity = StartTest.startToHome();
        ResultPage starter = (ResultPage) CC.startFragment(ResultPage.class);
        // Request code 7 is the value the starter must see again in its code field once the answer
        // finishes.
        NodeFragment answer = starter.startFragmentForResult(AnswerPage.class, 7);
        assertSame(answer, CC.getLastFragment());
        NodeFragmentBundle data = new NodeFragmentBundle();
        data.putString("k", "v");
        // The result is set before finishFragment, because finishing pops the page and hands the
        // result it holds to the starter.
        answer.setResult(NodeFragment.ResultType.OK, data);
        answer.finishFragment();
        assertSame(starter, CC.getLastFragment());
        assertEquals(AnswerPage.class, starter.from);
        assertEquals(7, starter.code);
        assertEquals(NodeFragment.ResultType.OK, starter.type);
        assertEquals("v", starter.data.getString("k"));

        CC.startFragment(AnswerPage.class);
        // AnswerPage is still on top here. Starting DefaultFragment still leaves exactly one page
        // in the container, as the count of 1 checks.
        NodeFragment home = CC.startFragment(DefaultFragment.class);
        assertTrue(home instanceof DefaultFragment);
        assertSame(home, CC.getLastFragment());
        assertEquals(1, activity.getFragmentContainer().getFragmentCount());

        activity.onBackPressed();
        // Back is handled through the main looper, so the looper is idled before isFinishing is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pluginActionOpensPageAndMissingPluginToasts() {
        StartTest.startToHome();
        Intent web = new Intent("plugin.minimap.ExtendWeb");
        web.setPackage("com.autonavi.minimap.custom");
        web.putExtra("url", "about:blank");
        CC.open(web);
        // The plugin page starts through the main looper; idling lets it reach the top of the
        // stack before its class name is compared.
        ShadowLooper.idleMainLooper();
        assertEquals("com.autonavi.map.fragment.ExtendWebViewFragment", CC.getLastFragment().getClass().getName());

        CC.getLastFragment().finishFragment();
        Intent mine = new Intent("plugin.mine.Main");
        mine.setPackage("com.autonavi.mine");
        // The package of this action has no module, as the final getModule null check confirms.
        // The start leaves DefaultFragment on top and shows the open_page_error toast.
        CC.getLastFragment().startFragment(mine);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        assertEquals(CC.getApplication().getString(R.string.open_page_error), ShadowToast.getTextOfLatestToast());
        assertNull(com.autonavi.plugin.PluginManager.getModule("com.autonavi.mine"));
    }
}
