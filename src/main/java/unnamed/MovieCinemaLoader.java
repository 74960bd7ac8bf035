/*
 * Builds and chains cinema and movie search requests. Single searches go through
 * requestCinemasByKey, which turns a Bundle of query values into request parameters and a result
 * holder labelled with a key. requestByMovieId, requestDefaultCinemas and
 * requestCinemasByKeyClearingPoi first clear poiid in the caller's bundle. Chained lookups run
 * queryTop3Cinemas on locally stored cinema records, then start the main search when it answers.
 * bindTop3Cinema then attaches the first top-three group to the main result. Chains append their
 * later Cancelable handles to a list the caller holds.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.db.CinemaRecordDao;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.map.life.movie.ArroundCinemaCallback;
import com.autonavi.minimap.life.movie.model.AroundCinemaParam;
import com.autonavi.minimap.life.movie.model.AroundCinemaSearchToMapResultData;
import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.minimap.life.movie.model.MovieListParam;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.plugin.PluginManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含了几种获取影院的方法
 *
 */
public final class MovieCinemaLoader {
	/**
	 * 通过电影获取影院数据并绑定前三影院
	 *
	 * @param bundle
	 *            电影的查询参数
	 * @param underlayerData
	 *            前三影院数据
	 * @param callback
	 *            回调
	 * @return 返回异步接口
	 */
	public static Callback.Cancelable fetchCinemasWithTop3(
			final Bundle bundle, final AroundCinemaResponser underlayerData,
			final Callback<CinemaSearchResponser> callback) {
		// The main search runs by movie id, and the top-three group is attached before the caller
		// sees the data.
		return requestByMovieId(bundle, new Callback<CinemaSearchResponser>() {
			public void callback(CinemaSearchResponser o) {
				// 电影周边前三影院
				bindTop3Cinema(o, underlayerData);
				if (callback != null) {
					callback.callback(o);
				}
			}

			public void error(Throwable throwable, boolean isOnCallback) {
				if (callback != null) {
					// A failure is reported through callback with null, not through error, so
					// callers must handle a null result.
					callback.callback(null);
				}
			}
		});
	}

	/**
	 * 绑定前三影院到正常数据列表中
	 *
	 * @param mainData
	 *            正常的影院列表
	 * @param underlayerData
	 *            前三影院列表
	 */
	public static void bindTop3Cinema(CinemaSearchResponser mainData,
			AroundCinemaResponser underlayerData) {
		// Skips binding when either side is null, e.g. when the top-three query found no records.
		// Otherwise the underlayer list needs at least one element, since only element 0 is read.
		if (mainData != null && underlayerData != null) {
			mainData.searchResult
					.setTop3CinemaGroupEntity((CinemaGroupEntity) underlayerData.searchResult
							.getUnderlayerData().get(0));
		}
	}

	/**
	 * 获取周边影院
	 *
	 * @param geoPoint
	 *            所在附近
	 * @param callback
	 *            回调
	 * @param hasMovieId
	 *            为true时先请求前三影院
	 * @return 异步接口
	 */
	public static List<Callback.Cancelable> searchNearbyCinemas(
			GeoPoint geoPoint, final Callback<CinemaSearchResponser> callback,
			boolean hasMovieId) {

		List<Callback.Cancelable> list;
		// Query values are the city code for the point, page size 10 and mode "1". The clones are
		// taken before queryTop3Cinemas rewrites poiid and pagesize in bundle2, so the follow-up
		// searches start from these values.
		String city = AdCityUtil.getPostcode(geoPoint);
		Bundle bundle2 = new Bundle();
		bundle2.putString("city", city);
		bundle2.putSerializable("geopoint", geoPoint);
		bundle2.putInt("pagesize", 10);
		bundle2.putString("mode", "1");
		final Bundle finalBundle = (Bundle) bundle2.clone();
		if (hasMovieId) {
			final Bundle bundle4 = (Bundle) bundle2.clone();
			list = new ArrayList<Callback.Cancelable>();
			final List<Callback.Cancelable> cancelables = list;
			// With no local records, queryTop3Cinemas calls back synchronously, which adds the
			// default search to the list first. It then returns null, which is added after, so the
			// list can contain null.
			list.add(queryTop3Cinemas(bundle2,
					new Callback<AroundCinemaResponser>() {

						@Override
						public void callback(
								final AroundCinemaResponser aroundCinemaResponser) {
							bundle4.putString("poiid", null);
							Callback.Cancelable cancelable = requestCinemasByKey(
									"CINEMA_DEFAULT_SEARCH_RESULT",
									bundle4,
									new Callback<CinemaSearchResponser>() {
										@Override
										public void callback(
												CinemaSearchResponser data) {
											bindTop3Cinema(data,
													aroundCinemaResponser);
											if (callback != null) {
												callback.callback(data);
											}
										}

										@Override
										public void error(Throwable e,
												boolean isCallbackError) {
											if (callback != null) {
												callback.error(e,
														isCallbackError);
											}
										}
									});
							cancelables.add(cancelable);
						}

						@Override
						public void error(Throwable ex,
								boolean isCallbackError) {
							// When the top-three query fails, the default search still runs, and
							// its results carry no top-three group.
							Callback.Cancelable cancelable = requestDefaultCinemas(
									bundle4, callback);
							cancelables.add(cancelable);
						}
					}));

		} else {
			Callback.Cancelable cancelable = requestDefaultCinemas(
					finalBundle, callback);
			list = new ArrayList<Callback.Cancelable>();
			list.add(cancelable);
		}
		// The returned list keeps growing after return, as callbacks start follow-up requests.
		return list;
	}

