/*
 * Deletes every stored favourite row whose IsLike column is false, using a greenDAO delete query
 * on the favourite DAO.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.db.WeekendHappyFavouriteDao;

import de.greenrobot.dao.query.QueryBuilder;

public final class DeleteUnfavouredTask implements Runnable {
    final CityTagPresenter presenter;

    public DeleteUnfavouredTask(CityTagPresenter cityTagPresenter) {
        this.presenter = cityTagPresenter;
    }

    @Override
    public final void run() {
        QueryBuilder<FavouriteEntity> queryBuilder = WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).favouriteDao.queryBuilder();
        queryBuilder.where(WeekendHappyFavouriteDao.Properties.IsLike.eq(false));
        // The delete runs in the database only. Entities already loaded into the DAO's identity
        // scope stay cached.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
