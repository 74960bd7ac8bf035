/*
 * Opens the movie detail fragment for the page's "movieID", wrapped in a MovieEntity stored under
 * INTENT_MOVIE_ENTITY_KEY.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.movie.fragment.MovieDetailFragment;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import org.json.JSONObject;

public class MovieDetailAction extends BaseLifeAction {

    @Override
    public void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods mJsMethods = getJsMethods();
        if (mJsMethods != null) {
            String movieId = jsonObject.optString("movieID");
            // optString returns "" for a missing key, so no fragment opens in that case.
            if (!"".equals(movieId)) {
                MovieEntity movieEntity = new MovieEntity();
                movieEntity.setId(movieId);
                // Every request passes a fixed 10 to setScreennum.
                movieEntity.setScreennum(10);
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putObject("INTENT_MOVIE_ENTITY_KEY", movieEntity);
                mJsMethods.mFragment.startFragment(MovieDetailFragment.class, fragmentBundle);
            }
        }
    }
}