	/**
	 * 请求电影影院
	 *
	 * @param bundle
	 *            查询参数
	 * @param callback
	 *            回调
	 * @return 异步查询接口
	 */
	public static Callback.Cancelable requestByMovieId(
			final Bundle bundle,
			final Callback<CinemaSearchResponser> callback) {
		// The cleared poiid stays in the caller's bundle for any later use of it.
		bundle.putString("poiid", null);
		return requestCinemasByKey("DATA_CENTER_STORE_KEY_MOVIEID", bundle, callback);
	}
	/**
	 * 获取默认的周边影院
	 *
	 * @param bundle
	 *            查询参数
	 * @param callback
	 *            回调
	 * @return 异步查询接口
	 */
	public static Callback.Cancelable requestDefaultCinemas(
			final Bundle bundle,
			final Callback<CinemaSearchResponser> callback) {
		bundle.putString("poiid", null);
		return requestCinemasByKey("CINEMA_DEFAULT_SEARCH_RESULT", bundle,
				callback);
	}

	/**
	 * 按本地影院记录查询前三个影院
	 *
	 * @param bundle
	 *            查询参数
	 * @param callback
	 *            回调
	 * @return 异步查询接口, 没有记录时为null
	 */
	public static Callback.Cancelable queryTop3Cinemas(
			final Bundle bundle,
			final Callback<AroundCinemaResponser> callback) {
		// The city comes from the centre point of the last fragment, not from any city stored in
		// the bundle.
		String city = AdCityUtil.getPostcode(AdCityUtil
				.getCenterPoint(CC.getLastFragment()));
		Callback.Cancelable call = null;
		PluginManager.getApplication().getApplicationContext();
		QueryBuilder<CinemaRecord> queryBuilder = CinemaRecordManager.getInstance()
				.cinemaRecordDao.queryBuilder();
		// Keeps only records with a count of at least 3 in that city, highest count first, three
		// at most.
		queryBuilder.where(CinemaRecordDao.Properties.Count.ge(3),
				CinemaRecordDao.Properties.CityCode.eq(city));
		queryBuilder.orderDesc(CinemaRecordDao.Properties.Count);
		queryBuilder.limit(3);
		List<CinemaRecord> cinemaRecord = queryBuilder.list();
		if (cinemaRecord != null && cinemaRecord.size() > 0) {
			StringBuilder builder = new StringBuilder();
			// Joins the names with "|". For example, records A, B and C give "A|B|C", and a single
			// record gives just its name.
			for (int i = 0; i < cinemaRecord.size(); i++) {
				if (i == cinemaRecord.size() - 1) {
					builder.append(cinemaRecord.get(i).name);
				} else {
					builder.append(cinemaRecord.get(i).name);
					builder.append("|");
				}
			}
			bundle.putString("poiid", builder.toString());
			// The page size is set to the number of names, between 1 and 3.
			bundle.putInt("pagesize", cinemaRecord.size());
			final AroundCinemaParam param = AroundCinemaParams
					.parseAroundCinemaParam(bundle);
			ArroundCinemaCallback cinemaCallback = new ArroundCinemaCallback(
					callback, "DATA_CENTER_STORE_KEY_TOP3");
			call = CC.get(cinemaCallback, param);

		} else {
			// With no records, the callback runs synchronously with null and the method returns
			// null, so callers must accept a null handle.
			callback.callback(null);
		}
		return call;
	}

