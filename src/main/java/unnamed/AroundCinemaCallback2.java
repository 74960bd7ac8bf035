/*
 * Handles the result of a nearby-cinema search by closing the progress dialog of the given manager
 * and opening the nearby cinema list page with the result. Both fields must be set before a result
 * arrives; on error the dialog is only closed, with no message.
 */
package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.movie.fragment.AroundCinemaFragment;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;

/**
 * 附近影院搜索回调
 */
public class AroundCinemaCallback2 implements Callback<CinemaSearchResponser>{
	
	/**
	 * Page the cinema list is started from; callback dereferences it, so it must be set first.
	 */
	NodeFragment fragment;

	/**
	 * Manager whose progress dialog is closed on both success and error.
	 */
	MovieSearchManager manager;

	@Override
	public void callback(CinemaSearchResponser response) {
		MovieSearchManager.dismissProgressOf(manager);
		IAroundCinemaSearchToMapResult result = response.searchResult;
		
		NodeFragmentBundle data = new NodeFragmentBundle();
		
		data.putObject("bundle_key_result", result);
		// false here, whereas MovieSearchManager.searchAroundCinema opens the same page with true.
		data.putBoolean("bundle_key_showtype",false);
		fragment.startFragment(AroundCinemaFragment.class, data);
	}
	
	@Override
	public void error(Throwable e, boolean isCallbackError) {
		MovieSearchManager.dismissProgressOf(manager);
	}

}
