package com.autonavi.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.autonavi.common.CC;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.minimap.custom.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: SplashActivity with permissions granted shows the agreement; agreeing
 * starts NewMapActivity, which shows the home page DefaultFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the condition holds (about five seconds at most), then asserts it. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** Launches SplashActivity, agrees, and starts the NewMapActivity it asks for. */
    public static NewMapActivity startToHome() {
        Application app = RuntimeEnvironment.getApplication();
        // A returning user: the first start's guide pages (StartJobsTest) stay out of the way.
        app.getSharedPreferences("SharedPreferences", 0).edit().putBoolean("is_launched", true).commit();
        return launchToHome();
    }

    /** Launches SplashActivity, agrees, and starts the NewMapActivity it asks for. */
    static NewMapActivity launchToHome() {
        return agreeToHome(launchToAgreement());
    }

    /** Launches SplashActivity with its permissions granted; returns the agreement it shows. */
    static AlertDialog launchToAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        return agreement;
    }

    /** Agrees, and starts the NewMapActivity that the splash asks for. */
    static NewMapActivity agreeToHome(AlertDialog agreement) {
        Application app = RuntimeEnvironment.getApplication();
        String agree = app.getString(R.string.agree_dial);
        // The agreement's builder swaps the button slots, so the button is found by its text.
        Button button = agreement.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (!agree.equals(String.valueOf(button.getText()))) {
            button = agreement.getButton(DialogInterface.BUTTON_POSITIVE);
        }
        button.performClick();
        ShadowLooper.idleMainLooper();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull("NewMapActivity started", main);
        assertEquals(NewMapActivity.class.getName(), main.getComponent().getClassName());
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void splashAgreementReachesHomePage() {
        NewMapActivity activity = startToHome();
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        DefaultFragment home = (DefaultFragment) CC.getLastFragment();
        assertTrue(home.isAdded());
        assertNotNull(home.getView().findViewById(R.id.head_search_main));
        assertTrue(CC.isDefaultFragment());
        assertEquals(activity.getMapContainer(), home.getMapContainer());
        // The splash's delayed message opens no second main activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
