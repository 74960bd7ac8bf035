/*
 * Exercises SavePointManager and BankRecordManager on the shared database. Before each test the
 * database manager and both singletons are reset, so each test opens them fresh. The tests check
 * that saved points are grouped and ordered by time, and that banks are sorted by how often they
 * were used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    @Before
    public void freshDatabase() throws Exception {
        DatabaseReset.reset(SavePointManager.class, BankRecordManager.class);
    }

    @Test
    public void savedPointsOfAGroupComeNewestFirst() {
        SavePointManager manager = SavePointManager.getInstance();
        // The last argument orders a group: 300 comes before 100, and the "work" record is left
        // out of "home".
        manager.savePoint(new FavoriteRecord("user1", "home", "{}", "", "B001", 100L));
        manager.savePoint(new FavoriteRecord("user1", "home", "{}", "", "B002", 300L));
        manager.savePoint(new FavoriteRecord("user1", "work", "{}", "", "B003", 200L));

        List<FavoriteRecord> home = manager.queryByGroup("home");
        assertEquals(2, home.size());
        assertEquals("B002", home.get(0).poiId);
        assertEquals("B001", home.get(1).poiId);

        // Deleting by POI id removes one record; the other "home" record stays.
        manager.deleteById("B002");
        assertNull(manager.loadById("B002"));
        assertEquals(1, manager.queryByGroup("home").size());
    }

    @Test
    public void banksAreSortedByUseThenFirstSeen() {
        BankRecordManager manager = BankRecordManager.getInstance();
        List<String> banks = Arrays.asList("bankA", "bankB", "bankC");
        // This call comes before any usage is recorded, and its result is not used.
        manager.sortByUsage(banks);
        manager.recordUsage("bankC");
        manager.recordUsage("bankC");
        manager.recordUsage("bankB");

        // bankC was used twice, bankB once and bankA never, which gives C, B, A.
        assertEquals(Arrays.asList("bankC", "bankB", "bankA"), manager.sortByUsage(banks));
        // Only the banks passed in are returned, still in order of use.
        assertEquals(Arrays.asList("bankC", "bankA"), manager.sortByUsage(Arrays.asList("bankA", "bankC")));
    }
}
