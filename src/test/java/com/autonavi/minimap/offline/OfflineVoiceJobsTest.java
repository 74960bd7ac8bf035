/*
 * Runs the voice pack page end to end in a single test: fresh TtsManager and DownloadManager
 * singletons, AppServer and the home activity, Wi-Fi and free storage, then the tts link through
 * OfflinePagesJobsTest.open. find looks a pack up in DownloadManager.allItems by the subname in
 * key 74, and label reads the btn_down text of that pack's row. The test follows one pack through
 * what its row shows: the download label, the downloaded label after the file is checked, and the
 * in-use label once it is chosen on the downloaded list.
 */
package com.autonavi.minimap.offline;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Fragments.F850_ShowMap;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.AppServer;
import unnamed.DownloadManager;
import unnamed.OfflineDataItem;
import unnamed.TtsManager;

/**
 * A voice pack download from the voice pack page (the app's link featureName=tts): the server's
 * packs are listed, tapping a pack's button on Wi-Fi downloads it, MD5 checked, into its file, and
 * the downloaded pack can be chosen as the navigation voice.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVoiceJobsTest {

    @Test
    public void tappingAVoicePackDownloadsIt() throws Exception {
        // The voice singletons outlive a test's application: fresh ones keep this test's files.
        ReflectionHelpers.setStaticField(TtsManager.class, "instance", null);
        // DownloadManager gets a new instance built through its constructor rather than null,
        // unlike TtsManager.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", ReflectionHelpers.callConstructor(DownloadManager.class));
        AppServer.start();
        NewMapActivity home = StartTest.startToHome();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Free space is registered on the same offline data directory the download writes to.
        ShadowStatFs.registerStats(OfflineDataFileUtil.getCurrentOfflineDataStorage(app), 100000, 50000, 50000);

        OfflinePagesJobsTest.open(home, "tts");
        assertTrue(CC.getLastFragment() instanceof F850_ShowMap);
        // The pack list arrives from the server in the background; the adapter count is awaited on
        // its own because the list view fills after that.
        waitUntil(() -> find("yueyu") != null);
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.f850_voiceList);
        ListAdapter adapter = list.getAdapter();
        waitUntil(() -> adapter.getCount() > 0);
        OfflineDataItem yueyu = find("yueyu");
        // Items are matched by identity, so the button clicked belongs to the exact object find
        // returned.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == yueyu) {
                adapter.getView(i, null, list).findViewById(R.id.btn_cancle).performClick();
            }
        }

        // The wait ends on the downloaded label; the file's bytes are then compared as UTF-8 text,
        // which only a complete download matches.
        waitUntil(() -> "已下载".equals(label(adapter, list, yueyu)));
        assertEquals("voice pack: Cantonese prompts",
                new String(Files.readAllBytes(yueyu.getFile().toPath()), StandardCharsets.UTF_8));
        // A pack that was not tapped still shows the download label.
        assertEquals("下载", label(adapter, list, find("sichuanhua")));

        // Its row on the downloaded page offers it as the navigation voice.
        ListView downloaded = (ListView) CC.getLastFragment().getView().findViewById(R.id.f800_updateList);
        // The downloaded list has its own adapter; the pack's row there offers the navigation
        // voice menu entry.
        for (int i = 0; i < downloaded.getAdapter().getCount(); i++) {
            if (downloaded.getAdapter().getItem(i) == yueyu) {
                OfflinePagesJobsTest.tapMenu(downloaded, i, "使用该导航语音");
            }
        }
        // getCurrentSubname now returns the chosen pack's subname, and its row on the first list
        // switches to the in-use label.
        assertEquals("yueyu", TtsManager.getInstance().getCurrentSubname());
        assertEquals("正在使用", label(adapter, list, yueyu));
    }

    static String label(ListAdapter adapter, ListView list, OfflineDataItem item) {
        // Each row is rendered fresh with a null convertView; null comes back when the item is not
        // in the adapter, which keeps the wait above polling.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == item) {
                return ((TextView) adapter.getView(i, null, list).findViewById(R.id.btn_down)).getText().toString();
            }
        }
        return null;
    }

    static OfflineDataItem find(String subname) {
        // Returns the first item whose key 74 equals subname, or null while the list has not
        // loaded.
        for (OfflineDataItem item : DownloadManager.getInstance().allItems) {
            if (subname.equals(item.getString(74))) {
                return item;
            }
        }
        return null;
    }
}
