/*
 * Checks two storages from StorageFactory on Robolectric. For the custom address storage, a home
 * place written through one object is read back through a newly fetched one. For a named local web
 * storage, writes inside a transaction stay invisible to a freshly fetched storage until commit.
 */
package com.autonavi.common.impl.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.route.inter.ICustomAddressStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeAddressIsKeptAcrossStorageObjects() {
        // Starts with no home place. Each step fetches its storage with a separate call, so the
        // read shows what was stored rather than one object's own field.
        assertNull(StorageFactory.INSTANCE.getKeyValueStorage(ICustomAddressStorage.class, context).getHomePoi());
        StorageFactory.INSTANCE.getKeyValueStorage(ICustomAddressStorage.class, context)
                .setHomePoi(POIFactory.createPOI("Home", new GeoPoint(116.397, 39.908)));

        ICustomAddressStorage again = StorageFactory.INSTANCE.getKeyValueStorage(ICustomAddressStorage.class, context);
        assertEquals("Home", again.getHomePoi().getName());
        // The point read back compares equal to a new one with the same degrees, so the
        // coordinates survive storage.
        assertEquals(new GeoPoint(116.397, 39.908), again.getHomePoi().getPoint());
    }

    @Test
    public void webStorageWritesOnCommit() {
        KeyValueStorage.WebStorage ws = StorageFactory.INSTANCE.getLocalStorage("voice_search", context);
        ws.beginTransaction();
        ws.set("no_result_times", "2");
        // Before commit, a storage fetched under the same name sees no value for the key.
        assertNull(StorageFactory.INSTANCE.getLocalStorage("voice_search", context).get("no_result_times"));
        ws.commit();
        assertEquals("2", StorageFactory.INSTANCE.getLocalStorage("voice_search", context).get("no_result_times"));
    }
}
