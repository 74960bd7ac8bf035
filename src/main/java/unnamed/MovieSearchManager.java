/*
 * Starts movie and cinema searches and opens the matching pages once results arrive. Most searches
 * pass their request handles to showProgress, which shows one shared dialog whose cancel action
 * cancels those requests. Each request callback calls dismissProgressOf before acting on its
 * result. The movie home search sends three requests whose callbacks each record a keyed entry in
 * one shared map. showMovieHome then waits until all three entries exist before it opens the home
 * page or shows an error toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.model.ILifeToMapResultData;
import com.autonavi.minimap.life.groupbuy.model.GroupBuyOrderSearchToMapResultData;
import com.autonavi.minimap.life.groupbuy.network.param.GroupBuyWrapper;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.movie.fragment.AroundCinemaFragment;
import com.autonavi.map.life.movie.CinemaMapFragment;
import com.autonavi.minimap.life.movie.fragment.MovieHomeFragment;
import com.autonavi.minimap.life.movie.fragment.MovieHotBroadcastFragment;
import com.autonavi.map.life.movie.view.MovieShowingFragment;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.IMovieSearchResult;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电影、影院搜索入口及相关页面跳转
 */
public final class MovieSearchManager {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MovieSearchManager instance = null;
	/**
	 * Read from the plugin application's resources when the class is first loaded; index 0 is also
	 * the fallback message in showProgress.
	 */
	private static final String[] searchHints = {
		PluginManager.getApplication().getString(R.string.life_movie_search_movie), // 搜索电影
		PluginManager.getApplication().getString(R.string.life_movie_search_cinema)  // 搜索影院
	};

	public static MovieSearchManager getInstance() {
		if (instance == null) {
			instance = new MovieSearchManager();
		}
		return instance;
	}

	/**
	 * Created lazily on the first showProgress call that finds an activity, then reused by all
	 * later searches.
	 */
	private ProgressDlg progressDialog;

	private MovieSearchManager() {

	}

	/**
	 * 搜索“热映电影”，成功后打开热映电影页
	 */
	public final Callback.Cancelable searchHotMovies(GeoPoint point) {
		// On success it assumes a non-null response, since searchResult is read without a check.
		Callback<MovieSearchResponser> callback = new Callback<MovieSearchResponser>() {
			@Override
			public void callback(MovieSearchResponser response) {
				dismissProgressOf(MovieSearchManager.this);
				IMovieSearchResult result = response.searchResult;

				NodeFragmentBundle data = new NodeFragmentBundle();

				data.putObject("bundle_key_result", result);
				CC.startFragment(MovieHotBroadcastFragment.class, data);
			}

			@Override
			public void error(Throwable e, boolean isCallbackError) {
				dismissProgressOf(MovieSearchManager.this);
				ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
			}
		};

		// The same handle is put in the dialog's cancel list and returned, so either the caller or
		// the user cancelling the dialog can stop the request.
		Callback.Cancelable cc = MovieCinemaLoader.requestNearbyMovies(point, callback);

		List<Callback.Cancelable> list = new ArrayList<Callback.Cancelable>();
		list.add(cc);
		showProgress(list, searchHints[0]);

		return cc;
	}

