/*
 * Opens real-scene photo pages through the RealScenePictureDetail scheme or life code 34, then
 * checks the photo, owner, like count, profile, area list and photo map against AppServer's data.
 * The publish test fakes a GPS location and camera permission, plays the camera app by writing a
 * JPEG where the capture intent asks, and checks the uploaded bytes in
 * ScenicEndpoints.PHOTO_FILES. signIn installs a proxy account and is also used by
 * LifeSchemeJobsTest. tearDown clears the location singletons and the account after every test.
 */
package com.autonavi.minimap.life.realscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.life.realscene.fragment.RealSceneMainFragment;
import com.autonavi.minimap.life.realscene.view.RealSceneListFragment;
import com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment;
import com.autonavi.minimap.life.realscene.view.RealScenePublishPhotoResultDialog;
import com.autonavi.minimap.life.realscene.view.RealSceneUserInfoFragment;
import com.autonavi.minimap.life.realscene.view.SceneDetailSingleFragment;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import standin.server.ScenicEndpoints;

/** Real-scene photos opened by the app's scheme (openFeature RealScenePictureDetail), answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealSceneJobsTest {

    @BeforeClass
    public static void startServer() {
        // Started once before any test, since every page here loads its photo data.
        AppServer.start();
    }

    /**
     * Up to 200 rounds of advancing the main looper's clock 50 ms and sleeping 50 ms of real time.
     * The final call asserts, so a condition still false fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static String text(int id) {
        return ((TextView) CC.getLastFragment().getView().findViewById(id)).getText().toString();
    }

    /**
     * Builds a new activity on every call. The wait ends once the owner name is non-empty, which
     * the test takes to mean the photo's detail has loaded.
     */
    static void openDetail(String picId) throws Exception {
        Robolectric.buildActivity(NewMapActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://openFeature?featureName=RealScenePictureDetail&picId=" + picId))).setup();
        waitFor(() -> CC.getLastFragment() instanceof SceneDetailSingleFragment
                && text(R.id.scene_image_owner).length() > 0);
    }

    @Test
    public void pictureDetailSchemeShowsThePhotoItsPlaceAndOwner() throws Exception {
        openDetail("p1");
        assertEquals("Walker", text(R.id.scene_image_owner));
        assertEquals("Palace Museum", text(R.id.scene_address_name));
        assertEquals("Meridian Gate at sunrise", text(R.id.scene_image_detail));
    }

    @Test
    public void likingAPhotoCountsItAndTheServerKeepsTheLike() throws Exception {
        openDetail("p5");
        assertEquals("20", text(R.id.scene_image_like_sum));
        CC.getLastFragment().getView().findViewById(R.id.scene_image_like_sum).performClick();
        // The count moves from 20 to 21 as soon as the like is tapped, with no wait.
        assertEquals("21", text(R.id.scene_image_like_sum));
        // The real-time pause gives the like request time to reach the server before a new
        // activity loads p5 again and must read 21 back.
        Thread.sleep(500);
        openDetail("p5");
        waitFor(() -> "21".equals(text(R.id.scene_image_like_sum)));
    }

    @Test
    public void theOwnersIconOpensTheirProfileWithTheirPhotoCount() throws Exception {
        openDetail("p1");
        CC.getLastFragment().getView().findViewById(R.id.scene_image_owner_icon).performClick();
        waitFor(() -> CC.getLastFragment() instanceof RealSceneUserInfoFragment
                && "Walker".equals(text(R.id.real_scene_user_nickname)));
        // The profile opened from p1's owner shows that owner's photo count, 3.
        assertEquals("3", text(R.id.real_scene_user_photo));
    }

    @Test
    public void goingToThePhotosPlaceListsTheAreasAroundIt() throws Exception {
        openDetail("p1");
        CC.getLastFragment().getView().findViewById(R.id.scene_image_go_hear).performClick();
        waitFor(() -> CC.getLastFragment() instanceof RealSceneListFragment);
        // the first area of the photo's city is selected and named in the title
        waitFor(() -> "Dongcheng".equals(text(R.id.title_text_name)));
    }

    @Test
    public void lifeCode34OpensThePhotoMapShowingThePhotosAround() throws Exception {
        StartTest.startToHome();
        CC.getService(IOpenLifeFragment.class).openFragment((NodeFragment) CC.getLastFragment(), 34, null);
        waitFor(() -> CC.getLastFragment() instanceof RealSceneMainFragment);
        // The overlay is read by reflection from the page's realSceneOverlay field, then polled
        // until the photos around have been added to it.
        final BasePointOverlay overlay = ReflectionHelpers.getField(CC.getLastFragment(), "realSceneOverlay");
        waitFor(() -> overlay.getAllItem().size() > 0);
    }

    @After
    public void tearDown() {
        // The fix and the signed-in user would stay for the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        // Like the location instrument, this singleton is set to null by reflection so the next
        // test does not find the instance this one used.
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        CC.Ext.getAccountProvider().setRealProvider(null);
    }

    @Test
    public void aPhotoTakenFromTheProfileIsPublishedOnceSignedIn() throws Exception {
        // The camera opens only with GPS on; the upload says where it is sent from.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        Context app = RuntimeEnvironment.getApplication();
        // Fine location and camera permissions are granted on the application, and external
        // storage is reported as mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS reading with 10 m accuracy, stamped with the current wall time and elapsed
        // realtime.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.913);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The reading is delivered only after the GPS provider has been enabled.
        shadowOf(lm).simulateLocation(fix);

        openDetail("p1");
        CC.getLastFragment().getView().findViewById(R.id.scene_image_owner_icon).performClick();
        waitFor(() -> CC.getLastFragment() instanceof RealSceneUserInfoFragment);
        Activity activity = CC.getLastFragment().getActivity();
        CC.getLastFragment().getView().findViewById(R.id.get_photo).performClick();
        // The profile's photo button must have started an image-capture intent for a result, which
        // is taken here instead of launching a camera.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes the picture where it is asked to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 64×48 JPEG at quality 90 to the path in EXTRA_OUTPUT, as a camera app
        // would.
        FileOutputStream out = new FileOutputStream(output.getPath());
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result is RESULT_OK with null data, so the page has to find the picture at the path
        // it chose itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> CC.getLastFragment() instanceof RealScenePhotoPublishFragment);
        NodeFragment publish = (NodeFragment) CC.getLastFragment();
        final LinearLayout photos = (LinearLayout) CC.getLastFragment().getView().findViewById(R.id.photo_grid);
        // Polled until the publish page shows exactly one thumbnail with a decoded drawable.
        waitFor(() -> photos.getChildCount() == 1 && ((ImageView) photos.getChildAt(0)).getDrawable() != null);

        ((TextView) CC.getLastFragment().getView().findViewById(R.id.content_edit)).setText("Morning at the gate");
        // Logged out, sending asks for a login that does not happen: nothing is published.
        CC.getLastFragment().getView().findViewById(R.id.send_tv).performClick();
        // A fixed ten rounds rather than waitFor, because the expected outcome is that nothing
        // changes and there is no condition to wait for.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(CC.getLastFragment() instanceof RealScenePhotoPublishFragment);
        // Signed in, the same send must now reach the result dialog.
        signIn();
        CC.getLastFragment().getView().findViewById(R.id.send_tv).performClick();
        waitFor(() -> CC.getLastFragment() instanceof RealScenePublishPhotoResultDialog);
        assertEquals("Published", text(R.id.result_title));
        // The scaled picture itself reached the server.
        byte[] picture = Files.readAllBytes(new File((String) ReflectionHelpers.getField(publish, "photoFilePath")).toPath());
        assertTrue(ScenicEndpoints.PHOTO_FILES.values().stream().anyMatch(b -> Arrays.equals(picture, b)));
    }

    /**
     * The proxy answers true for isLogin and "u1001" for getUid, an empty string for any other
     * String method, and false for boolean methods. Every other method gets null, which throws
     * NullPointerException on unboxing for any other primitive return type, such as int. The
     * provider returns this one account and ignores setRealProvider calls made on it.
     */
    public static void signIn() {
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, (proxy, m, args) -> {
                    if (m.getName().equals("isLogin")) {
                        return true;
                    }
                    if (m.getReturnType() == String.class) {
                        return m.getName().equals("getUid") ? "u1001" : "";
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        CC.Ext.getAccountProvider().setRealProvider(new Account.Provider() {
            @Override
            public Account getAccount() {
                return account;
            }

            @Override
            public void setRealProvider(Account.Provider provider) {
            }
        });
    }
}
