// Stand-in for the app's own addition to greenDAO's DbUtils (the served greenDAO 1.3.7 has no
// busy-wait open): opens a helper's writable database, waiting while another connection holds
// the file locked. Only the member the app calls.
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbUtils {
    private static final int ATTEMPTS = 10;
    private static final long WAIT_MILLIS = 100;

    public static SQLiteDatabase getWritableDatabaseBusyWait(SQLiteOpenHelper helper) {
        for (int attempt = 1; ; attempt++) {
            try {
                return helper.getWritableDatabase();
            } catch (SQLiteDatabaseLockedException e) {
                if (attempt >= ATTEMPTS) {
                    throw e;
                }
                try {
                    Thread.sleep(WAIT_MILLIS);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