	/**
	 * 搜索“电影首页” <br>
	 * 1、发出电影、影院、团购三个请求进行等待结果，其中获取数据成功或失败都通知<br>
	 * 2、通过业务上的key进行区分三个请求结果<br>
	 * 3、当所有的联网请求结果都有返回的时候，进行页面跳转<br>
	 */
	public final void searchMovieHome(final GeoPoint point){

		LogManager.actionLogV2("P00082", "B001");

		// Holds one entry per request under response_grounpbuy, response_movielist and
		// response_arround. Failures store null, so the key still counts toward the three that
		// showMovieHome waits for.
		final Map<String, Object> results = new HashMap<String,Object>();

		final Callback groupbuyCallback = new Callback<GroupBuyResultRequest>() {
			@Override
			public void callback(GroupBuyResultRequest response) {
				results.put("response_grounpbuy",response);
				MovieSearchManager.showMovieHome(MovieSearchManager.this, point,results);
			}
			@Override
			public void error(Throwable e, boolean isCallbackError) {
				results.put("response_grounpbuy",null);
				MovieSearchManager.showMovieHome(MovieSearchManager.this, point,results);
			}
		};

		final Callback movielistCallback = new Callback<MovieSearchResponser>() {
			@Override
			public void callback(MovieSearchResponser response) {
				results.put("response_movielist",response);
				MovieSearchManager.showMovieHome(MovieSearchManager.this, point,results);
			}
			@Override
			public void error(Throwable e, boolean isCallbackError) {
				results.put("response_movielist",null);
				MovieSearchManager.showMovieHome(MovieSearchManager.this, point,results);
			}
		};

		final Callback arroundCallback = new Callback<CinemaSearchResponser>() {
			@Override
			public void callback(CinemaSearchResponser response) {
				results.put("response_arround",response);
				MovieSearchManager.showMovieHome(MovieSearchManager.this, point,results);
			}
			@Override
			public void error(Throwable e, boolean isCallbackError) {
				results.put("response_arround",null);
				MovieSearchManager.showMovieHome(MovieSearchManager.this, point,results);
			}
		};

		// 发出团购请求
		GroupBuyOrderSearchToMapResultData GroupBuyOrderSearchToMapResultData = 
		new GroupBuyOrderSearchToMapResultData("GROUPBUY_DEFAULT_SEARCH_RESULT");
		GroupBuyOrderSearchRequest request = new GroupBuyOrderSearchRequest(GroupBuyOrderSearchToMapResultData);
		String custom = CC.getApplication()
				.getResources().getString(R.string.life_movie_category_equal_movie);
		GroupBuyWrapper params = new GroupBuyWrapper();
		// Without a point the group-buy request is sent with no coordinates.
		if (point != null) {
			DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
			params.longitude = dPoint.x + "";
			params.latitude = dPoint.y + "";
		}
		params.keywords = "";
		params.pagenum = 1;
		params.pagesize = 10;
		params.custom = custom;
		request.setParams(params);
		LifeRequestCallback lifeRequestCallback = 
		new LifeRequestCallback<>(request, groupbuyCallback);
		// An empty loading message is set here; the shared dialog is shown later by showProgress.
		lifeRequestCallback.setLoadingMessage("");
		Callback.Cancelable grounpbuyCb = CC.get(lifeRequestCallback, params);

		// 发出电影请求
		Callback.Cancelable moviesCb = MovieCinemaLoader.requestNearbyMovies(point,movielistCallback);

		// 发出影院请求
		List<Callback.Cancelable> cinemasCb = MovieCinemaLoader.searchNearbyCinemas(point,arroundCallback, false);

		// The group-buy and movie handles are appended to the cinema handle list so that
		// cancelling the dialog stops all three requests.
		cinemasCb.add(grounpbuyCb);
		cinemasCb.add(moviesCb);

		// A null message makes showProgress fall back to the movie search hint.
		showProgress(cinemasCb, null);

	}

