/*
 * Counts searches per cinema name and city code in the CinemaRecord table. recordAsync wraps the
 * pair in a RecordTask and hands it to BackgroundExecutor, whose thread runs upsertRecord. That
 * method is synchronized on the single instance, so tasks for the same pair look up and write one
 * at a time.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.db.CinemaRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.concurrent.Executor;

/**
 * 电影查询的记录
 *
 */
public final class CinemaRecordManager {

    private static CinemaRecordManager instance;

    private final Executor executor;
    public CinemaRecordDao cinemaRecordDao;

    private CinemaRecordManager() {

        // Each execute call is forwarded to BackgroundExecutor.post, so the caller's thread does
        // no database work.
        this.executor = BackgroundExecutor::post;

        this.cinemaRecordDao = DatabaseManager.getDaoSession().cinemaRecordDao;

    }

    public synchronized static CinemaRecordManager getInstance() {
        if (instance == null) {
            instance = new CinemaRecordManager();
        }
        return instance;
    }

    /**
     * 提供给外部保存记录的方法
     * @param name 查询关键字
     * @param cityCode 查询城市
     */
    public final void recordAsync(String name, String cityCode){

        RecordTask runnable = new RecordTask(name, cityCode);
        executor.execute(runnable);
    }

    final class RecordTask implements Runnable {

        private String name;
        private String cityCode;

        public RecordTask(String name, String cityCode) {
            this.name = name;
            this.cityCode = cityCode;
        }

        @Override
        public final void run() {
            upsertRecord(this.name, this.cityCode);
        }
    }


    /**
     * 添加记录到表
         * @param name
         * @param cityCode
     */
    final synchronized void upsertRecord(String name, String cityCode) {
        QueryBuilder<CinemaRecord> qb = cinemaRecordDao.queryBuilder();

        qb.where(CinemaRecordDao.Properties.Name.eq(name),
                CinemaRecordDao.Properties.CityCode.eq(cityCode));

        CinemaRecord cinemaRecord = null;

        // Each list() call runs the query again; the first matching row is the one that gets
        // counted.
        if (qb.list() != null && qb.list().size() > 0) {
            cinemaRecord = qb.list().get(0);
        }

        // With a null or empty city code nothing is written, whether or not a row exists; a new
        // pair starts at count 1, and an existing one goes up by 1, e.g. 4 becomes 5.
        if ((cinemaRecord == null)
                && !TextUtils.isEmpty(cityCode)) {
            cinemaRecord = new CinemaRecord();
            cinemaRecord.name = name;
            cinemaRecord.cityCode = cityCode;
            cinemaRecord.useCount = 1;
            cinemaRecordDao.insertOrReplace(cinemaRecord);
        } else if (cinemaRecord != null && !TextUtils.isEmpty(cityCode)) {

            int useCount = cinemaRecord.useCount + 1;
            cinemaRecord.useCount = useCount;

            cinemaRecordDao.update(cinemaRecord);
        }
    }
}
