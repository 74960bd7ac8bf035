package com.autonavi.map.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

import standin.server.AppServer;
import standin.server.ServicesEndpoints;
import unnamed.TaxiCaller;

/**
 * Taxi ordering as the program opens it: the launcher's quick-taxi shortcut (INTENT_ACTION_TAXISHORT)
 * shows the taxi map, which lists the vacant taxis the server finds around the position; calling
 * one asks for the declaration and a verified phone first.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxiJobsTest {
    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        activity = StartTest.startToHome();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A fresh fix: the taxi map asks for one at most 5 s old.
        shadowOf(lm).simulateLocation(fix);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private TaxiMapFragment openFromShortcut() {
        Intent shortcut = new Intent("INTENT_ACTION_TAXISHORT");
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, shortcut));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TaxiMapFragment);
        return (TaxiMapFragment) CC.getLastFragment();
    }

    @Test
    public void shortcutShowsTheTaxisAroundThePosition() throws Exception {
        final TextView count = (TextView) openFromShortcut().getView().findViewById(R.id.txtTaxiCount);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (ServicesEndpoints.VACANT_COUNT + "辆出租车").equals(String.valueOf(count.getText()));
            }
        });
    }

    @Test
    public void callingATaxiAsksForTheDeclarationAndAVerifiedPhone() throws Exception {
        TaxiMapFragment taxi = openFromShortcut();
        taxi.getView().findViewById(R.id.btn_taxi).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        assertTrue(declaration.isShowing());
        declaration.findViewById(R.id.confirm).performClick();
        assertTrue(TaxiCaller.isDeclareAgreed());
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TaxiVerifyCodeFragment);

        final TaxiVerifyCodeFragment verify = (TaxiVerifyCodeFragment) CC.getLastFragment();
        final String mobile = "13800138000";
        ((TextView) verify.getView().findViewById(R.id.edtPhone)).setText(mobile);
        verify.getView().findViewById(R.id.btn_verifi).performClick();
        // The code the server sent by SMS.
        ((TextView) verify.getView().findViewById(R.id.edtVerify)).setText(ServicesEndpoints.codeFor(mobile));
        verify.getView().findViewById(R.id.title_btn_right).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CC.getLastFragment() instanceof TaxiOrderFragment;
            }
        });
        assertEquals(mobile, TaxiCaller.getMobile());
    }

    @Test
    public void aWrongCodeKeepsThePhoneUnverified() throws Exception {
        TaxiCaller.agreeDeclare();
        openFromShortcut().getView().findViewById(R.id.btn_taxi).performClick();
        ShadowLooper.idleMainLooper();
        final TaxiVerifyCodeFragment verify = (TaxiVerifyCodeFragment) CC.getLastFragment();
        ((TextView) verify.getView().findViewById(R.id.edtPhone)).setText("13800138001");
        verify.getView().findViewById(R.id.btn_verifi).performClick();
        ((TextView) verify.getView().findViewById(R.id.edtVerify)).setText("x");
        verify.getView().findViewById(R.id.title_btn_right).performClick();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(CC.getLastFragment() == verify);
        assertEquals("", TaxiCaller.getMobile());
    }
}
