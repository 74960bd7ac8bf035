/*
 * Downloads the user's saved favorites from the server in pages of 50 and stores them on the
 * device. PagedRequest drives the paging: buildNextParams builds each page request, the success
 * callback parses each page's data array into RemoteFavorite objects, and isLastPage compares the
 * page number with the reply's total. Once the last page arrives, the finish callback converts the
 * collected entries in a TaskManager task and saves them through PoiSyncManager. Home and company
 * entries go through toPOI, which first takes that role off the stored point. The listener gets
 * onFinished2 after saving, or onFailed on a request or task error.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.save.net.SaveAutoDataDownloadParam;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteSyncRequest extends PagedRequest {

	/**
	 * The page being requested, starting at 1. buildNextParams advances it, and isLastPage
	 * compares it with the server's total.
	 */
	private int pageNum;
	private String naviId;
	/**
	 * Grows with each successful page and is read by the finish callback.
	 */
	public List<RemoteFavorite> favorites;
	public FavoriteSyncListener listener;


	public interface FavoriteSyncListener {
		public void onFinished2();
		public void onFailed();
	}

	public FavoriteSyncRequest(String naviId, FavoriteSyncListener listener) {
		this.naviId = naviId;
		this.pageNum = 1;
		this.favorites = new ArrayList<>();
		this.listener = listener;
	}

	@Override
	public ParamEntity buildNextParams(JSONObject requestResult) {
		if (requestResult == null) {
			SaveAutoDataDownloadParam params = new SaveAutoDataDownloadParam();
			params.navi_id = naviId;
			params.page_size = 50;
			params.page_num = pageNum;
			return params;
		} else {
			boolean result = requestResult.optBoolean("result", false);
			int code = requestResult.optInt("code", 0);
			int total = requestResult.optInt("total", 1);
			if (pageNum < total && result && code == 1) {
				SaveAutoDataDownloadParam params = new SaveAutoDataDownloadParam();
				params.navi_id = naviId;
				params.page_size = 50;
				pageNum += 1;
				params.page_num = pageNum;
				return params;
			}
		}
		return null;
	}

	@Override
	public Callback<JSONObject> createSuccessCallback() {
		return new Callback<JSONObject>() {
			@Override
			public void callback(JSONObject requestResult) {
				// A failed status adds nothing, and isLastPage then ends the paging. An empty data
				// array adds nothing for this page only.
				boolean result = requestResult.optBoolean("result", false);
				int code = requestResult.optInt("code", 0);
				if (!result || code != 1) {
					return;
				}
				JSONArray list = requestResult.optJSONArray("data");
				if (list == null || list.length() == 0) {
					return;
				}
				List<RemoteFavorite> data = new ArrayList<>();
				// A malformed entry stops parsing this page, but entries read before it are kept,
				// because data is added to favorites after the catch.
				try {
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonObject = list.getJSONObject(i);
					RemoteFavorite toFavoritePOI = new RemoteFavorite();
					// optString and optInt fill missing fields with empty strings and 0.
					toFavoritePOI.poiId = jsonObject.optString("poiid");
					toFavoritePOI.pointX = jsonObject.optInt("point_x");
					toFavoritePOI.pointY = jsonObject.optInt("point_y");
					toFavoritePOI.name = jsonObject.optString("name");
					toFavoritePOI.address = jsonObject.optString("address");
					toFavoritePOI.customName = jsonObject.optString("custom_name");
					toFavoritePOI.commonName = jsonObject.optString("common_name");
					toFavoritePOI.adCode = jsonObject.optString("adcode");
					toFavoritePOI.newType = jsonObject.optString("newtype");
					data.add(toFavoritePOI);
				}
			}catch (JSONException e){
					e.printStackTrace();
				}

				favorites.addAll(data);
			}

			@Override
			public void error(Throwable throwable, boolean b) {
				onRequestError();
			}
		};
	}

	@Override
	public Callback<JSONObject> createFinishCallback() {
		return new Callback<JSONObject>() {
			@Override
			public void callback(final JSONObject requestResult) {
				// Conversion and saving run in the task's doBackground. onFinished then tells the
				// listener, and a task error is reported as onFailed.
				TaskManager.start(new Task<Object>() {
					@Override
					protected Object doBackground() throws Exception {
						if (favorites.size() > 0) {
							List<POI> pois = new ArrayList<POI>();
							for (RemoteFavorite fav : favorites) {

								POI poi = null;
								// Home and company entries take the toPOI path, which moves the
								// role on the device. All other entries are saved as plain
								// favorites.
								if (TextUtils.equals(FavoriteCommonName.COMPANY, fav.commonName)
										|| TextUtils.equals(FavoriteCommonName.HOME, fav.commonName)) {
									poi = toPOI(fav);
									if (poi != null) {
										pois.add(poi);
									}
								} else {
									FavoritePOI favoritePOI = toFavoritePOI(fav);
									if (favoritePOI != null) {
										pois.add(favoritePOI);
									}
								}
							}

							// Nothing is saved when no entry converts, but the listener still gets
							// onFinished2.
							if (pois.size() > 0) {
								PoiSyncManager.getInstance(
										SyncKeyUtil.getInstance().getUserId())
										.savePois(pois);
							}
						}
						return null;
					}
					@Override
					protected void onFinished(Object result) {
						if (listener != null) {
							listener.onFinished2();
						}
					}
					@Override
					protected void onError(Throwable e, boolean isCancelled) {
						onRequestError();
					}
				});
			}

			@Override
			public void error(Throwable throwable, boolean b) {
				onRequestError();
			}
		};
	}

	/**
	 * Copies every downloaded field into a new FavoritePOI. The coordinates go into the GeoPoint
	 * as the integers the server sent.
	 */
	public static FavoritePOI toFavoritePOI(RemoteFavorite rfp) {
		FavoritePOI poi = POIFactory.createPOI().as(
				FavoritePOI.class);
		poi.setId(rfp.poiId);
		poi.setPoint(new GeoPoint(rfp.pointX, rfp.pointY));
		poi.setName(rfp.name);
		poi.setAddr(rfp.address);
		poi.setCustomName(rfp.customName);
		poi.setAdCode(rfp.adCode);
		poi.setCommonName(rfp.commonName);
		poi.setNewType(rfp.newType);
		// Only entries whose common name is set and is neither home nor company get a top time. It
		// is the current time in whole seconds, because time / 1000L is integer division, so 5999
		// ms formats as "5".
		if (!TextUtils.isEmpty(rfp.commonName)
				&& !TextUtils.equals(FavoriteCommonName.COMPANY,
				rfp.commonName)
				&& !TextUtils.equals(FavoriteCommonName.HOME,
				rfp.commonName)) {
			long time = System.currentTimeMillis();
			poi.setTopTime(new DecimalFormat("#.######").format(time
					/ 1000L));
		}
		return poi;
	}

	/**
	 * Returns null only for a null input; otherwise it returns toFavoritePOI's result.
	 */
	public static POI toPOI(RemoteFavorite rfp) {

		if (rfp == null) {
			return null;
		}

		POI poi = null;

		if (TextUtils.equals(rfp.commonName,
				FavoriteCommonName.HOME)) {
			poi = PoiSyncManager.getInstance(SyncKeyUtil
					.getInstance().getUserId()).getHomePoi();
		} else if (TextUtils.equals(rfp.commonName,
				FavoriteCommonName.COMPANY)) {
			poi = PoiSyncManager.getInstance(SyncKeyUtil
					.getInstance().getUserId()).getCompanyPoi();
		}

		// This runs before the new point is built, so only the downloaded entry keeps the home or
		// company name.
		if (poi != null) {
			// 先把原有点的commonName置空
			FavoritePOI favoritePOI = poi.as(FavoritePOI.class);
			favoritePOI.setCommonName(null);
			PoiSyncManager.getInstance(SyncKeyUtil
					.getInstance().getUserId()).updatePoi(favoritePOI);
		}

		FavoritePOI toFavoritePOI = toFavoritePOI(rfp);
		return toFavoritePOI;
	}

	@Override
	public void onRequestError() {
		if (listener != null) {
			listener.onFailed();
		}
	}

	@Override
	public boolean isLastPage(JSONObject requestResult) {
		if (requestResult == null) {
			return true;
		}
		boolean result = requestResult.optBoolean("result", false);
		int code = requestResult.optInt("code", 0);
		if (result && code == 1) {
			int total = requestResult.optInt("total");
			if (total != this.pageNum) {
				return false;
			}
		}
		return true;
	}

}
