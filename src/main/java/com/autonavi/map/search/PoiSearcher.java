/*
 * Runs POI keyword searches of several kinds (in the current view, in a rectangle, nearby,
 * transfer, IDQ, suggestion, city) and routes each outcome to a screen. Every search builds a
 * PoiSearchUrlWrapper and hands it with a SearchCallback to CC.get. The callback parses the
 * response, tags the result, dispatches it back to this class as listener, saves a history entry
 * and, on network failure, falls back to the offline POI engine. The listener methods pick a map
 * or list result fragment, a city choice, an error fragment or a toast. Route queries go through a
 * message chain on the handler: the start suggestion or start POI is chosen, then the end, then
 * the route screen opens. The keyword, chosen POIs and suggestion lists are shared state that the
 * dialogs and handler change between steps.
 */
package com.autonavi.map.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.core.MapContainer;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.offline.engine.IOfflinePoiEngine;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.map.search.fragment.SearchCitySuggestionFragment;
import com.autonavi.map.search.fragment.SearchErrorCityFragment;
import com.autonavi.map.search.fragment.SearchErrorFragment;
import com.autonavi.map.search.fragment.SearchErrorSuggestionFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.map.taxi.TaxiMapFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.offline.Offline.util.OfflineUtil;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.minimap.spotguide.SpotGuideUtil;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.minimap.widget.ListDialog;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xidea.el.json.JSONEncoder;

import unnamed.DistanceFormatter;
import unnamed.MessageBoxDatabase;
import unnamed.PoiDataManager;
import unnamed.PoiListAdapter;
import unnamed.PoiSearchDispatcher;
import unnamed.PoiSearchUrlFactory;
import unnamed.SearchCache;
import unnamed.IdqSearchCache;
import unnamed.SearchPoi;
import unnamed.TrackRecord;

@SuppressWarnings("deprecation")
public final class PoiSearcher implements PoiSearchDispatcher.PoiSearchListener {

