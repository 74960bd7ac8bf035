package com.autonavi.map.payfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.navi.AutoNaviEndFragment;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.tools.AutoNaviEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/**
 * A pay-for claim as the navigation end page opens it (ApplyPayForTypeChooseFragment with the
 * trip's record): a wrong destination with a description reaches the claim result; an empty
 * description is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayForJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome().getSharedPreferences("agree_navi_declare_info", 0).edit()
                .putBoolean("agree_navi_declare", true).commit();
    }

    @After
    public void tearDown() {
        // The navigation's locator would stay the next test's.
        ReflectionHelpers.setStaticField(com.autonavi.sdk.location.LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(com.amap.api.service.LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    /**
     * A drive from 我的位置 to its end: the end page names the start by its address, and its claim button opens the claim.
     * Arrived at the end itself, the end page's walk to it has no path: its own "no result" tip.
     */
    @Test
    public void claimAfterADriveFromMyPositionOpensWithTheStartsAddress() throws Exception {
        POI to = POIFactory.createPOI("王府井百货", new GeoPoint(116.410886, 39.914127));
        to.setId("B000A003");
        // A fix at the end: the engine reports the arrival.
        driveTo(to, new double[] {116.410886, 39.914127});
        StartTest.waitUntil(() -> ReflectionHelpers.getField(CC.getLastFragment(), "payforNaviData") != null);
        StartTest.waitUntil(() -> ShadowToast.showedToast(CC.getApplication().getString(R.string.ic_net_error_noresult)));
        view(R.id.applyPayforError).performClick();
        StartTest.waitUntil(() -> CC.getLastFragment() instanceof ApplyPayForTypeChooseFragment);
        PayforNaviData claim = (PayforNaviData) CC.getLastFragment().getNodeFragmentArguments()
                .getObject(ApplyPayForTypeChooseFragment.naviDataKey);
        assertEquals("北京市中国石化加油站(长安街站)", claim.fromAddress);
    }

    /** Navigates from 我的位置 on 复兴门内大街 to the end, the receiver giving the fixes (lon, lat); returns at the end page. */
    static View driveTo(POI to, double[]... fixes) throws Exception {
        return driveFrom("我的位置", to, fixes);
    }

    /** The same drive from a start of the given name. */
    static View driveFrom(String start, POI to, double[]... fixes) throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putSerializable("StartPOI", POIFactory.createPOI(start, new GeoPoint(116.3605, 39.907)));
        bundle.putSerializable("EndPOI", to);
        CC.getService(IOpenDriveFragment.class).startFragment(null, 2, bundle);
        final AutoNaviFragment navi = (AutoNaviFragment) CC.getLastFragment();
        for (double[] fix : fixes) {
            StartTest.waitUntil(() -> ReflectionHelpers.getField(navi, "pointLists") != null);
            Location at = new Location(LocationManager.GPS_PROVIDER);
            at.setLongitude(fix[0]);
            at.setLatitude(fix[1]);
            at.setSpeed(15);
            AutoNaviEngine.getInstance().onNaviGpsLocationChanged(at);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        StartTest.waitUntil(() -> CC.getLastFragment() instanceof AutoNaviEndFragment
                && ((TextView) view(R.id.naviScore)).getText().length() > 0);
        return CC.getLastFragment().getView();
    }

    /**
     * A drive with a detour counts the way driven before it and scores 90; the next drive, on its route all the way
     * (fixes on the road well inside the leg), scores 100 and offers the claim.
     */
    @Test
    public void aDriveOnItsRouteAfterADetourScores100AndOffersTheClaim() throws Exception {
        POI dongdan = POIFactory.createPOI("东单", new GeoPoint(116.418, 39.908));
        dongdan.setId("B000A83M62");
        // Halfway, then 2 km north of the road, then at the end: 2.5 km and 3.2 km from there.
        View end = driveTo(dongdan, new double[] {116.38925, 39.9075}, new double[] {116.38925, 39.926}, new double[] {116.418, 39.908});
        assertEquals("90", ((TextView) end.findViewById(R.id.naviScore)).getText().toString());
        assertEquals("5.6km", ((TextView) end.findViewById(R.id.runLength)).getText().toString());
        end = driveTo(dongdan, new double[] {116.3791875, 39.907325}, new double[] {116.3993125, 39.907675}, new double[] {116.418, 39.908});
        assertEquals("100", ((TextView) end.findViewById(R.id.naviScore)).getText().toString());
        StartTest.waitUntil(() -> ReflectionHelpers.getField(CC.getLastFragment(), "payforNaviData") != null);
        view(R.id.applyPayforError).performClick();
        StartTest.waitUntil(() -> CC.getLastFragment() instanceof ApplyPayForTypeChooseFragment);
    }

    /** A drive from a start with a name of its own is scored too. */
    @Test
    public void aDriveFromANamedStartIsScored() throws Exception {
        POI dongdan = POIFactory.createPOI("东单", new GeoPoint(116.418, 39.908));
        dongdan.setId("B000A83M62");
        View end = driveFrom("复兴门", dongdan, new double[] {116.3791875, 39.907325}, new double[] {116.3993125, 39.907675}, new double[] {116.418, 39.908});
        assertEquals("100", ((TextView) end.findViewById(R.id.naviScore)).getText().toString());
    }

    void openTheClaimPage() {
        AutoNaviDataResult trip = new AutoNaviDataResult();
        trip.setFromPOI(POIFactory.createPOI("我的位置", new GeoPoint(116.310, 39.908)));
        trip.setToPOI(POIFactory.createPOI("王府井", new GeoPoint(116.410, 39.909)));
        PayforNaviData data = new PayforNaviData(trip, "1767225600");
        data.moneyMaypayed = 20;
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject(ApplyPayForTypeChooseFragment.naviDataKey, data);
        CC.startFragment(ApplyPayForTypeChooseFragment.class, bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ApplyPayForTypeChooseFragment);
        view(R.id.ckb_pay_for_wrongplace).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ApplyPayForFragment);
        assertEquals("王府井", ((TextView) view(R.id.txt_pay_for_destination)).getText().toString());
    }

    static View view(int id) {
        return CC.getLastFragment().getView().findViewById(id);
    }

    @Test
    public void wrongDestinationClaimReachesTheResult() {
        openTheClaimPage();
        ((EditText) view(R.id.edt_pay_for_description)).setText("入口在北侧");
        view(R.id.btn_pay_for_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ApplyPayForResultFragment);
    }

    @Test
    public void emptyDescriptionIsRefused() {
        openTheClaimPage();
        view(R.id.btn_pay_for_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ApplyPayForFragment);
    }
}
