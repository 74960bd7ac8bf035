/*
 * Tests the favourites stores through their static caches. freshStores empties the static maps of
 * PoiStore and FavoriteManager and nulls FavoriteTagStore's instance, so the next getter reads
 * from storage again. Calling it in the middle of a test therefore acts as a restart. The tests
 * check tag grouping after a reload, deletion by name and position, and that no sync task is
 * created without an account.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.TagItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTagStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshStores() throws Exception {
        // Each map is cleared in place rather than replaced, so the field keeps the same map
        // object.
        clearMap(PoiStore.class, "STORES");
        clearMap(FavoriteManager.class, "TAG_LISTS");
        Field tagStore = FavoriteTagStore.class.getDeclaredField("instance");
        tagStore.setAccessible(true);
        tagStore.set(null, null);
    }

    private static void clearMap(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /**
     * All POIs share y 101731; only x and the name tell them apart.
     */
    private static POI poi(String name, int x) {
        POI poi = POIFactory.createPOI();
        poi.setName(name);
        poi.setPoint(new GeoPoint(x, 101731));
        return poi;
    }

    @Test
    public void savedPoisAreGroupedByTagAfterAllAndSurviveARestart() throws Exception {
        FavoriteStore.getInstance(context).addPoint(poi("Cafe", 221010));
        POI park = poi("Park", 221020);
        FavoriteStore.getInstance(context).addPoint(park);
        FavoriteManager.getTagList(context).addTag(new TagItem("weekend"));
        // The tag list is saved before the POI is tagged. Otherwise the tag would not survive the
        // restart check below.
        FavoriteManager.getTagList(context).save();
        FavoriteTagHelper.addTag(park.as(FavoritePOI.class), "weekend");
        // Park is handed to the synchronizer after tagging, so the stored copy carries the tag.
        FavoriteManager.getSynchronizer(context).addPoi(park);

        FavoriteTagStore.getInstance(context).reload();
        // After the reload there are two groups: ALL_TAG first with both POIs, then "weekend" with
        // Park only. "work" is absent because it was never added.
        TagCollection groups = FavoriteTagStore.getInstance(context).tagCollection;
        assertEquals(2, groups.size());
        assertEquals(FavoriteTagStore.ALL_TAG, groups.get(0).getTag());
        assertEquals(2, groups.get(0).getChildItemCount());
        assertEquals("Park", groups.findTag("weekend").getChildItem(0).getName());
        assertNull(groups.findTag("work"));

        // Drops the caches so that what follows is read back from storage.
        freshStores();
        // isSaved matches a new POI with the same name and position.
        assertTrue(FavoriteManager.getInstance().isSaved(poi("Park", 221020)));
        assertEquals(Arrays.asList("weekend"),
                FavoriteManager.getPoiStore(context).pois.get(1).as(FavoritePOI.class).getCustomTags());
        assertEquals(1, FavoriteManager.getTagList(context).tags.size());
    }

    @Test
    public void deletingASavedPoiNeedsItsNameAndPosition() {
        FavoriteStore.getInstance(context).addPoint(poi("Cafe", 221010));
        // The position matches but the name does not, so the Cafe stays saved.
        FavoriteManager.getStorage(context).deletePoi(221010, 101731, "Other");
        assertTrue(FavoriteManager.getInstance().isSaved(poi("Cafe", 221010)));

        FavoriteManager.getStorage(context).deletePoi(221010, 101731, "Cafe");
        assertFalse(FavoriteManager.getInstance().isSaved(poi("Cafe", 221010)));
    }

    @Test
    public void signedOutChangesStartNoAccountSync() {
        // No account is signed in during this test, and createSyncTask returns null.
        assertNull(FavoriteManager.getSynchronizer(context).createSyncTask());
    }
}
