package com.autonavi.minimap.basemap.traffic;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.basemap.traffic.inter.ITrafficRequestManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.sdk.http.app.ServerException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.TrafficReportInfo;
import unnamed.TrafficTopData;

/**
 * The traffic top board as the tool box opens it (plugin action plugin.minimap.TrafficBoard):
 * the roads with the most congestion reports first.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficBoardJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        TrafficEndpoints.EVENTS.clear();
        StartTest.startToHome();
    }


    static void reportJam(String road, double lon, double lat) throws Exception {
        TrafficReportInfo report = new TrafficReportInfo();
        report.layerId = "1";
        report.layerTag = "11021";
        report.address = road;
        report.longitude = String.valueOf(lon);
        report.latitude = String.valueOf(lat);
        final Object[] box = new Object[1];
        CC.getService(ITrafficRequestManager.class).uploadTrafficReport(report, new SNSBaseCallback<JSONObject>() {
            @Override
            public void callback(JSONObject data) {
                box[0] = data;
            }

            @Override
            @ServerException.ExceptionType(SNSException.class)
            public void error(ServerException e) {
                box[0] = e;
            }
        });
        waitUntil(() -> box[0] != null);
    }

    @Test
    public void toolBoxOpensTheBoardWithTheMostReportedRoadFirst() throws Exception {
        reportJam("二环路", 116.36, 39.94);
        reportJam("长安街", 116.39, 39.907);
        reportJam("长安街", 116.40, 39.908);

        android.content.Intent intent = new android.content.Intent("plugin.minimap.TrafficBoard");
        intent.setPackage(CC.getApplication().getPackageName());
        CC.startFragment(intent);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TrafficBoardFragment);
        View view = CC.getLastFragment().getView();
        assertEquals(CC.getApplication().getString(R.string.traffic_board_title),
                ((TextView) view.findViewById(R.id.title_text_name)).getText().toString());

        final PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.traffic_topboard_lv);
        waitUntil(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() > 0);
        ListAdapter adapter = list.getListView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals("长安街", ((TrafficTopData.TrafficSegment) adapter.getItem(0)).name);
        assertEquals("二环路", ((TrafficTopData.TrafficSegment) adapter.getItem(1)).name);
    }

    @Test
    public void carViolationPageOpensTheLookupOfTheCity() {
        CC.getService(com.autonavi.minimap.basemap.traffic.inter.ICarILlegalUtil.class).openCarIllegalPage(CC.getLastFragment());
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof com.autonavi.map.fragment.ExtendWebViewFragment);
        String url = CC.getLastFragment().getNodeFragmentArguments().getString("url");
        assertTrue(url, url.startsWith(com.autonavi.sdk.http.app.ConfigerHelper.getInstance().getIllegalUrl() + "&pid=0"));
        assertTrue(url, url.contains("&token="));
    }
}