	/**
	 * 等待框加载框加载方法
	 * @param list 联网请求列表
	 * @param message 等待框提示信息内容
	 */
	private void showProgress(final List<Callback.Cancelable> list,String message) {

		// Both null and empty strings fall back to the movie search hint.
		if(TextUtils.isEmpty(message)){
			message = searchHints[0];
		}

		// 等待框加载框效果
		if (progressDialog == null) {
			// With no current fragment or no activity the method returns without a dialog, but the
			// requests already sent keep running and their callbacks still close the dialog if one
			// exists.
			Fragment fragment = CC.getLastFragment();
			if (null == fragment) {
				return;
			}

			FragmentActivity activity = fragment.getActivity();
			if (null == activity) {
				return;
			}
			progressDialog = new ProgressDlg(activity, message, "");
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		// The listener is replaced on every call, so cancelling only stops the request list passed
		// in the most recent call.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialog) {
				// Null handles in the list are skipped.
				for(int i = 0, n = list.size(); i < n; i++){
					if (list.get(i) != null) {
						list.get(i).cancel(); // 取消所有联网提交
					}
				}
			}
		});
		progressDialog.show();

	}

	/**
	 * 关闭等待加载框
	 */
	public static void dismissProgressOf(MovieSearchManager msm) {
		msm.dismissProgress();
	}

	/**
	 * 关闭等待加载框
	 */
	private void dismissProgress() {
		// Checking isShowing lets every callback call this safely even if the dialog was never
		// shown or was already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 打开影片排期页
	 * 
	 * @param poi 
	 * @param movieId 电影id
	 * @param cinemaName 影院名称
	 */
	public static void openMovieShowing(NodeFragment from,POI poi, String movieId, String cinemaName) {
		// A null source page means nothing is opened.
		if(from == null)
			return;
		
		NodeFragmentBundle data = new NodeFragmentBundle();
		data.putObject("INTENT_POI_KEY", poi);
		data.putString("INTENT_MOVIE_ID_KEY", movieId);
		data.putString("INTENT_CINEMA_NAME", cinemaName);
		from.startFragment(MovieShowingFragment.class, data);
	}

	/**
	 * 搜索附近影院，成功后打开附近影院列表页
	 */
	public final void searchAroundCinema(GeoPoint point){

		// The final true argument differs from searchMovieHome, which passes false for the same
		// loader call.
		List<Callback.Cancelable> list = MovieCinemaLoader.searchNearbyCinemas(point,new Callback<CinemaSearchResponser>() {
			@Override
			public void callback(CinemaSearchResponser response) {
				dismissProgressOf(MovieSearchManager.this);
				// A null response only closes the dialog, with no page and no toast.
				if(response != null){
					IAroundCinemaSearchToMapResult result = response.searchResult;

					NodeFragmentBundle data = new NodeFragmentBundle();
					data.putObject("bundle_key_result", result);
					data.putBoolean("bundle_key_showtype", true);
					data.putObject("bundle_key_entity",null);
					CC.startFragment(AroundCinemaFragment.class, data);
				}
			}
			@Override
			public void error(Throwable e, boolean isCallbackError) {
				dismissProgressOf(MovieSearchManager.this);
				ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
			}
		}, true);

		showProgress(list, searchHints[1]);
	}

	/**
	 * 获取poi在地图上显示的信息
	 * 
	 * @param poi
	 *            目标点位
	 */
	public static void showPoiOnMap(POI poi) {
		// Delegates to PoiNavigator with the fixed value 12.
		PoiNavigator.showPoiDetailFrom(poi, 12);
	}

	/**
	 * 影院搜索
	 * 
	 * @param bundle 搜索参数
	 * @param callback 结果回调
	 */
	public final void searchCinemas(Bundle bundle, final Callback<CinemaSearchResponser> callback){

		// Wraps the caller's callback so the dialog is closed before it runs; a null caller
		// callback still gets the dialog closed.
		Callback<CinemaSearchResponser> cb = new Callback<CinemaSearchResponser>() {

			@Override
			public void callback(CinemaSearchResponser response) {
				dismissProgressOf(MovieSearchManager.this);
				if(callback != null){
					callback.callback(response);
				}
			}

			@Override
			public void error(Throwable e, boolean isCallbackError) {
				dismissProgressOf(MovieSearchManager.this);
				if(callback != null){
					callback.error(e, isCallbackError);
				}
			}

		};

		// 构造CinemaBundleListCallback 设置loading添加
		Bundle clonedBundle = (Bundle) bundle.clone();
		List<Callback.Cancelable> list = new ArrayList<Callback.Cancelable>();
		
		// The list is handed over empty and filled afterwards. Because it is the same object, the
		// callback and the dialog's cancel listener see the handle added below.
		CinemaBundleListCallback callbackB = new CinemaBundleListCallback(bundle, cb, list);
		Callback.Cancelable call = MovieCinemaLoader.queryTop3Cinemas(clonedBundle, callbackB);

		list.add(call);

		showProgress(list,searchHints[1]);

	}

	public static void openCinemaMap(NodeFragment from, ILifeToMapResultData mapEntity, String fromViewType) {

		if(from == null)
			return;

		NodeFragmentBundle data = new NodeFragmentBundle();
		data.putSerializable("EXTRA_DATA_KEY", mapEntity);
		data.putString("FROM_VIEW_TYPE", fromViewType);

		from.startFragment(CinemaMapFragment.class, data);
	}

	public static void openCinemaMapWithPoi(NodeFragment fragment, String title, POI poi) {
		if(fragment == null)
			return;

		NodeFragmentBundle data = new NodeFragmentBundle();
		data.putString("EXTRA_TITLE_KEY", title);
		data.putSerializable("EXTRA_POI_KEY", poi);
		data.putBoolean("EXTRA_SHOW_ONE_POINT_KEY", true);

		fragment.startFragment(CinemaMapFragment.class, data);
	}

	/**
	 * 按关键字搜索影院
	 */
	public static void searchCinemaByKeyword(Bundle bundle, Callback<CinemaSearchResponser> callback) {
		
		// Changes the caller's bundle in place, so the poiid entry is gone for later uses of it
		// too.
		bundle.putString("poiid", null);
		MovieCinemaLoader.requestCinemasByKey("CINEMA_KEYWORD_SEARCH_RESULT",
				bundle, callback);
	}

	/**
	 * 请求附近电影
	 */
	public static Callback.Cancelable requestMovies(GeoPoint point, Callback<MovieSearchResponser> callback) {
		return MovieCinemaLoader.requestNearbyMovies(point,callback);
	}

	/**
	 * 请求影院列表数据
	 */
	public static List<Callback.Cancelable> fetchAroundCinemas(Bundle data,Callback<CinemaSearchResponser> callback) {

		// Unlike searchCinemas, no dialog is shown; the caller gets the list back to cancel the
		// requests itself.
		List<Callback.Cancelable> list = new ArrayList<Callback.Cancelable>();

		AroundCinemaListCallback aroundlistCallback = new AroundCinemaListCallback(data, callback, list);

		// The loader receives a clone, and the callback keeps the original bundle.
		Callback.Cancelable call = MovieCinemaLoader.queryTop3Cinemas((Bundle) data.clone(), aroundlistCallback);

		list.add(call);

		return list;
	}

	/**
	 * 显示电影首页
	 * 三个请求均返回后，只要有一个成功就打开电影首页，否则提示网络错误<br>
	 */
	public static void showMovieHome(MovieSearchManager instance,GeoPoint point,Map<String,Object> map){

		// Each of the three callbacks calls this, and the first two return here. For example, the
		// cinema reply makes the size 1, the movie error makes it 2, and only the group-buy reply
		// at size 3 goes on.
		if(map == null || map.size() < 3){
			return;
		}

		instance.dismissProgress();

		// 获取接口数据方法
		MovieSearchResponser movieResponse = (MovieSearchResponser) map.get("response_movielist");

		GroupBuyOrderSearchRequest groupBuyOrderSearchRequest = (GroupBuyOrderSearchRequest) map.get("response_grounpbuy");

		BaseCinemaResponser CinemaSearchResponser = (CinemaSearchResponser) map.get("response_arround");

		// 启动首页
		NodeFragmentBundle data = new NodeFragmentBundle();

		data.putObject("bundle_key_point",point);

		// Counts the null entries among the three. The page opens when fewer than three are null:
		// movie null, group-buy null and cinemas present give errors 2, and 3 > 2 opens the page.
		// All three null give errors 3, so the toast is shown.
		int errors = 0;

		if(movieResponse != null){
			data.putObject("bundle_key_movie", movieResponse.searchResult);
			// The movie entry is checked first, so errors is already 0 when this assignment runs.
			errors = 0;
		}else{
			errors ++;
		}

		if(groupBuyOrderSearchRequest != null){
			data.putObject("bundle_key_groupbuy", groupBuyOrderSearchRequest.result);
		}else{
			errors ++;
		}

		if(CinemaSearchResponser != null){
			data.putObject("bundle_key_arround", CinemaSearchResponser.searchResult);
		}else{
			errors ++;
		}

		// map.size() is 3 here, because smaller maps returned at the start.
		if(map.size() > errors){

			CC.startFragment(MovieHomeFragment.class, data);

		}else{

			ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));

		}

	}

}
