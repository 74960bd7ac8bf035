/*
 * Presenter that fills a cinema list view from a search result taken from a fragment bundle or
 * delivered by request callbacks. attachView must run first, since every other path writes through
 * the view field. applyResult is the shared step: it shows the result and builds the group list,
 * and the keyword callback reuses it, while the around-cinema callback only switches the view to
 * its cinema display.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表
 */
public final class CinemaListPresenter implements MvpPresenter {

    public CinemaSearchModel model;
    
    public CinemaListView view;
    
    public CinemaListPresenter() {
        model = new CinemaSearchRequester();
    }

    @Override
    public void attachView(BaseView view) {
        // The cast throws ClassCastException if the view passed in is not a CinemaListView.
        this.view = (CinemaListView) view;
    }

    @Override
    public void detachView(boolean causedByRotate) {
    }

    /**
     * 从Bundle中读取电影信息和搜索结果
     */
    public final void loadFromBundle(NodeFragmentBundle params) {
        if (params != null) {
            MovieEntity movie = (MovieEntity) params.get("bundle_key_entity");
            if (movie != null) {
                view.showMovieEntity(movie);
            }
            IAroundCinemaSearchToMapResult result = (IAroundCinemaSearchToMapResult) params.get("bundle_key_result");
            // applyResult ignores a null result, but showResultTitle below is still called with
            // it.
            applyResult(result);
            view.showResultTitle(result);
        }
    }

    public final void applyResult(IAroundCinemaSearchToMapResult result) {
        if (result != null) {
            view.showSearchResult(result);

            // Groups are shown in this order: the top-three group first, when the view enables it
            // and it has at least one cinema, then every underlayer group.
            List<CinemaGroupEntity> cinemaGroups = new ArrayList<CinemaGroupEntity>();

            // 分组
            if (view.isTop3Enabled()) {
                CinemaGroupEntity top3Group = result.getTop3CinemaGroupEntity();
                if (top3Group != null && top3Group.getCinemas().size() > 0) {
                    cinemaGroups.add(result.getTop3CinemaGroupEntity());
                }
            }
            List<CinemaGroupEntity> groups = result.getUnderlayerData();
            if (groups != null && groups.size() > 0) {
                cinemaGroups.addAll(result.getUnderlayerData());
            }
            // With no groups at all, showCinemaGroups is not called.
            if (cinemaGroups.size() > 0) {
                view.showCinemaGroups(cinemaGroups);
            }
        }
    }

    public static class KeywordSearchCallback implements Callback<CinemaSearchResponser> {
        final CinemaListPresenter presenter;

        public KeywordSearchCallback(CinemaListPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void callback(CinemaSearchResponser cinemaSearchResponser) {
            // Loading is hidden before the result is applied, on success and on error alike.
            this.presenter.view.hideLoading();
            this.presenter.applyResult(cinemaSearchResponser.searchResult);
        }

        @Override
        public void error(Throwable throwable, boolean isOnCallback) {
            this.presenter.view.hideLoading();
            this.presenter.view.showLoadError();
        }
    }

    public static class AroundCinemaRequestCallback implements Callback<AroundCinemaResponser> {
        final CinemaListPresenter presenter;

        public AroundCinemaRequestCallback(CinemaListPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void callback(AroundCinemaResponser aroundCinemaResponser) {
            this.presenter.view.hideLoading();
            // Success here only switches the view to its cinema display; the responser's data is
            // not read.
            this.presenter.view.showCinemas();
        }

        @Override
        public void error(Throwable throwable, boolean isOnCallback) {
            this.presenter.view.hideLoading();
            // Errors show a network-error toast instead of the view's load-error state used by the
            // keyword callback.
            ToastHelper.showToast(CC.getApplication().getResources().getString(R.string.life_movie_net_error));
        }
    }
}
