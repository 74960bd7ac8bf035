/*
 * View contract the cinema list presenter drives: it receives a movie, a search result, its title
 * and cinema groups, and toggles loading and error states.
 */
package unnamed;

import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.util.List;

/**
 * 影院列表
 */
public interface CinemaListView extends BaseView {

    void showMovieEntity(MovieEntity movie);

    void setRemains(String remains);

    void showCinemaGroups(List<CinemaGroupEntity> cinemaGroups);

    void showSearchResult(IAroundCinemaSearchToMapResult result);

    void showResultTitle(IAroundCinemaSearchToMapResult result);

    void showCinemas();

    void hideLoading();

    void showLoadError();

    /**
     * Decides whether the presenter prepends the top-three group.
     */
    boolean isTop3Enabled();
}