	/**
	 * Start and end candidate lists copied from the last route result in onRouteSuggestions;
	 * message 1008 reads endPois to choose the end.
	 */
	public ArrayList<POI> startPois;
	public ArrayList<POI> endPois;
	/**
	 * When true, result fragments replace the current fragment instead of being pushed on top; set
	 * by the byte constructor and per call by searchIdq.
	 */
	public boolean replaceMode;
	/**
	 * Passed unchanged to every SearchCallback, which hands it on to PoiSearchDispatcher.dispatch.
	 */
	public final SearchType.SearchFor searchFor = SearchType.SearchFor.DEFAULT;
	/**
	 * Suggestion lists and the old texts they replace, all copied from the last route result; the
	 * click handlers read them to rewrite keyword.
	 */
	public ArrayList<String> startSuggestions = null;
	public ArrayList<String> endSuggestions = null;
	public POI startPoi = null;
	public POI endPoi = null;
	public String startOldText = null;
	public String endOldText = null;
	/**
	 * Set only by onRouteSuggestions, so the 1008 message, which reads its end type, depends on
	 * that call having run first.
	 */
	public IPoiSearchResultData lastResult = null;
	/**
	 * -1 means unset; showResultFragment forwards the value only when it differs from -1.
	 */
	private int searchPageType = -1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * messages below run there. 1008 carries the chosen start POI, 1009 asks for the end
	 * suggestions, and 1010 carries the end POI and opens the route.
	 */
	final Handler handler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1008: {
				PoiSearcher.this.startPoi = (POI) msg.obj;
				final PoiSearcher a = PoiSearcher.this;
				// End type 1 makes the device's latest position the end; with no position from
				// getLatestPosition(5) nothing is sent and the chain stops without a message.
				if (a.lastResult.getEndTypeForRoute() == 1) {
					final POI createPOI = POIFactory.createPOI();
					if (CC.getLatestPosition(5) != null) {
						createPOI.setPoint(CC.getLatestPosition());
						createPOI.setName(CC.getApplication().getString(R.string.LocationMe));
						Message message = new Message();
						message.obj = createPOI;
						message.what = 1010;
						a.handler.sendMessage(message);
					}
				}
				else {
					// A single candidate skips the choice dialog and goes straight to 1010.
					if (a.endPois != null && a.endPois.size() == 1) {
						Message message2 = new Message();
						message2.obj = a.endPois.get(0);
						message2.what = 1010;
						a.handler.sendMessage(message2);
					}
					else {
						if (a.endPois != null) {
							// Several candidates open a dialog whose click sends the picked POI as
							// 1010.
							a.showPoiChoice(a.endPois, CC.getApplication().getString(R.string.Title_SetEnd), a.handler, 1010);
						}
						else {
							final Toast makeText = Toast.makeText(CC.getApplication(), a.fragment.getResources().getString(R.string.ic_net_error_noresult), 1);
							makeText.setGravity(17, 0, 0);
							makeText.show();
						}
					}
				}
				break;
			}
			case 1009: {
				PoiSearcher.this.showEndSuggestions();
				break;
			}
			case 1010: {
				// Stores the end and checks both points before leaving this screen; every failure
				// only shows a centred toast.
				PoiSearcher.this.endPoi = (POI) msg.obj;
				final PoiSearcher a = PoiSearcher.this;
				final POI startPoi = a.startPoi;
				final POI endPoi = a.endPoi;
				if (startPoi == null) {
					final Toast makeText2 = Toast.makeText(CC.getApplication(), a.fragment.getResources().getString(R.string.act_fromto_error_nonestart), 1);
					makeText2.setGravity(17, 0, 0);
					makeText2.show();
				}
				else if (endPoi == null) {
					final Toast makeText2 = Toast.makeText(CC.getApplication(), a.fragment.getResources().getString(R.string.act_fromto_error_noneend), 1);
					makeText2.setGravity(17, 0, 0);
					makeText2.show();
				}
				else if ((startPoi.getPoint().x == endPoi.getPoint().x) && (startPoi.getPoint().y == endPoi.getPoint().y)) {
					final Toast makeText2 = Toast.makeText(CC.getApplication(), a.fragment.getResources().getString(R.string.act_frposconfirm_error_sampleposition), 1);
					makeText2.setGravity(17, 0, 0);
					makeText2.show();
				}
				else {
					final NodeFragmentBundle arguments = new NodeFragmentBundle();
					arguments.putObject("bundle_key_poi_start", startPoi);
					arguments.putObject("bundle_key_poi_end", endPoi);
					// Both POIs travel in the bundle, and the auto-route flag asks RouteFragment
					// to plan at once.
					arguments.putBoolean("bundle_key_auto_route", true);
					a.fragment.startFragment(RouteFragment.class, arguments);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	public final NodeFragment fragment;
	public String keyword;

	/**
	 * Each construction initialises the shared PoiDataManager with the offline POI data path of
	 * the fragment's context.
	 */
	public PoiSearcher(NodeFragment fragment, String keyword, int searchPageType) {
		this.fragment = fragment;
		this.keyword = keyword;
		this.searchPageType = searchPageType;
		PoiDataManager.getInstance().init(this.fragment.getContext(), OfflineUtil.getPoiDataPath(this.fragment.getContext()));
	}

	public PoiSearcher(NodeFragment fragment, String keyword) {
		this(fragment, keyword, -1);
	}

	/**
	 * The byte value is ignored; it only selects this overload, which turns on replaceMode.
	 */
	public PoiSearcher(final NodeFragment fragment, final String keyword, final byte b) {
		this(fragment, keyword, -1);
		this.replaceMode = true;
	}

	public final void searchIdq(final String query, final Rect rect, final int searchMode, final String city, final String hotspot, final String sceneId, final SearchPoi searchPoi) {
		final PoiSearchUrlWrapper createWrapper = PoiSearchUrlFactory.createWrapper(query, rect, searchMode, city, hotspot);
		createWrapper.query_type = "IDQ";
		createWrapper.scene_id = sceneId;
		createWrapper.superid = SuperId.getInstance().getScenceId();
		// Search mode 2 switches to replace mode for this and every later result until another
		// call changes it.
		this.replaceMode = (searchMode == 2);
		// The (byte) 0 only picks the constructor overload; this one stores the SearchPoi as the
		// history entry and keeps the wrapper reference rather than cloning it.
		CC.get(new SearchCallback(this.fragment, createWrapper, this.keyword, this, this.searchFor, searchPoi, (byte) 0), createWrapper);
	}

	public final void searchTquery(final Rect rect, final String s, final String searchSceneId) {
		// Uses the stored keyword with search mode 1; the scene id travels in search_sceneid
		// rather than utd_sceneid.
		final PoiSearchUrlWrapper createWrapper = PoiSearchUrlFactory.createWrapper(this.keyword, rect, 1, s);
		createWrapper.query_type = "TQUERY";
		createWrapper.sort_rule = 0;
		createWrapper.data_type = "POI";
		createWrapper.search_sceneid = searchSceneId;
		CC.get(new SearchCallback(this.fragment, createWrapper, this.keyword, this, this.searchFor, (byte) 0), createWrapper);
	}

	public final void searchSuggest(final Rect rect, final int searchMode, final String city, final String sugadcode, final String id, final SearchPoi searchPoi) {
		final PoiSearchUrlWrapper createWrapper = PoiSearchUrlFactory.createWrapper(this.keyword, rect, searchMode, city);
		createWrapper.sugadcode = sugadcode;
		createWrapper.id = id;
		createWrapper.superid = SuperId.getInstance().getScenceId();
		CC.get(new SearchCallback(this.fragment, createWrapper, this.keyword, this, this.searchFor, searchPoi, (byte) 0), createWrapper);
	}

	/**
	 * Rebuilds the static PoiSearchUrlFactory.currentWrapper, which handleSearchError later reads,
	 * and returns the Cancelable from CC.get so the caller can abort the request.
	 */
	public final com.autonavi.common.Callback.Cancelable searchInRect(final Rect rect) {
		final String keyword = this.keyword;
		(PoiSearchUrlFactory.currentWrapper = new PoiSearchUrlWrapper()).query_type = "TQUERY";
		PoiSearchUrlFactory.currentWrapper.keywords = keyword;
		PoiSearchUrlFactory.currentWrapper.geoobj = PoiSearchUrlFactory.rectToGeoObj(rect);
		PoiSearchUrlFactory.currentWrapper.sort_rule = 0;
		PoiSearchUrlFactory.currentWrapper.source = null;
		PoiSearchUrlFactory.currentWrapper.data_type = "POI";
		final PoiSearchUrlWrapper createWrapper = PoiSearchUrlFactory.currentWrapper;
		createWrapper.superid = SuperId.getInstance().getScenceId();
		return CC.get(new SearchCallback(this.fragment, createWrapper, this.keyword, this, this.searchFor, (byte) 0), createWrapper);
	}

	public final void searchNearby(final String s, final GeoPoint geoPoint, final int searchMode) {
		// A null point sends nothing and reports nothing.
		if (geoPoint != null) {
			final PoiSearchUrlWrapper createNearbyWrapper = PoiSearchUrlFactory.createNearbyWrapper(this.keyword, s, geoPoint, searchMode);
			createNearbyWrapper.superid = SuperId.getInstance().getScenceId();
			// Builds a 200-unit square around the point, e.g. (500, 700) gives left 400, top 600,
			// right 600, bottom 800; the callback stores it on the result as the search rectangle.
			final Rect rect = new Rect(geoPoint.x - 100, geoPoint.y - 100, geoPoint.x + 100, geoPoint.y + 100);
			CC.get(new SearchCallback(this.fragment, createNearbyWrapper, this.keyword, this, this.searchFor, null, rect, (byte) 0), createNearbyWrapper);
		}
	}

	public final void searchPoint(GeoPoint geoPoint, String query, Rect mapCenterRect) {
		// A point search is a transfer-nearby search with empty bucket, time and key-index values.
		searchTransferNearby(geoPoint, query, "", "", "", mapCenterRect);
	}

	public final void searchTransferNearby(GeoPoint geoPoint, String query, String transferNearbyBucket, String transferNearbyTimeOpt, String transferNearbyKeyIndex, Rect mapCenterRect) {
		// The wrapper uses query as its keyword and search mode 2, while the callback still
		// receives this.keyword for labels and history.
		PoiSearchUrlWrapper createTransferWrapper = PoiSearchUrlFactory.createNearbyWrapper(query, null, geoPoint, 2);
		// With no wrapper from the factory the call ends silently.
		if (createTransferWrapper == null) {
			return;
		}
		createTransferWrapper.specialpoi = 0;
		createTransferWrapper.transfer_nearby_bucket = transferNearbyBucket;
		createTransferWrapper.transfer_nearby_keyindex = transferNearbyKeyIndex;
		createTransferWrapper.transfer_nearby_time_opt = transferNearbyTimeOpt;
		createTransferWrapper.superid = SuperId.getInstance().getScenceId();
		CC.get(new SearchCallback(this.fragment, createTransferWrapper, this.keyword, this, this.searchFor, null, mapCenterRect, (byte) 0), createTransferWrapper);
	}

	@Override
	public final void openTaxi() {
		this.fragment.startFragment(TaxiMapFragment.class);
	}

	@Override
	public final void openScheme(final String str) {
		final Intent data = new Intent();
		data.setData(Uri.parse(str));
		// The owner extra tags the intent before it is passed to startScheme.
		data.putExtra("owner", "dirctjump");
		this.fragment.startScheme(data);
	}

	@Override
	public final void showErrorSuggestions(final ArrayList<String> list) {
		// Copies the list into an array so the click handler below indexes a fixed snapshot, even
		// if the caller later changes the list.
		final int size = list.size();
		final String[] suggestions = new String[size];
		for (int i = 0; i < size; ++i) {
			suggestions[i] = list.get(i);
		}
		final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
		nodeFragmentBundle.putString("bundle_key_keyword", this.keyword);
		nodeFragmentBundle.putObject("bunde_key_selected", suggestions);
		final SearchErrorSuggestionFragment errorFragment = (SearchErrorSuggestionFragment) this.fragment.startFragment(SearchErrorSuggestionFragment.class, nodeFragmentBundle);
		errorFragment.onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				// A tapped suggestion becomes the keyword and a fresh default search runs before
				// the error screen closes.
				PoiSearcher.this.keyword = suggestions[position];
				SuperId.getInstance().setBit3("09");
				PoiSearcher.this.searchDefault();
				errorFragment.finishFragment();
			}
		};
	}

