package com.autonavi.minimap.life.realscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.view.RealSceneListFragment;
import com.autonavi.minimap.life.realscene.view.RealSceneUserInfoFragment;
import com.autonavi.minimap.life.realscene.view.SceneDetailSingleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** Real-scene photos opened by the app's scheme (openFeature RealScenePictureDetail), answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealSceneJobsTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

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
        assertEquals("21", text(R.id.scene_image_like_sum));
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
}
