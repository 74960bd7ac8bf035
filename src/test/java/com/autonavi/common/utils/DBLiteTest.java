/*
 * Round-trips records through DBLite on Robolectric. It inserts and saves records, reloads them
 * through new objects, then deletes one record and finally the whole store.
 */
package com.autonavi.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBLiteTest {

    @Test
    public void savedRecordsReadBackInTheirOrder() throws Exception {
        // Each new DBLite with the same name reads the same saved data, and loadData runs before
        // any record is read.
        DBLite store = new DBLite(RuntimeEnvironment.getApplication(), null, "route_history_test");
        store.loadData();
        assertEquals(0, store.getRecordSize());
        DBRecordItem older = new DBRecordItem();
        older.setStringValue("routeItemKey", "北京-上海");
        older.setIntValue("type", 2);
        older.setDoubleValue("x", 116.5);
        store.insertRecord(older, 0);
        DBRecordItem newer = new DBRecordItem();
        newer.setStringValue("routeItemKey", "home");
        // Inserting at 0 puts the newer record first, so after the reload index 0 is home.
        store.insertRecord(newer, 0);
        store.saveToDisk();

        DBLite again = new DBLite(RuntimeEnvironment.getApplication(), null, "route_history_test");
        again.loadData();
        assertEquals(2, again.getRecordSize());
        assertEquals("home", again.getRecord(0).getStringValue("routeItemKey", ""));
        assertEquals("北京-上海", again.getRecord(1).getStringValue("routeItemKey", ""));
        // The field type was set with setIntValue, and reading it with getStringValue yields the
        // given default "none".
        assertEquals("none", again.getRecord(1).getStringValue("type", "none"));

        again.deleteRecord(0);
        again.saveToDisk();
        DBLite third = new DBLite(RuntimeEnvironment.getApplication(), null, "route_history_test");
        third.loadData();
        assertEquals(1, third.getRecordSize());
        // After deleteData, the next loadData finds no records.
        third.deleteData();
        third.loadData();
        assertEquals(0, third.getRecordSize());
    }
}
