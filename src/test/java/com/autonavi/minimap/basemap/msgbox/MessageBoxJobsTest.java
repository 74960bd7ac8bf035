/*
 * Tests the message box end to end under Robolectric: pulls from the main map, the home page's
 * message bar, reading, withdrawals, and the message page opened by its plugin action. setUp
 * clears the manager's state and deletes every stored record, so each test starts with an empty
 * box. pull calls fetchMessageFromMainMap with a MainMapUpdater and blocks until updateUI has run,
 * then the asserts read what it captured. The cache flag is false where the server's answer is
 * needed and true for later pulls.
 */
package com.autonavi.minimap.basemap.msgbox;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.MessageRecord;
import unnamed.MsgboxManager;

/**
 * The message box as the program reaches it: the main map's pull of new messages (its tip shows
 * the most urgent unread one), reading, and the message page opened by its plugin action.
 * Messages come from the server stand-in (traffic_msgbox.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxJobsTest {

    /**
     * Captures the arguments of the one updateUI call that pull waits for.
     */
    static final class MainMapUpdater implements IMessageBoxManagerProxy.MainMapUIUpdater {
        /**
         * The fields are volatile, so writes made on the thread that calls updateUI are visible to
         * the test thread polling in waitUntil.
         */
        volatile boolean called;
        volatile AmapMessage message;
        volatile ArrayList<AmapMessage> newMessages;

        @Override
        public void updateUI(AmapMessage message, boolean forceClean, int ret, ArrayList<AmapMessage> newMessages) {
            this.message = message;
            this.newMessages = newMessages;
            // called is written last, so once waitUntil sees it true, message and newMessages are
            // already set.
            this.called = true;
        }
    }

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
        // Resetting the singleton and choosing tab 0 stops one test's messages or tab from
        // carrying into the next.
        MessageBoxManager.INSTANCE.reset();
        MessageBoxManager.INSTANCE.setLastTabIdx(0);
        MsgboxManager store = MsgboxManager.getInstance(CC.getApplication());
        // Deleting by category empties the local store, so each category arrives fresh from the
        // server.
        for (MessageRecord record : store.getAll()) {
            store.delete(record.category);
        }
    }


    static MainMapUpdater pull(boolean cache) throws Exception {
        final MainMapUpdater updater = new MainMapUpdater();
        MessageBoxManager.INSTANCE.fetchMessageFromMainMap(0, cache, updater);
        waitUntil(() -> updater.called);
        return updater;
    }

    @Test
    public void mainMapShowsTheMostUrgentUnreadMessageAndTheNextOnceItIsRead() throws Exception {
        MainMapUpdater first = pull(false);
        assertEquals("holiday_traffic", first.message.category);
        // Every message not yet confirmed on the map counts for its red point.
        assertTrue(first.newMessages.size() >= 2);

        MessageBoxManager.INSTANCE.setRead(first.message);
        MainMapUpdater second = pull(true);
        // The start position is in Beijing, so its city message (priority 280) comes before welcome (400).
        assertEquals("bj_activity", second.message.category);
    }

    /** A tip shown on the home map (a tapped place) brings the message bar; tapping the bar reads it. */
    @Test
    public void homePageBarShowsTheMostUrgentMessageAndTappingItReadsIt() throws Exception {
        pull(false);
        DefaultFragment home = (DefaultFragment) CC.getLastFragment();
        // An empty View is enough as the tip. The bar becomes visible later, which is why the next
        // step waits for it.
        home.getTipContainer().showTip(new View(home.getActivity()), 1, null);
        final View bar = home.getView().findViewById(R.id.mapPageUserReportLayout);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("假期高速免费通行，注意错峰出行", ((TextView) bar.findViewById(R.id.msgbox_popup_tv)).getText().toString());

        // The click hides the bar before returning and marks its message read, so the next cached
        // pull moves on to bj_activity.
        bar.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("bj_activity", pull(true).message.category);
    }

    @Test
    public void aCategoryReadBeforeItsMessageArrivesArrivesRead() throws Exception {
        // Marks the category read before any message of it is stored. The pull then skips it, and
        // the stored holiday_traffic message is not unread.
        CC.getService(IMessageBoxManagerProxy.class).setRead("holiday_traffic");
        MainMapUpdater updater = pull(false);
        assertEquals("bj_activity", updater.message.category);
        for (AmapMessage msg : MessageBoxManager.INSTANCE.getAllLocalMessages()) {
            if (msg.category.equals("holiday_traffic")) {
                assertFalse(msg.unread);
            }
        }
    }

    /** A message the server withdraws on a later pull ("ope":"delete") leaves the stored box too. */
    @Test
    public void aWithdrawnMessageLeavesTheBox() throws Exception {
        pull(false);
        // Queues a delete for the welcome category, which the second pull delivers.
        TrafficEndpoints.MORE_MESSAGES.add(new JSONObject().put("category", "welcome").put("ope", "delete"));
        try {
            pull(false);
        } finally {
            // Cleared in finally, because MORE_MESSAGES is static and would otherwise reach later
            // tests even if the pull failed.
            TrafficEndpoints.MORE_MESSAGES.clear();
        }
        for (AmapMessage msg : MessageBoxManager.INSTANCE.getAllLocalMessages()) {
            assertFalse(msg.category.equals("welcome"));
        }
    }

    @Test
    public void pluginActionOpensTheMessagePageWithTheMessagesOfItsTab() throws Exception {
        pull(false);
        CC.startFragment(new NodeFragmentBundle("plugin.minimap.MsgBox", "com.autonavi.minimap.custom"));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof MessageBoxMainPage);
        MessageBoxMainPage page = (MessageBoxMainPage) CC.getLastFragment();
        assertEquals("消息", ((TextView) page.getView().findViewById(R.id.title_text_name)).getText().toString());
        ListView list = (ListView) page.getView().findViewById(R.id.main_listview);
        assertNotNull(list.getAdapter());
        // Tab 0 shows only the welcome message.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("welcome", ((AmapMessage) list.getAdapter().getItem(0)).category);

        page.refreshTab(1);
        // The list view is looked up again after refreshTab before its adapter is read.
        list = (ListView) page.getView().findViewById(R.id.main_listview);
        assertEquals("holiday_traffic", ((AmapMessage) list.getAdapter().getItem(0)).category);
    }
}