	/**
	 * 根据key搜索影院
	 *
	 * @param key
	 *            结果数据的key
	 * @param bundle
	 *            查询参数
	 * @param callback
	 *            回调
	 * @return 异步查询接口
	 */
	public static Callback.Cancelable requestCinemasByKey(String key,
			Bundle bundle, Callback<CinemaSearchResponser> callback) {
		final AroundCinemaParam param = AroundCinemaParams
				.parseAroundCinemaParam(bundle);
		// The movie entity is optional; without that bundle key it stays null on the responser.
		MovieEntity movieEntity = (MovieEntity) bundle.getSerializable("INTENT_MOVIE_ENTITY_KEY");
		// The key is handed to the result holder, and the parsed keywords become its search
		// keyword.
		final IAroundCinemaSearchToMapResult result = new AroundCinemaSearchToMapResultData(key);
		result.setSearchKeyword(param.keywords);
		CinemaSearchResponser searchResponser = new CinemaSearchResponser(result);
		searchResponser.movieEntity = movieEntity;
		final LifeRequestCallback requestCallback
				= new LifeRequestCallback(searchResponser, callback);
		return CC.get(requestCallback, param);
	}

	/**
	 * 请求附近电影
	 *
	 * @param geoPoint
	 *            地理位置
	 * @param callback
	 *            回调
	 * @return 异步查询接口
	 */
	public static Callback.Cancelable requestNearbyMovies(GeoPoint geoPoint,
			Callback<MovieSearchResponser> callback) {
		MovieListParam param = new MovieListParam();
		if (geoPoint != null) {
			// With a null point, longitude and latitude stay unset. Otherwise the point's x and y
			// are converted with level 20 and written as strings.
			DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(
					geoPoint.x, geoPoint.y, 20);
			param.longitude = "" + dPoint.x;
			param.latitude = "" + dPoint.y;
		}
		param.keywords = null;
		// Always requests the first page of 20 movies, with no keyword or classification.
		param.pagenum = 1;
		param.pagesize = 20;
		param.classify_data = null;
		param.mode = "1";
		MovieSearchResponser movieSearchResponser = new MovieSearchResponser(
				"MOVIE_DEFAULT_SEARCH_RESULT");
		LifeRequestCallback callback2 = new LifeRequestCallback(
				movieSearchResponser, callback);
		return CC.get(callback2, param);
	}




	/**
	 * 清掉POI id后根据key搜索影院
	 */
	public static Callback.Cancelable requestCinemasByKeyClearingPoi(String key,
																	 Bundle bundle, Callback<CinemaSearchResponser> callback) {
		bundle.putString("poiid", null);
		return requestCinemasByKey(key, bundle,callback);
	}


	/**
	 * 前三影院查询完成后再按key搜索影院, 并把前三影院绑定到结果上; 前三查询失败时只做普通搜索
	 */
	public static final class Top3MapDataCallback implements Callback<AroundCinemaResponser> {
		private final String key;
		private final Bundle bundle;
		private final Callback<CinemaSearchResponser> callback;
		private final List<Callback.Cancelable> requests;

		/**
		 * requests is the caller's list; each follow-up request's handle is appended to it.
		 */
		public Top3MapDataCallback(String key, Bundle bundle,
				Callback<CinemaSearchResponser> callback, List<Callback.Cancelable> requests) {
			this.key = key;
			this.bundle = bundle;
			this.callback = callback;
			this.requests = requests;
		}

		@Override
		public void callback(final AroundCinemaResponser top3) {
			// callback must not be null here, since both paths call it without a check.
			requests.add(requestCinemasByKeyClearingPoi(key, bundle,
					new Callback<CinemaSearchResponser>() {
						@Override
						public void callback(CinemaSearchResponser data) {
							bindTop3Cinema(data, top3);
							callback.callback(data);
						}

						@Override
						public void error(Throwable e, boolean isCallbackError) {
							callback.error(e, isCallbackError);
						}
					}));
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
			// On failure the search still runs, and its results go straight to callback with no
			// top-three group.
			requests.add(requestCinemasByKeyClearingPoi(key, bundle, callback));
		}
	}
}