	public final void searchDefault() {
		// Default search: fixed scene id, no strict location, and the current view bound as the
		// area.
		this.searchInView("101000", false, "", SuperId.getInstance());
	}

	/**
	 * Any exception while building or sending the request is only printed, so the search then ends
	 * without a result or message.
	 */
	public final void searchInView(final String utdSceneId, final boolean locStrict, final String geoobj, final SuperId superId) {
		try {
			final String keyword = this.keyword;
			final Rect pixel20Bound = this.fragment.getMapView().getPixel20Bound();
			(PoiSearchUrlFactory.currentWrapper = new PoiSearchUrlWrapper()).query_type = "TQUERY";
			PoiSearchUrlFactory.currentWrapper.keywords = keyword;
			// The pixel bound of the current map view becomes the search area; a non-empty geoobj
			// argument replaces it below.
			PoiSearchUrlFactory.currentWrapper.geoobj = PoiSearchUrlFactory.rectToGeoObj(pixel20Bound);
			PoiSearchUrlFactory.currentWrapper.sort_rule = 0;
			PoiSearchUrlFactory.currentWrapper.search_operate = 1;
			PoiSearchUrlFactory.currentWrapper.data_type = "POI";
			PoiSearchUrlFactory.currentWrapper.loc_strict = locStrict;
			final PoiSearchUrlWrapper createWrapper = PoiSearchUrlFactory.currentWrapper;
			createWrapper.utd_sceneid = utdSceneId;
			createWrapper.superid = superId.getScenceId();
			if (geoobj != null && !geoobj.equals("")) {
				createWrapper.geoobj = geoobj;
			}
			CC.get(new SearchCallback(this.fragment, createWrapper, this.keyword, this, this.searchFor, (byte) 0), createWrapper);
		} catch (Exception ex) {
			CatchExceptionUtil.normalPrintStackTrace(ex);
		}
	}

	@Override
	public final void showCityChoice(final IPoiSearchResultData poiSearchResult) {
		final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
		nodeFragmentBundle.putObject("bundle_key_result", poiSearchResult);
		((SearchErrorCityFragment) this.fragment.startFragment(SearchErrorCityFragment.class, nodeFragmentBundle)).listener = new SearchErrorCityFragment.ErrorCityListener() {
			@Override
			public final void onCitySelected(final String city) {
				// A picked city starts a city search with the same keyword through a new callback.
				final PoiSearchUrlWrapper createCityWrapper = PoiSearchUrlFactory.createCityWrapper(city);
				createCityWrapper.utd_sceneid = "400002";
				SuperId.getInstance().setBit3("09");
				createCityWrapper.superid = SuperId.getInstance().getScenceId();
				CC.get(new SearchCallback(PoiSearcher.this.fragment, createCityWrapper, PoiSearcher.this.keyword, PoiSearcher.this, PoiSearcher.this.searchFor, (byte) 0), createCityWrapper);
			}

			@Override
			public final void onKeywordSelected(final String keyword) {
				// A picked keyword replaces the stored one and re-runs the default search.
				PoiSearcher.this.keyword = keyword;
				SuperId.getInstance().setBit3("08");
				PoiSearcher.this.searchDefault();
			}
		};
	}

