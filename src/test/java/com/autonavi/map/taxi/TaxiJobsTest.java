/*
 * The taxi-ordering flow of NewMapActivity is tested from its launcher intent onward. The tests
 * cover the vacant-taxi count, the declaration and SMS phone check, the order form, cancelling and
 * history, a driver taking the order, rating, payment and an order by voice. setUp starts
 * AppServer, clears the locator singletons, opens the home page and simulates a current network
 * fix; tearDown clears the singletons again. Agreement, saved mobiles and the paid flag live in
 * static state in TaxiCaller and PayHelper, so tests set what they need first. Several tests stop
 * AppServer midway to check how failures are handled.
 */
package com.autonavi.map.taxi;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import standin.server.NetworkEndpoints;
import standin.server.ServicesEndpoints;
import unnamed.PayHelper;
import unnamed.TaxiCaller;
import unnamed.TaxiOrderHelper;

/**
 * Taxi ordering as the program opens it: the launcher's quick-taxi shortcut (INTENT_ACTION_TAXISHORT)
 * shows the taxi map, which lists the vacant taxis the server finds around the position; calling
 * one asks for the declaration and a verified phone first.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxiJobsTest {
    /**
     * The home activity from setUp. openFromShortcut delivers the taxi intent to this activity.
     */
    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        // The locator singletons outlive a test's application: a fresh one reads this test's fixes.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        activity = StartTest.startToHome();
        Context app = RuntimeEnvironment.getApplication();
        // Fine-location permission is granted and the network provider enabled, the provider the
        // fix below is reported on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix has
        // no age on either clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A fresh fix: the taxi map asks for one at most 5 s old.
        shadowOf(lm).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        // This test's fix would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }


    private TaxiMapFragment openFromShortcut() {
        Intent shortcut = new Intent("INTENT_ACTION_TAXISHORT");
        // onNewIntent is protected in Activity, so it is called by reflection. The looper is then
        // idled so the posted switch to the taxi map happens before the type check.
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
                // The expected text is ServicesEndpoints.VACANT_COUNT followed by the unit text.
                // The count arrives asynchronously, so the test polls instead of asserting once.
                return (ServicesEndpoints.VACANT_COUNT + "辆出租车").equals(String.valueOf(count.getText()));
            }
        });
    }

    @Test
    public void callingATaxiAsksForTheDeclarationAndAVerifiedPhone() throws Exception {
        TaxiMapFragment taxi = openFromShortcut();
        // Nothing has agreed to the declaration yet, so the taxi button first shows the
        // declaration dialog. Confirming it must record the agreement in TaxiCaller before the
        // page moves on.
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
        // This asks the server to send a code to the typed number. The test waits for the success
        // toast before typing a code, so the server already holds a code for this mobile.
        verify.getView().findViewById(R.id.btn_verifi).performClick();
        waitUntil(() -> "申请验证码成功，请等待短信提示".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server sent by SMS.
        ((TextView) verify.getView().findViewById(R.id.edtVerify)).setText(ServicesEndpoints.codeFor(mobile));
        // The title's right button submits the code. A correct code moves on to the order form.
        verify.getView().findViewById(R.id.title_btn_right).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CC.getLastFragment() instanceof TaxiOrderFragment;
            }
        });
        // Kept where the route pages' taxi button reads it, so they skip the verification.
        assertEquals(mobile, TaxiOrderHelper.getSavedMobile());
    }

    @Test
    public void aWrongCodeKeepsThePhoneUnverified() throws Exception {
        // The declaration is agreed beforehand, so the taxi button skips its dialog. With no saved
        // mobile, the button goes straight to verification.
        TaxiCaller.agreeDeclare();
        openFromShortcut().getView().findViewById(R.id.btn_taxi).performClick();
        ShadowLooper.idleMainLooper();
        final TaxiVerifyCodeFragment verify = (TaxiVerifyCodeFragment) CC.getLastFragment();
        ((TextView) verify.getView().findViewById(R.id.edtPhone)).setText("13800138001");
        verify.getView().findViewById(R.id.btn_verifi).performClick();
        ((TextView) verify.getView().findViewById(R.id.edtVerify)).setText("x");
        verify.getView().findViewById(R.id.title_btn_right).performClick();
        // There is no change to wait for here. The test runs the looper 40 times with 25 ms
        // pauses, about one second in all, so a late answer has time to move the page before the
        // checks.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(CC.getLastFragment() == verify);
        // An empty mobile in TaxiCaller shows the number was not stored.
        assertEquals("", TaxiCaller.getMobile());
    }

    /** Fills the order form the verified phone opens and sends it; the taxi map then waits for a driver. */
    private TaxiMapFragment placeOrder() throws Exception {
        // The declaration is agreed and the mobile saved, so the taxi button opens the order form
        // directly instead of the verification page.
        TaxiCaller.agreeDeclare();
        TaxiCaller.saveMobile("13800138002");
        TaxiCaller.saveLastMobile("13800138002");
        openFromShortcut().getView().findViewById(R.id.btn_taxi).performClick();
        ShadowLooper.idleMainLooper();
        final TaxiOrderFragment order = (TaxiOrderFragment) CC.getLastFragment();
        // The form fills in the saved mobile after it opens. Waiting for that number means the
        // form is ready before the start and end are typed.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13800138002".equals(((TextView) order.getView().findViewById(R.id.edit_mobile)).getText().toString());
            }
        });
        ((TextView) order.getView().findViewById(R.id.edit_start)).setText("天安门");
        ((TextView) order.getView().findViewById(R.id.edit_end)).setText("王府井");
        // Submitting returns to the taxi map, whose title switches to the waiting text checked
        // below.
        order.getView().findViewById(R.id.title_btn_right).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CC.getLastFragment() instanceof TaxiMapFragment;
            }
        });
        TaxiMapFragment taxi = (TaxiMapFragment) CC.getLastFragment();
        assertEquals("等待司机接单", ((TextView) taxi.getView().findViewById(R.id.title_text_name)).getText().toString());
        return taxi;
    }

    @Test
    public void anOrderThatCannotBeSentClosesItsDialogAndSaysSo() throws Exception {
        TaxiCaller.agreeDeclare();
        TaxiCaller.saveMobile("13800138004");
        TaxiCaller.saveLastMobile("13800138004");
        openFromShortcut().getView().findViewById(R.id.btn_taxi).performClick();
        ShadowLooper.idleMainLooper();
        final TaxiOrderFragment order = (TaxiOrderFragment) CC.getLastFragment();
        waitUntil(() -> "13800138004".equals(((TextView) order.getView().findViewById(R.id.edit_mobile)).getText().toString()));
        ((TextView) order.getView().findViewById(R.id.edit_start)).setText("天安门");
        ((TextView) order.getView().findViewById(R.id.edit_end)).setText("王府井");
        // The server is stopped after the form is ready but before it is sent, so only the order
        // request fails.
        AppServer.stop();
        order.getView().findViewById(R.id.title_btn_right).performClick();
        waitUntil(() -> "提交订单失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown while sending is closed on failure, and the form stays on top so the
        // user can retry.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CC.getLastFragment() == order);
    }

    @Test
    public void aPlacedOrderCanBeCancelledAndShowsInTheHistory() throws Exception {
        final TaxiMapFragment taxi = placeOrder();
        // The cancel button asks for confirmation. Pressing its negative button cancels the order,
        // as the title returning to the plain taxi-map text shows.
        taxi.getView().findViewById(R.id.btnCanOrderTaxi).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "出租车".equals(((TextView) taxi.getView().findViewById(R.id.title_text_name)).getText().toString());
            }
        });
        // After the cancel, the vacant-taxi panel is visible again.
        assertEquals(View.VISIBLE, taxi.getView().findViewById(R.id.vacant_layout).getVisibility());

        // The title's right button opens the order history, which lists the cancelled order.
        taxi.getView().findViewById(R.id.doconfirmmappoint).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TaxiOrderHistoryFragment);
        final TextView count = (TextView) CC.getLastFragment().getView().findViewById(R.id.txtHisOrderCount);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pattern accepts a count of 1 or more with no leading zero. "共1个" passes,
                // while "共0个" never does.
                return String.valueOf(count.getText()).matches("共[1-9]\\d*个");
            }
        });

        // The history's quick-taxi button gives the launcher the shortcut that opens the taxi map.
        CC.getLastFragment().getView().findViewById(R.id.btnAddShort).performClick();
        Intent shortcut = null;
        // Every broadcast the app sent is scanned, and the last INSTALL_SHORTCUT one wins. The
        // intent inside it must carry the same action and activity that openFromShortcut uses.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertEquals("INTENT_ACTION_TAXISHORT", shortcut.getAction());
        assertEquals(NewMapActivity.class.getName(), shortcut.getComponent().getClassName());
    }

    @Test
    public void aDriverTakesTheOrderAndTheRideIsRated() throws Exception {
        final TaxiMapFragment taxi = placeOrder();
        // The server gives the order to a driver after a few seconds; the map polls every 5 s.
        Thread.sleep(3500);
        final TextView driver = (TextView) taxi.getView().findViewById(R.id.text_name);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return taxi.getView().findViewById(R.id.driver_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(driver.getText().toString().startsWith("Driver T"));

        taxi.getView().findViewById(R.id.txt_comment).performClick();
        // Tapping textView1 in the rating dialog sends the rating. The success toast confirms the
        // server took it.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aTakenOrderIsPaidOnlyWhenThePaymentServiceSaysSo() throws Exception {
        final TaxiMapFragment taxi = placeOrder();
        Thread.sleep(3500);
        final View payLayout = taxi.getView().findViewById(R.id.linearlayoutPay);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return payLayout.getVisibility() == View.VISIBLE;
            }
        });
        TextView fee = (TextView) taxi.getView().findViewById(R.id.edtFee);
        View pay = taxi.getView().findViewById(R.id.btnPay);
        // 0.001 is below the 0.01 minimum. The toast is checked right after the click, so the
        // rejection happens before any request.
        fee.setText("0.001");
        pay.performClick();
        assertEquals("请输大于0.01元的金额", ShadowToast.getTextOfLatestToast());

        // 25.5 passes the minimum. With PayHelper's test flag still false the service answers
        // unpaid, and the payment panel stays visible.
        fee.setText("25.5");
        pay.performClick();
        // The payment service answers unpaid: the order stays to be paid.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未支付".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.VISIBLE, payLayout.getVisibility());
        // With no server to answer, the pay dialog closes and the user is told.
        AppServer.stop();
        // With the server stopped, the same click must close the pay dialog and show
        // network_error_message. The server is restarted right after for the final payment.
        pay.performClick();
        waitUntil(() -> taxi.getString(R.string.network_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        AppServer.start();

        // The flag makes the payment service report the order paid. It is cleared in finally, so a
        // failed wait does not leave later tests seeing paid orders.
        PayHelper.setPaidForTest(true);
        try {
            pay.performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "订单详情".equals(((TextView) taxi.getView().findViewById(R.id.title_text_name)).getText().toString());
                }
            });
        } finally {
            PayHelper.setPaidForTest(false);
        }
        assertEquals(View.GONE, payLayout.getVisibility());
        // The paid amount is shown exactly as typed, and the payment panel is gone.
        assertEquals("25.5", ((TextView) taxi.getView().findViewById(R.id.txtPayFee)).getText().toString());
    }

    @Test
    public void holdingTheVoiceButtonOrdersATaxiWithTheRecording() throws Exception {
        TaxiCaller.agreeDeclare();
        TaxiCaller.saveMobile("13800138003");
        TaxiCaller.saveLastMobile("13800138003");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final TaxiMapFragment taxi = openFromShortcut();
        View sound = taxi.getView().findViewById(R.id.btn_sound);
        // A first hold, too short to order, then the real one.
        long first = SystemClock.uptimeMillis();
        // First hold: press, advance the looper 100 ms past the long-press timeout, then release.
        // This hold must not produce an order.
        sound.dispatchTouchEvent(MotionEvent.obtain(first, first, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        sound.dispatchTouchEvent(MotionEvent.obtain(first, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        long down = SystemClock.uptimeMillis();
        // Second hold: this press stays down. It is held past the long-press timeout so recording
        // starts.
        sound.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The microphone fills the recording while the button is held.
        File recording = new File(RuntimeEnvironment.getApplication().getFilesDir(), "taxi/taxi_audio.amr");
        final byte[] voice = {'#', '!', 'A', 'M', 'R', '\n', 4, 0};
        FileOutputStream out = new FileOutputStream(recording);
        out.write(voice);
        out.close();
        // Three seconds pass both in real time and in looper time. This makes the hold count at
        // least 2 s on either clock.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        long up = SystemClock.uptimeMillis();
        // The release uses the second press's down time, so the view sees it as the end of the
        // same gesture.
        sound.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();

        // The recording is offered for listening before it is sent.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The second hold's own seconds, counted although the first hold's count was cut short.
        String seconds = ((TextView) confirm.findViewById(R.id.txtTime)).getText().toString();
        // The last character, a unit, is dropped and the rest parsed as whole seconds. The hold
        // must count at least 2.
        assertTrue(seconds, Integer.parseInt(seconds.substring(0, seconds.length() - 1)) >= 2);
        // Committing sends the order with the recording. The map then shows the waiting title.
        confirm.findViewById(R.id.btnCommit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "等待司机接单".equals(((TextView) taxi.getView().findViewById(R.id.title_text_name)).getText().toString());
            }
        });
        // The recording itself reached the server with the order.
        assertTrue(NetworkEndpoints.TAXI_VOICES.values().stream().anyMatch(v -> Arrays.equals(voice, v)));
    }
}
