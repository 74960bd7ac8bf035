/*
 * Checks that a DownloadApp feature link, received while on Wi-Fi, fetches the file from the
 * AppServer into the app's apk folder and then starts the installer on it. The active network is
 * set to a connected Wi-Fi before the link reaches the home activity. The test then polls started
 * activities until a VIEW intent appears. The saved file takes its name from the URL's last
 * segment, yueyu, and must hold exactly the bytes the server sends.
 */
package com.autonavi.map.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.AppServer;

/**
 * An app download link (openFeature?featureName=DownloadApp, as banners, pushes and the splash ad
 * send it) on Wi-Fi: the user is told the download began, the file arrives from the server and is
 * offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadJobsTest {

    @Test
    public void aDownloadAppLinkOnWifiDownloadsTheApp() throws Exception {
        AppServer server = AppServer.start();
        NewMapActivity activity = StartTest.startToHome();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state CONNECTED, type Wi-Fi, subtype 0, available true and
        // state CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The download address served by the AppServer. Uri.encode below keeps its slashes and
        // colon from splitting the link's own query.
        String url = server.baseUrl() + "ws/mapapi/map/offline/file/voice/yueyu";

        activity.launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "androidamap://openFeature?featureName=DownloadApp&AppName=Yue&DownloadURL=" + Uri.encode(url))));
        // One second of main-looper time lets the link reach the controller and the start toast
        // show before it is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(activity.getString(R.string.app_download_begin) + "Yue", ShadowToast.getTextOfLatestToast());
        String dir = FileUtil.getMapBaseStorage(activity);
        // A storage base under data/data gets the file directly inside it; any other base gets it
        // in the autonavi/apk folder below the base.
        File apk = new File(dir.contains("data/data") ? dir + "yueyu" : dir + "/autonavi/apk/yueyu");
        byte[] expected = "voice pack: Cantonese prompts".getBytes(StandardCharsets.UTF_8);
        Intent install = null;
        // Activities started before the download come first; the installer follows it.
        for (int i = 0; i < 100 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(new String(expected, StandardCharsets.UTF_8), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // No file with the .tmp suffix may remain beside the apk once it has arrived.
        assertFalse(new File(apk.getPath() + ".tmp").exists());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The standard MIME type for an Android package, the type the package installer opens.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
