/*
 * Opens the page that lists cinemas for one movie when a cinema search succeeds, passing the
 * search result, the movie entity and a show-type flag of true. A null response and any error are
 * both ignored, and no progress dialog is touched here.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.movie.fragment.CinemaShowByMovieIdFragment;

/**
 * 影院搜索结果回调，打开按电影展示影院的页面
 */
public class CinemaShowByIdCallback implements Callback<CinemaSearchResponser> {

	final MovieSearchManager manager;

	/**
	 * The manager is stored but not read by either callback method.
	 */
	public CinemaShowByIdCallback(MovieSearchManager manager) {

		this.manager = manager;

	}

	@Override
	public void callback(CinemaSearchResponser response) {

		if (response != null) {

			NodeFragmentBundle data = new NodeFragmentBundle();
			data.putObject("bundle_key_result", response.searchResult);
			data.putBoolean("bundle_key_showtype", true);
			data.putObject("bundle_key_entity", response.movieEntity);

			// Started through CC rather than from a given fragment, so the caller needs no page
			// reference.
			CC.startFragment(CinemaShowByMovieIdFragment.class, data);
		}
	}

	@Override
	public void error(Throwable e, boolean isCallbackError) {

	}
}
