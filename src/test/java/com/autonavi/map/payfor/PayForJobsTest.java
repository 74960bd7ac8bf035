package com.autonavi.map.payfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.navidata.AutoNaviDataResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A pay-for claim as the navigation end page opens it (ApplyPayForTypeChooseFragment with the
 * trip's record): a wrong destination with a description reaches the claim result; an empty
 * description is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayForJobsTest {

    @Before
    public void setUp() {
        StartTest.startToHome();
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
        ((EditText) view(R.id.edt_pay_for_description)).setText("入口在北侧");
        view(R.id.btn_pay_for_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ApplyPayForResultFragment);
    }

    @Test
    public void emptyDescriptionIsRefused() {
        view(R.id.btn_pay_for_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ApplyPayForFragment);
    }
}
