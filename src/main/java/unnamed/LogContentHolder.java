/*
 * Lazily creates one shared holder for the log content DAO and reads a bounded batch of logs.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.LogContentDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class LogContentHolder {
    private static LogContentHolder instance;
    public LogContentDao logContentDao;

    private LogContentHolder(Context context) {
        context = context.getApplicationContext();
        logContentDao = DatabaseManager.getDaoSession().logContentDao;
    }

    public synchronized static LogContentHolder getInstance(Context context) {
        if (instance == null) {
            instance = new LogContentHolder(context);
        }

        return instance;
    }

    /**
     * get a part of total logs
     *
     * @param count count
     * @return log list
     */
    public List<LogContent> getRecentLogs(int count) {
        QueryBuilder<LogContent> queryBuilder = logContentDao.queryBuilder();
        // Sorted by Time ascending, so the result holds the earliest logs. For example, count 50
        // with 200 rows returns the 50 oldest, and with 30 rows it returns all 30.
        return queryBuilder.orderAsc(LogContentDao.Properties.Time).limit(count).build().list();
    }
}