	private void showLocateResults(final IPoiSearchResultData poiSearchResult, final ArrayList<POI> a) {
		// A null list means the query asked for the user's own position. With a fix, it is saved
		// with zoom 15 and the default map screen opens with the move-to-current action; without a
		// fix an error dialog shows. A non-null empty list does nothing.
		if (a == null) {
			if (CC.getLatestPosition(5) != null) {
				final GeoPoint latestPosition;
				if ((latestPosition = CC.getLatestPosition()) != null) {
					final SharedPreferences.Editor edit = MapApplication.getContext().getSharedPreferences("SharedPreferences", 0).edit();
					edit.putInt("X", latestPosition.x);
					edit.putInt("Y", latestPosition.y);
					edit.putInt("Z", 15);
					edit.commit();
					if (this.fragment.getMapView() != null) {
						this.fragment.getMapView().animateTo(latestPosition);
						// The spot or travel message runs only when a map view exists.
						showSpotOrTravel(poiSearchResult);
					}
					final NodeFragmentBundle nodeFragmentBundle;
					(nodeFragmentBundle = new NodeFragmentBundle()).putObject("key_action", "action_move_to_current");
					this.fragment.startFragment(DefaultFragment.class, nodeFragmentBundle);
				}
			}
			else {
				new CustomDialog(this.fragment.getActivity()).setDlgTitle(R.string.alert_errortip).setMsg(R.string.ic_loc_fail).setPositiveButton(R.string.alert_button_confirm, null).show();
			}
		}
		else if (a != null && a.size() == 1) {
			// A single place is shown at once; several open a name list whose choice is shown the
			// same way.
			this.showPoiLocation(poiSearchResult, a.get(0));
		}
		else if (a != null && a.size() > 1) {
			final String string = CC.getApplication().getString(R.string.Title_SelectLocate);
			final int size = a.size();
			final String[] array = new String[size];
			for (int i = 0; i < size; ++i) {
				array[i] = a.get(i).getName();
			}
			final ListDialog listDialog = new ListDialog(this.fragment.getActivity());
			listDialog.setDlgTitle(string);
			listDialog.setAdapter(new ArrayAdapter<String>(CC.getApplication(), R.layout.list_dialog_item_1, array));
			listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
					PoiSearcher.this.showPoiLocation(poiSearchResult, a.get(position));
					listDialog.dismiss();
				}
			});
			listDialog.show();
		}
	}

	public final void showPoiLocation(final IPoiSearchResultData poiSearchResult, final POI poi) {
		// Saves the place as the stored map position with zoom 11, the same level the bundle
		// carries unless the area fit below replaces it.
		final SharedPreferences.Editor edit = MapApplication.getContext().getSharedPreferences("SharedPreferences", 0).edit();
		edit.putInt("X", poi.getPoint().x);
		edit.putInt("Y", poi.getPoint().y);
		edit.putInt("Z", 11);
		edit.commit();
		showSpotOrTravel(poiSearchResult);
		final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
		nodeFragmentBundle.putObject("key_map_center", poi.getPoint());
		nodeFragmentBundle.putInt("key_map_level", 11);
		nodeFragmentBundle.putString("key_action", "action_switch_city");
		final SearchPOI searchPOI = poi.as(SearchPOI.class);
		// When the result has outline coordinates, all groups are merged into one point list and
		// the zoom is fitted to them.
		if (searchPOI.getCoords() != null && searchPOI.getCoords().size() > 0) {
			nodeFragmentBundle.putObject("key_coords", searchPOI.getCoords());
			final List coords = searchPOI.getCoords();
			if (coords != null && coords.size() > 0) {
				// Flatten all coordinate groups into one point list
				final List list = new ArrayList();
				for (ArrayList group : (List<ArrayList>) coords) {
					list.addAll(group);
				}
				if (list.size() > 0) {
					final Rect rect = new Rect();
					final MapContainer mapContainer = this.fragment.getMapContainer();
					// One level is taken from the fitted zoom and the float is truncated, e.g.
					// 14.6 becomes 13. The bundle centre moves to the middle of the rect passed to
					// fitZoom.
					nodeFragmentBundle.putInt("key_map_level", (int) (DistanceFormatter.fitZoom(list, mapContainer, rect, mapContainer.getMapView().getZoomLevel()) - 1.0f));
					nodeFragmentBundle.putObject("key_map_center", new GeoPoint(rect.centerX(), rect.centerY()));
				}
			}
		}
		this.fragment.startFragment(DefaultFragment.class, nodeFragmentBundle);
	}

	private static void showSpotOrTravel(final IPoiSearchResultData poiSearchResult) {
		// A display flag of 1 shows the spot message for the result's city; any other value only
		// marks the travel message as shown.
		if (poiSearchResult.getDisplayMsg() == 1) {
			SpotGuideUtil.showSpotMsg(poiSearchResult.getMsgContent(), poiSearchResult.getCurrentAdcode(), poiSearchResult.getCurrentCity(), 3, poiSearchResult.getMsgId());
		}
		else {
			MessageBoxDatabase.getInstance(CC.getApplication().getApplicationContext()).markShown("travel");
		}
	}

	/**
	 * Picks how to present a result, in order. If b is false and there are no bus lines, it hands
	 * off to the error fragment or shows a no-result toast. Otherwise it opens the result screen
	 * when there are POIs with a positive total, or bus results with a non-zero count. Failing
	 * that, it still opens the result screen when there are word suggestions or a POI list for the
	 * requested page. Any other case ends in the error fragment or a toast.
	 */
	private void showPoiResults(final IPoiSearchResultData poiSearchResult, final boolean b) {
		final ArrayList<POI> poiResults = poiSearchResult.getPoiResults();
		final ArrayList<Bus> busResults = poiSearchResult.getBusResults();
		final ArrayList<String> wordSuggestion = poiSearchResult.getWordSuggestion();
		final int poiTotalSize = poiSearchResult.getPoiTotalSize();
		final int busSize = poiSearchResult.getBusSize();
		final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
		if (poiSearchResult.getSearchRect() != null) {
			nodeFragmentBundle.putObject("map_center_rect", poiSearchResult.getSearchRect());
		}
		nodeFragmentBundle.putObject("poi_search_result", poiSearchResult);
		if (!b && (poiSearchResult.getBuslines() == null || poiSearchResult.getBuslines().size() == 0)) {
			if (!this.handleSearchError(poiSearchResult)) {
				String s;
				// A non-zero search type with target 3 picks the no-results-in-area text instead
				// of the general one.
				if (poiSearchResult.getSearchType() != 0 && poiSearchResult.getSearchTarget() == 3) {
					s = this.fragment.getString(R.string.ic_no_rect_search_result);
				}
				else {
					s = this.fragment.getString(R.string.ic_net_error_noresult);
				}
				final Toast makeText2 = Toast.makeText(CC.getApplication(), s, 1);
				makeText2.setGravity(17, 0, 0);
				makeText2.show();
			}
		}
		else if (poiResults.size() != 0 && poiTotalSize > 0 || busResults.size() != 0 && busSize != 0) {
			if (poiResults.size() > 0 && poiTotalSize > 0) {
				this.showResultFragment(poiSearchResult, nodeFragmentBundle);
			}
			else if (busResults != null && busSize > 0) {
				this.showResultFragment(poiSearchResult, nodeFragmentBundle);
			}
		}
		else if (wordSuggestion != null && wordSuggestion.size() > 0 || poiSearchResult.getPoiList(poiSearchResult.getRequest().pagenum) != null && poiSearchResult.getPoiList(poiSearchResult.getRequest().pagenum).size() > 0) {
			this.showResultFragment(poiSearchResult, nodeFragmentBundle);
		}
		else if (!this.handleSearchError(poiSearchResult)) {
			final Toast makeText = Toast.makeText(CC.getApplication(), this.fragment.getString(R.string.ic_net_error_noresult), 1);
			makeText.setGravity(17, 0, 0);
			makeText.show();
		}
	}

	/**
	 * Records the keyword on a SearchFragment host and caches the result under the MD5 of the
	 * request string. It then chooses the map or list result screen, opened by replacing or by
	 * pushing according to replaceMode.
	 */
	private void showResultFragment(final IPoiSearchResultData poiSearchResult, final NodeFragmentBundle nodeFragmentBundle) {
		if (poiSearchResult != null) {
			if (this.fragment instanceof SearchFragment) {
				((SearchFragment) this.fragment).setSearchKeyWord(poiSearchResult.getSearchKeyword());
			}
			CC.Ext.putMemCache(MD5Util.getStringMD5(poiSearchResult.getRequest().toString()), poiSearchResult);
			boolean b;
			// Show type 1 forces the map and 0 forces the list; any other value follows the
			// suggestion-view flag, so for example show type 2 with suggestion view 1 gives the
			// map.
			if (poiSearchResult.getSuggestionView() == 1) {
				b = true;
			}
			else {
				b = false;
			}
			boolean b2;
			if (poiSearchResult.showType() == 1) {
				b2 = true;
			}
			else if (poiSearchResult.showType() == 0) {
				b2 = false;
			}
			else {
				b2 = b;
			}
			if (poiSearchResult.getPoiResults() != null && poiSearchResult.getPoiResults().size() > 0) {
				final POI poi = (POI) poiSearchResult.getPoiResults().get(0);
				// A first POI with no id and SrcType "nativepoi" came from the offline engine.
				if (TextUtils.isEmpty(poi.getId()) && poi.getPoiExtra() != null && poi.getPoiExtra().containsKey("SrcType")) {
					final String str = (String) poi.getPoiExtra().get("SrcType");
					// Offline results are always shown as a list
					if (!TextUtils.isEmpty(str) && "nativepoi".equals(str)) {
						b2 = false;
					}
				}
			}
			if (this.searchPageType != -1) {
				nodeFragmentBundle.putInt("search_page_type", this.searchPageType);
			}
			// A copy of the current SuperId goes to the result screen, so later changes to the
			// shared instance do not reach it.
			nodeFragmentBundle.putSerializable("SUPER_ID", SuperId.getInstance().getCopy());
			boolean b3;
			// Search type 2 wins over every rule above, including the offline list rule; show type
			// 0 with search type 2 still opens the map.
			if (poiSearchResult.getSearchType() == 2) {
				b3 = true;
			}
			else {
				b3 = b2;
			}
			if (b3) {
				if (this.replaceMode) {
					this.fragment.replaceFragment(SearchResultMapFragment.class, nodeFragmentBundle);
				}
				else {
					this.fragment.startFragment(SearchResultMapFragment.class, nodeFragmentBundle);
				}
			}
			else if (this.replaceMode) {
				this.fragment.replaceFragment(SearchResultListFragment.class, nodeFragmentBundle);
			}
			else {
				this.fragment.startFragment(SearchResultListFragment.class, nodeFragmentBundle);
			}
		}
	}

	private void showCitySuggestions(final IPoiSearchResultData poiSearchResult) {
		final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
		nodeFragmentBundle.putObject("bundle_key_result", poiSearchResult);
		((SearchCitySuggestionFragment) this.fragment.startFragment(SearchCitySuggestionFragment.class, nodeFragmentBundle)).listener = new SearchCitySuggestionFragment.CitySelectListener() {
			@Override
			public final void onCitySelected(final String city) {
				final PoiSearchUrlWrapper createCityWrapper = PoiSearchUrlFactory.createCityWrapper(city);
				createCityWrapper.utd_sceneid = "400002";
				SuperId.getInstance().setBit3("09");
				createCityWrapper.superid = SuperId.getInstance().getScenceId();
				CC.get(new SearchCallback(PoiSearcher.this.fragment, createCityWrapper, PoiSearcher.this.keyword, PoiSearcher.this, PoiSearcher.this.searchFor, (byte) 0), createCityWrapper);
			}
		};
	}

	@Override
	public final void onPoiSuccess(final AosPoiSearchParser aosPoiSearchParser) {
		final Toast makeText = Toast.makeText(CC.getApplication(), OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getStrCodeMsg(), 0);
		makeText.setGravity(17, 0, 0);
		makeText.show();
		// requestflag is passed as b; the offline path sets it to true before dispatching.
		showPoiResults(aosPoiSearchParser.getResult(), aosPoiSearchParser.requestflag);
	}

	@Override
	public final void onPoiNoResult() {
		final Toast makeText = Toast.makeText(CC.getApplication(), OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg(), 0);
		makeText.setGravity(17, 0, 0);
		makeText.show();
	}

	@Override
	public final void onPoiError(final AosPoiSearchParser aosPoiSearchParser) {
		String s = null;
		// Error code -1 with the offline plugin installed shows only the native no-data toast;
		// without the plugin a fixed network text is shown.
		if (aosPoiSearchParser.errorCode == -1) {
			if (ToolsOfflinePlugin.isExistOffliePlugin()) {
				final Toast makeText = Toast.makeText(CC.getApplication(), OfflineMsgCode.CODE_NATIVE_POI_NODATA.getStrCodeMsg(), 1);
				makeText.setGravity(17, 0, 0);
				makeText.show();
				return;
			}
			s = "请检查网络后重试";
		}
		else {
			// Other codes first try the error fragment; when it takes the result, no toast is
			// shown.
			if (this.handleSearchError(aosPoiSearchParser.getResult())) {
				return;
			}
			s = CC.getApplication().getString(R.string.ic_net_error_noresult);
		}
		final Toast makeText2 = Toast.makeText(CC.getApplication(), s, 1);
		makeText2.setGravity(17, 0, 0);
		makeText2.show();
	}

	@Override
	public final void onSearchResult(final IPoiSearchResultData poiSearchResult, final boolean b) {
		// A self-locating query goes to showLocateResults with a null list, which centres on the
		// device position.
		if (poiSearchResult.isLocSelf()) {
			if (this.searchFor == SearchType.SearchFor.QUICK_NAVI) {
				if (!this.handleSearchError(poiSearchResult)) {
					final Toast makeText = Toast.makeText(CC.getApplication(), this.fragment.getResources().getString(R.string.ic_net_error_noresult), 1);
					makeText.setGravity(17, 0, 0);
					makeText.show();
				}
			}
			else {
				this.showLocateResults(poiSearchResult, null);
			}
		}
		else {
			final ArrayList<POI> locateCities;
			// A null city list is an error, a non-empty one asks the user to pick a city, and an
			// empty one means plain POI results.
			if ((locateCities = poiSearchResult.getLocateCities()) == null) {
				if (!this.handleSearchError(poiSearchResult)) {
					final Toast makeText2 = Toast.makeText(CC.getApplication(), this.fragment.getResources().getString(R.string.ic_net_error_noresult), 1);
					makeText2.setGravity(17, 0, 0);
					makeText2.show();
				}
			}
			else if (locateCities.size() > 0) {
				this.showLocateResults(poiSearchResult, locateCities);
			}
			else {
				this.showPoiResults(poiSearchResult, b);
			}
		}
	}

	@Override
	public final void onRouteSuggestions(final IPoiSearchResultData lastResult) {
		// Every suggestion field is overwritten, so values from an earlier route query do not
		// survive.
		this.lastResult = lastResult;
		this.startSuggestions = lastResult.getStartSuggestions();
		this.endSuggestions = lastResult.getEndSuggestions();
		this.startOldText = lastResult.getStartOld();
		this.endOldText = lastResult.getEndOld();
		// End suggestions are shown directly only when the start list is null; a non-null but
		// empty start list falls through to choosing POIs.
		if (this.startSuggestions == null && this.endSuggestions != null && this.endSuggestions.size() > 0) {
			this.showEndSuggestions();
		}
		else if (this.startSuggestions != null && this.startSuggestions.size() > 0) {
			final ArrayList<String> suggestions = this.startSuggestions;
			final String oldText = this.startOldText;
			final String title = MapApplication.getContext().getString(R.string.Title_SuggestFromto_Start);
			final Handler handler = this.handler;
			final ListDialog listDialog = new ListDialog(this.fragment.getActivity());
			listDialog.setDlgTitle(title);
			listDialog.setAdapter(new ArrayAdapter<String>(CC.getApplication(), R.layout.list_dialog_item_1, suggestions));
			listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
					// Put the chosen start suggestion in place of the old start text, then go on with the end
					if (oldText != null && PoiSearcher.this.keyword != null) {
						// Only the first occurrence of the old start text is replaced, while the
						// end listener replaces the last occurrence.
						PoiSearcher.this.keyword = PoiSearcher.this.keyword.replaceFirst(Pattern.quote(oldText), Matcher.quoteReplacement(suggestions.get(position)));
					}
					// Sending 1009 goes through the handler rather than calling showEndSuggestions
					// here, so the end dialog opens only after this listener returns.
					handler.sendEmptyMessage(1009);
					listDialog.dismiss();
				}
			});
			listDialog.show();
		}
		else {
			// With no suggestions, the start and end are chosen from candidate POIs; both chosen
			// points are cleared first so 1010 checks only fresh choices.
			this.startPois = lastResult.getStartPOIs();
			this.endPois = lastResult.getEndPOIs();
			this.startPoi = null;
			this.endPoi = null;
			// Start type 1 uses the device position; with no fix from getLatestPosition(5) nothing
			// is sent.
			if (this.lastResult.getStartTypeForRoute() == 1) {
				final POI myPosition = POIFactory.createPOI("我的位置", new GeoPoint());
				if (CC.getLatestPosition(5) != null) {
					myPosition.setPoint(CC.getLatestPosition());
					final Message message = new Message();
					message.obj = myPosition;
					message.what = 1008;
					this.handler.sendMessage(message);
				}
			}
			else if (this.startPois != null && this.startPois.size() == 1) {
				final Message message = new Message();
				message.obj = this.startPois.get(0);
				message.what = 1008;
				this.handler.sendMessage(message);
			}
			else if (this.startPois != null) {
				this.showPoiChoice(this.startPois, CC.getApplication().getString(R.string.Title_SetStart), this.handler, 1008);
			}
			else {
				final Toast makeText = Toast.makeText(CC.getApplication(), this.fragment.getResources().getString(R.string.ic_net_error_noresult), 1);
				makeText.setGravity(17, 0, 0);
				makeText.show();
			}
		}
	}

	final void showEndSuggestions() {
		if (this.endSuggestions != null && this.endSuggestions.size() > 0) {
			final ArrayList<String> suggestions = this.endSuggestions;
			final String oldText = this.endOldText;
			final String string = CC.getApplication().getString(R.string.Title_SuggestFromto_End);
			// The dialog is built on CC.getTopActivity(), not the fragment's activity, since this
			// also runs from the handler after another dialog.
			final ListDialog listDialog = new ListDialog(CC.getTopActivity());
			listDialog.setDlgTitle(string);
			listDialog.setAdapter(new ArrayAdapter<String>(CC.getApplication(), R.layout.list_dialog_item_1, suggestions));
			listDialog.setOnItemClickListener(new EndSuggestionClickListener(this, suggestions, oldText, listDialog));
			listDialog.show();
		}
		else {
			// With no end suggestions, the keyword is searched again only if start suggestions
			// existed, that is when it may have been rewritten by the start choice.
			if (this.startSuggestions != null && this.startSuggestions.size() > 0) {
				SuperId.getInstance().setBit3("08");
				this.searchDefault();
			}
		}
	}

	/**
	 * Shows the POIs in a dialog; a tap sends the picked POI to the handler under the given
	 * message code and closes the dialog.
	 */
	final void showPoiChoice(final ArrayList<POI> list, final String dlgTitle, final Handler handler, final int what) {
		final PoiListAdapter adapter = new PoiListAdapter(this.fragment.getContext(), list);
		final ListDialog listDialog = new ListDialog(this.fragment.getActivity());
		listDialog.setDlgTitle(dlgTitle);
		listDialog.setAdapter(adapter);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				final Message message = new Message();
				message.obj = list.get(position);
				message.what = what;
				handler.sendMessage(message);
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}

	@Override
	public final void onCitySuggestionResult(final IPoiSearchResultData poiSearchResult, final boolean b) {
		// City suggestions take priority; without them the result is treated as plain POI results.
		ArrayList<TrackRecord> citySuggestion = poiSearchResult.getCitySuggestion();
		if (citySuggestion != null && citySuggestion.size() > 0) {
			showCitySuggestions(poiSearchResult);
		} else {
			showPoiResults(poiSearchResult, b);
		}
	}

	/**
	 * b is the request flag. When it is false and bus lines exist, the no-result toast shows unless
	 * the error fragment takes the result; without bus lines showPoiResults handles the error.
	 * showPoiResults runs either way.
	 */
	@Override
	public final void onPoiResultFallback(final IPoiSearchResultData poiSearchResult, final boolean b) {
		final ArrayList<TrackRecord> citySuggestion;
		if ((citySuggestion = poiSearchResult.getCitySuggestion()) != null && citySuggestion.size() > 0) {
			showCitySuggestions(poiSearchResult);
		}
		else {
			if (!b && poiSearchResult.getBuslines() != null && poiSearchResult.getBuslines().size() > 0 && !this.handleSearchError(poiSearchResult)) {
				final Toast makeText = Toast.makeText(CC.getApplication(), this.fragment.getResources().getString(R.string.ic_net_error_noresult), 1);
				makeText.setGravity(17, 0, 0);
				makeText.show();
			}
			this.showPoiResults(poiSearchResult, b);
		}
	}

	/**
	 * Returns true only when it opened SearchErrorFragment, and callers skip their own toast in
	 * that case. That needs a PoiSearchResultData whose target is not 3, a change-query type of 2
	 * or 3, and the first page. It also needs empty classify_data on the static currentWrapper,
	 * which holds whatever searchInView or searchInRect built last, not necessarily this result's
	 * request.
	 */
	private boolean handleSearchError(final IPoiSearchResultData poiSearchResult) {
		boolean handled = false;
		if (poiSearchResult instanceof PoiSearchResultData && poiSearchResult.getSearchTarget() != 3) {
			final PoiSearchResultData poiSearchResultData = (PoiSearchResultData) poiSearchResult;
			if ((poiSearchResultData.change_query_type == 2 || poiSearchResultData.change_query_type == 3)
					&& poiSearchResultData.getCurPoiPage() == 1
					&& TextUtils.isEmpty(PoiSearchUrlFactory.currentWrapper.classify_data)) {
				final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
				nodeFragmentBundle.putString(SearchErrorFragment.KEY_KEYWORD, poiSearchResultData.getSearchKeyword());
				nodeFragmentBundle.putInt(SearchErrorFragment.KEY_CHANGE_QUERY_TYPE, poiSearchResultData.change_query_type);
				nodeFragmentBundle.putString(SearchErrorFragment.KEY_CHANGE_QUERY_TIP, poiSearchResultData.change_query_tip);
				this.fragment.startFragment(SearchErrorFragment.class, nodeFragmentBundle);
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Request callback used with CC.get. prepare parses the raw bytes and keeps them. callback
	 * tags the result, dispatches it to the listener, saves a history entry and may cache IDQ
	 * data. error tries the offline engine and then reports failure. getCacheKey and
	 * getCachePolicy set how responses are cached.
	 */
	public static class SearchCallback implements com.autonavi.common.Callback.CachePolicyCallback,
			com.autonavi.common.Callback.LoadingCallBack,
			com.autonavi.common.Callback.PrepareCallback<byte[], AosPoiSearchParser> {
		private static final String TAG = "SearchCallback";
		/**
		 * Raw response bytes from prepare; callback stores them when the result asks for IDQ
		 * saving.
		 */
		private byte[] cacheData;
		/**
		 * Created on the first error and reused; callback uses it to close the offline progress
		 * dialog.
		 */
		private OfflineSearchUtil mOfflineSearchUtil;
		/**
		 * -1 keeps the show type from the server; any other value overrides it in callback.
		 */
		private int mShowType = -1;
		/**
		 * The parser from prepare, or a temporary parser made in error that the offline results
		 * are written into.
		 */
		private AosPoiSearchParser responser = null;
		private Rect mMapCenterRect = null;
		private final NodeFragment mFragment;
		private final PoiSearchUrlWrapper mWrapper;
		private final String mKeyword;
		private final PoiSearchDispatcher.PoiSearchListener mListener;
		private final SearchType.SearchFor mSearchFor;
		/**
		 * History entry to save; its type also picks the search target in callback.
		 */
		private SearchPoi tipItem;

		/**
		 * Public byte overloads only pick a private constructor; this one leads to the one that
		 * clones the wrapper.
		 */
		public SearchCallback(NodeFragment fragment, PoiSearchUrlWrapper wrapper, String keyword,
				PoiSearchDispatcher.PoiSearchListener listener, SearchType.SearchFor searchFor, byte ignoreByte) {
			this(fragment, wrapper, keyword, listener, searchFor);
		}

		public SearchCallback(NodeFragment fragment, PoiSearchUrlWrapper wrapper, String keyword,
				PoiSearchDispatcher.PoiSearchListener listener, SearchType.SearchFor searchFor, int showType, byte ignoreByte) {
			this(fragment, wrapper, keyword, listener, searchFor, showType);
		}

		SearchCallback(NodeFragment fragment, PoiSearchUrlWrapper wrapper, String keyword,
				PoiSearchDispatcher.PoiSearchListener listener, SearchType.SearchFor searchFor, SearchPoi searchPoi, byte ignoreByte) {
			this(fragment, wrapper, keyword, listener, searchFor, searchPoi);
		}

		public SearchCallback(NodeFragment fragment, PoiSearchUrlWrapper wrapper, String keyword,
				PoiSearchDispatcher.PoiSearchListener listener, SearchType.SearchFor searchFor, SearchPoi searchPoi, Rect rect, byte ignoreByte) {
			this(fragment, wrapper, keyword, listener, searchFor, searchPoi, rect);
		}

		private SearchCallback(final NodeFragment mFragment, final PoiSearchUrlWrapper wrapper,
				final String mKeyword, final PoiSearchDispatcher.PoiSearchListener mListener,
				final SearchType.SearchFor mSearchFor) {
			this.mFragment = mFragment;
			// Only this constructor keeps wrapper.clone(); the others keep the caller's wrapper,
			// which may be the static currentWrapper.
			this.mWrapper = wrapper.clone();
			this.mKeyword = mKeyword;
			this.mListener = mListener;
			this.mSearchFor = mSearchFor;
		}

		private SearchCallback(final NodeFragment mFragment, final PoiSearchUrlWrapper mWrapper,
				final String mKeyword, final PoiSearchDispatcher.PoiSearchListener mListener,
				final SearchType.SearchFor mSearchFor, int mShowType) {
			this.mFragment = mFragment;
			this.mWrapper = mWrapper;
			this.mKeyword = mKeyword;
			this.mListener = mListener;
			this.mSearchFor = mSearchFor;
			this.mShowType = mShowType;
		}

		private SearchCallback(final NodeFragment mFragment, final PoiSearchUrlWrapper mWrapper,
				final String mKeyword, final PoiSearchDispatcher.PoiSearchListener mListener,
				final SearchType.SearchFor mSearchFor, final SearchPoi tipItem) {
			this.mFragment = mFragment;
			this.mWrapper = mWrapper;
			this.mKeyword = mKeyword;
			this.mListener = mListener;
			this.mSearchFor = mSearchFor;
			this.tipItem = tipItem;
		}

		private SearchCallback(final NodeFragment fragment, final PoiSearchUrlWrapper wrapper,
				final String keyword, final PoiSearchDispatcher.PoiSearchListener listener,
				final SearchType.SearchFor searchFor, final SearchPoi searchPoi, final Rect mMapCenterRect) {
			this(fragment, wrapper, keyword, listener, searchFor, searchPoi);
			this.mMapCenterRect = mMapCenterRect;
		}

		@Override
		public void callback(final AosPoiSearchParser aosPoiSearchParser) {
			// Offline results also arrive here, so the offline progress dialog is closed first.
			if (this.mOfflineSearchUtil != null) {
				this.mOfflineSearchUtil.dismissProgressDlg();
			}
			if (aosPoiSearchParser != null) {
				aosPoiSearchParser.getResult().setSearchKeyword(this.mKeyword);
				if (this.mMapCenterRect != null) {
					aosPoiSearchParser.getResult().setSearchRect(this.mMapCenterRect);
				}
				// Target 1 when no history entry was given, 2 for an entry, and entry type 3 also
				// sets search type 2 and target 3, which showResultFragment turns into the map
				// screen.
				if (this.tipItem != null) {
					if (this.tipItem.type == 3) {
						aosPoiSearchParser.getResult().setSearchType(2);
						aosPoiSearchParser.getResult().setSearchTarget(3);
					}
					else {
						aosPoiSearchParser.getResult().setSearchTarget(2);
					}
				}
				else {
					aosPoiSearchParser.getResult().setSearchTarget(1);
				}
				if (this.mShowType != -1) {
					aosPoiSearchParser.getResult().setShowType(this.mShowType);
				}
				// Dispatch happens before history and caching, so the listener sees the result
				// even if saving fails later.
				PoiSearchDispatcher.dispatch(aosPoiSearchParser, this.mListener, this.mSearchFor);
				if (aosPoiSearchParser.getResult() instanceof PoiSearchResultData) {
					if (aosPoiSearchParser.errorCode != 7) {
						// Error code 7 skips the history save and only logs; otherwise a fresh or
						// copied entry is saved with type 0, so the caller's SearchPoi is not
						// changed.
						if (this.tipItem == null) {
							(this.tipItem = new SearchPoi()).name = this.mKeyword;
						}
						else {
							this.tipItem = new SearchPoi(this.tipItem);
						}
						this.tipItem.type = 0;
						this.tipItem.updateTime = new Date();
						SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(this.tipItem);
						if (aosPoiSearchParser.getResult().isNeedSaveIDQ() && this.cacheData != null && aosPoiSearchParser.getResult().getExpires() > 0) {
							final SearchCache searchCache = SearchCache.getInstance(CC.getApplication());
							final String cacheKey = this.tipItem.cacheKey;
							final byte[] cacheData = this.cacheData;
							final int expires = aosPoiSearchParser.getResult().getExpires();
							// Keep the raw response until it expires, both in memory and in the database
							if (cacheData != null && expires > 0 && !TextUtils.isEmpty(cacheKey) && !searchCache.dataCache.containsKey(cacheKey)) {
								// expires counts hours; 60L forces long arithmetic, e.g. 2 hours
								// adds 7,200,000 ms to the current time.
								final long expireTime = System.currentTimeMillis() + expires * 60L * 60 * 1000;
								searchCache.dataCache.put(cacheKey, cacheData);
								searchCache.expireCache.put(cacheKey, expireTime);
								final String json = JSONEncoder.encode(cacheData);
								final IdqSearchCache entry = new IdqSearchCache(cacheKey, json, Long.valueOf(expireTime));
								searchCache.dao.insertOrReplace(entry);
							}
						}
					}
					else {
						LogManager.actionLog(11102, 7);
					}
				}
			}
		}

		@Override
		public void error(final Throwable t, final boolean b) {
			// The offline helper uses the wrapper's city and coordinates.
			if (this.mOfflineSearchUtil == null) {
				this.mOfflineSearchUtil = new OfflineSearchUtil(this.mFragment, this.mWrapper.city, this.mWrapper.longitude, this.mWrapper.latitude);
			}
			// Fall back to the offline POI engine when the online request fails
			if (this.mOfflineSearchUtil.isCanUse()) {
				if (this.responser == null) {
					(this.responser = new AosPoiSearchParser("POI_SEARCH_RESULT_TEMP")).setRequest(this.mWrapper);
				}
				// Only a keyword the offline helper accepts is searched offline; otherwise it
				// falls through to the failure path below.
				if (this.mOfflineSearchUtil.checkOfflineSearchPoi(this.mKeyword)) {
					this.mOfflineSearchUtil.showOfflineSearchProgressDlg(this.mKeyword);
					this.mOfflineSearchUtil.offlineSearch(new IOfflinePoiEngine.OfflinePoiQueryResponse() {
						@Override
						public final void onPoiQuery(final IOfflinePoiEngine.EnumPoiResponseType enumPoiResponseType, final List<POI> list) {
							switch (enumPoiResponseType) {
							case SUCCESS: {
								responser.getResult().resetAll();
								CC.Ext.putMemCache(MD5Util.getStringMD5(SearchCallback.this.mKeyword + SearchCallback.this.mWrapper.city + SearchCallback.this.mWrapper.longitude + SearchCallback.this.mWrapper.latitude), list);
								responser.getResult().addPoiResult((ArrayList) list);
								responser.getResult().setTotalPoiSize(responser.getResult().getPoiResults().size());
								// Ten results per page, rounded up: 23 results give (23 + 9) / 10
								// = 3 pages.
								responser.getResult().setTotalPoiPage((responser.getResult().getTotalPoiSize() + 10 - 1) / 10);
								responser.requestflag = true;
								responser.errorCode = OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getnCode();
								responser.errorMessage = OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getStrCodeMsg();
								break;
							}
							case FAIL: {
								responser.errorCode = OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getnCode();
								responser.errorMessage = OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg();
								break;
							}
							default:
								break;
							}
							// Results reach callback on the UI thread, and only while the fragment
							// still has an activity; otherwise they are dropped.
							if (SearchCallback.this.mFragment != null && SearchCallback.this.mFragment.getActivity() != null) {
								SearchCallback.this.mFragment.getActivity().runOnUiThread(new Runnable() {
									@Override
									public final void run() {
										SearchCallback.this.callback(SearchCallback.this.responser);
									}
								});
							}
						}
					});
					// The early return leaves the history save to callback.
					return;
				}
			}
			// Unlike callback, this path keeps the entry's type when saving.
			if (this.tipItem == null) {
				(this.tipItem = new SearchPoi()).name = this.mKeyword;
			}
			else {
				this.tipItem = new SearchPoi(this.tipItem);
			}
			this.tipItem.updateTime = new Date();
			SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(this.tipItem);
			final Toast makeText = Toast.makeText(CC.getApplication(), OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg(), 1);
			makeText.setGravity(17, 0, 0);
			makeText.show();
		}

		@Override
		public AosPoiSearchParser prepare(final byte[] cacheData) {
			final AosPoiSearchParser parser = new AosPoiSearchParser(this.mKeyword);
			parser.getResult().setSearchKeyword(this.mKeyword);
			// Parses before setRequest, then keeps both parser and bytes for callback and the IDQ
			// cache.
			parser.parser(cacheData);
			parser.setRequest(this.mWrapper);
			this.responser = parser;
			this.cacheData = cacheData;
			return parser;
		}

		@Override
		public String getLoadingMessage() {
			// The keyword is appended in double quotes after a fixed prefix; an empty keyword
			// gives the prefix alone.
			return "正在搜索" + (TextUtils.isEmpty(this.mKeyword) ? "" : ("\"" + this.mKeyword + "\""));
		}

		@Override
		public String getCacheKey() {
			// Requests whose wrappers print the same text share one cache entry.
			return MD5Util.getStringMD5(this.mWrapper.toString());
		}

		@Override
		public com.autonavi.common.Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
			return com.autonavi.common.Callback.CachePolicyCallback.CachePolicy.Any;
		}
	}
}
