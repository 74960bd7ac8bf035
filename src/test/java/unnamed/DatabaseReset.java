package unnamed;

import java.lang.reflect.Field;

/**
 * Robolectric closes the databases after each test while the program's singletons keep them:
 * tests that use the shared database drop those singletons first.
 */
public final class DatabaseReset {

    private DatabaseReset() {
    }

    public static void reset(Class<?>... singletons) throws Exception {
        clear(DatabaseManager.class, "instance");
        clear(DatabaseManager.class, "daoMaster");
        clear(DatabaseManager.class, "daoSession");
        for (Class<?> type : singletons) {
            clear(type, "instance");
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
