/*
 * Shows one bus line's details and its station list, lets the user switch to the opposite
 * direction, save, share or report the line, and opens the map view for a station. onViewCreated
 * resolves curBus and oppositeBus from the argument bundle in initBusLines, fills the header and
 * list in updateViews, and starts a background thread that keeps selectedStationName set to the
 * nearest station in range. Real-time data arrives in realTimeCallback and is merged into
 * realTimeBusLines by line id. applyRealTimeData then writes visible flags on stops and trips, and
 * StationListAdapter reads those flags to draw arrows, icons and arrival text. Each response
 * schedules a new request 30 s later through realTimeHandler, which sends it only while the
 * fragment is visible.
 */
package com.autonavi.map.busline;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.minimap.route.bus.realtimebus.net.param.RealTimeBusLinesExUrlWrapper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.view.RouteResultDetailFooterView;
import com.autonavi.map.route.view.RouteResultListview;
import com.autonavi.map.route.wdiget.ListViewOnScrollListener;
import com.autonavi.map.weather.model.WeatherException;
import com.autonavi.map.widget.FlowLayout;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.datacenter.IPoiSearchResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.favorites.data.ItemKey;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusSubwayStation;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.model.TripInfo;
import com.autonavi.minimap.route.bus.realtimebus.model.stTrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.DistanceFormatter;
import unnamed.FavoriteDbHelper;
import unnamed.FavoriteManager;
import unnamed.Logger;
import unnamed.RealTimeBusLineResult;
import unnamed.RealTimeManager;

public class BusLineDetailFragment extends NodeFragment implements RouteResultDetailFooterView.FooterActionListener,
        RouteResultListview.ListActionListener {
    /**
     * Argument key under which the caller passes the IBusLineResult. initBusLines reads it, and
     * without it curBus stays null and updateViews fills nothing.
     */
    public static final String BUS_LINE_RESULT_KEY = BusLineDetailFragment.class.getName() + ".IBusLineResult";
    static final String TAG = "BusLineDetailFragment";
    private RouteResultListview listView;
    private StationListAdapter adapter;
    private FavoriteDbHelper favoriteManager;
    private TextView titleView;
    private TextView startEndStationView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView intervalView;
    private TextView descriptionView;
    private TextView distanceView;
    private TextView priceView;
    private TextView returnButton;
    private RouteResultDetailFooterView footerView;
    /**
     * Handle of the latest real-time request. Each new request overwrites it, and onDestroy
     * cancels whichever one it holds last.
     */
    private com.autonavi.common.Callback.Cancelable realTimeRequest = null;
    /**
     * Real-time data keyed by bus line id, looked up with curBus.id and busLine.id. Responses are
     * merged with putAll, so data for the other direction stays after a switch, and an entry is
     * replaced only when the same id comes back. This same map object is handed to the map
     * fragment.
     */
    private HashMap<String, RealTimeBusline> realTimeBusLines = new HashMap<>();
    /**
     * Name of the station nearest to the user, or empty while none has been found in range. The
     * tracking thread writes it, and the adapter, applyRealTimeData and the map-opening listeners
     * read it on the UI thread.
     */
    private String selectedStationName = "";
    /**
     * Status of the last real-time response. applyRealTimeData does its work only when it is 1.
     */
    private int realTimeStatus = 0;
    /**
     * When true, the next real-time error shows one toast. error() clears the flag afterwards.
     */
    private boolean showRealTimeError = false;
    /**
     * Each startNearestStationTracking call increments this. A tracking thread runs only while the
     * field still equals the value that thread captured, so starting a new thread ends the old one
     * at its next loop check.
     */
    private volatile int trackingGeneration = 0;
    /**
     * The direction shown now. oppositeBus is the other direction of the same line, or null, and
     * the return button swaps the two.
     */
    Bus curBus = null;
    Bus oppositeBus = null;
    private IBusLineResult busLineResult = null;
    /**
     * Flips on each swap, so it is true while the direction other than the one first focused is
     * shown. It is passed to the map fragment under IS_EXCHANGE_KEY.
     */
    Boolean reversed = false;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            BusLineDetailFragment.this.finishFragment();
        }
    };
    private View.OnClickListener locateClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // With no bus or no nearest station yet, the map opens with focus index -1; otherwise
            // it focuses the index of the nearest station on curBus. Both branches hand over the
            // same result, real-time map, station name and reversed flag, and nothing opens when
            // busLineResult is null.
            if (BusLineDetailFragment.this.curBus == null || TextUtils.isEmpty(BusLineDetailFragment.this.selectedStationName)) {
                if (BusLineDetailFragment.this.busLineResult != null) {
                    BusLineDetailFragment.this.busLineResult.setFocusStationIndex(-1);
                    NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                    nodeFragmentBundle.putObject(BusLineToMapFragment.BUSLINE_RESULT_KEY, BusLineDetailFragment.this.busLineResult);
                    nodeFragmentBundle.putObject(BusLineToMapFragment.REALTIME_BUSLINES_KEY, BusLineDetailFragment.this.realTimeBusLines);
                    nodeFragmentBundle.putString(BusLineToMapFragment.NEAR_STATION_NAME_KEY, BusLineDetailFragment.this.selectedStationName);
                    nodeFragmentBundle.putBoolean(BusLineToMapFragment.IS_EXCHANGE_KEY, BusLineDetailFragment.this.reversed);
                    BusLineDetailFragment.this.startFragment(BusLineToMapFragment.class, nodeFragmentBundle);
                }
            } else {
                int indexByName = BusLineDetailFragment.this.curBus.getIndexByName(BusLineDetailFragment.this.selectedStationName);
                if (BusLineDetailFragment.this.busLineResult != null) {
                    BusLineDetailFragment.this.busLineResult.setFocusStationIndex(indexByName);
                    NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                    nodeFragmentBundle.putObject(BusLineToMapFragment.BUSLINE_RESULT_KEY, BusLineDetailFragment.this.busLineResult);
                    nodeFragmentBundle.putObject(BusLineToMapFragment.REALTIME_BUSLINES_KEY, BusLineDetailFragment.this.realTimeBusLines);
                    nodeFragmentBundle.putString(BusLineToMapFragment.NEAR_STATION_NAME_KEY, BusLineDetailFragment.this.selectedStationName);
                    nodeFragmentBundle.putBoolean(BusLineToMapFragment.IS_EXCHANGE_KEY, BusLineDetailFragment.this.reversed);
                    BusLineDetailFragment.this.startFragment(BusLineToMapFragment.class, nodeFragmentBundle);
                }
            }
        }
    };
    private View.OnClickListener reverseClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Without an opposite direction the buses stay as they are, but the views are still
            // rebuilt and tracking is still restarted.
            if (BusLineDetailFragment.this.oppositeBus != null) {
                Bus tempBus = BusLineDetailFragment.this.curBus;
                BusLineDetailFragment.this.curBus = BusLineDetailFragment.this.oppositeBus;
                BusLineDetailFragment.this.oppositeBus = tempBus;
                BusLineDetailFragment.this.reversed = !BusLineDetailFragment.this.reversed;
            }
            // Drops the pending 30 s refresh. updateViews sends a fresh request when the new
            // curBus is real-time, and that response schedules the next refresh.
            if (BusLineDetailFragment.this.realTimeHandler != null) {
                BusLineDetailFragment.this.realTimeHandler.removeMessages(1);
            }
            // selectedStationName still holds the previous direction's nearest station until a
            // pass of the new tracking thread finds one in range.
            BusLineDetailFragment.this.updateViews();
            // Each call starts a new tracking thread. Earlier ones stop at their next pass.
            BusLineDetailFragment.this.startNearestStationTracking();
            BusLineDetailFragment.this.adapter.notifyDataSetChanged();
        }
    };
    // what < 1000: refresh the list and, unless -1, scroll to the given station; otherwise show the footer again
    private Handler stationFocusHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Values below 1000 come from the tracking thread, as a station index or -1; 2000 is
            // the follow-up this handler sends itself. The handler runs on the looper of the
            // thread that created the fragment, so the background thread never touches views
            // directly.
            if (message.what < 1000) {
                if (BusLineDetailFragment.this.adapter != null) {
                    BusLineDetailFragment.this.adapter.notifyDataSetChanged();
                    int position = message.what;
                    if (position != -1) {
                        // After the jump, what 2000 arrives 400 ms later and the footer is shown
                        // again with its translation reset to 0, undoing any offset the list's
                        // scroll listener gave it.
                        BusLineDetailFragment.this.listView.setSelection(position);
                        BusLineDetailFragment.this.stationFocusHandler.sendEmptyMessageDelayed(2000, 400L);
                    }
                }
            } else if (BusLineDetailFragment.this.isVisible()) {
                BusLineDetailFragment.this.footerView.setVisibility(View.VISIBLE);
                ViewHelper.setTranslationY(BusLineDetailFragment.this.footerView, 0.0F);
            }
            // Returning false lets Handler go on to its own handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });
    private BaseCallback<RealTimeBusLineResult> realTimeCallback = new BaseCallback<RealTimeBusLineResult>() {
        @Override
        public void callback(RealTimeBusLineResult realTimeResult) {
            // A null busLines map still updates realTimeStatus and still schedules the next
            // request, so polling continues through empty responses.
            HashMap<String, RealTimeBusline> hashMap = realTimeResult.busLines;
            BusLineDetailFragment.this.realTimeStatus = realTimeResult.status;
            if (hashMap != null) {
                BusLineDetailFragment.this.realTimeBusLines.putAll(hashMap);
                BusLineDetailFragment.this.applyRealTimeData();
            }
            // Removing the pending message first keeps at most one refresh queued, even when a
            // request sent by updateViews answers while one is waiting. 30000 ms is the poll
            // interval.
            if (BusLineDetailFragment.this.realTimeHandler != null) {
                BusLineDetailFragment.this.realTimeHandler.removeMessages(1);
            }
            Message message = new Message();
            message.what = 1;
            // The response travels along as obj, but realTimeHandler reads only what.
            message.obj = realTimeResult;
            BusLineDetailFragment.this.realTimeHandler.sendMessageDelayed(message, 30000L);
        }

        @Override
        @ServerException.ExceptionType(WeatherException.class)
        public void error(ServerException serverException) {
            // Toast length 1 is Toast.LENGTH_LONG. The flag is cleared whether or not a toast was
            // shown, and an error schedules no further request, so polling stops until updateViews
            // sends a new one.
            if (BusLineDetailFragment.this.showRealTimeError) {
                Toast.makeText(BusLineDetailFragment.this.getActivity(), "暂时无法获得实时公交信息", 1).show();
            }
            BusLineDetailFragment.this.showRealTimeError = false;
        }
    };
    // message 1 requests the real-time bus data again
    private Handler realTimeHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            try {
                // Message 1 builds the request from curBus at handling time, so after a switch it
                // asks for the new direction. When the fragment is not visible nothing is sent,
                // and since only a response schedules the next message, polling stops. Exceptions
                // here, for example from a null curBus, are only printed.
                switch (message.what) {
                    case 1:
                        if (BusLineDetailFragment.this.isVisible()) {
                            RealTimeBusLinesExUrlWrapper realTimeBusLinesExUrlWrapper = new RealTimeBusLinesExUrlWrapper(BusLineDetailFragment.this.curBus.areacode, "", BusLineDetailFragment.this.curBus.id);
                            BusLineDetailFragment.this.realTimeRequest = CC.get(BusLineDetailFragment.this.realTimeCallback, realTimeBusLinesExUrlWrapper);
                            // Redraws the rows at once with the data already held; new data
                            // arrives later in realTimeCallback.
                            BusLineDetailFragment.this.adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    /**
     * Holds the child views of one station row and is stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    final class ViewHolder {
        public TextView stationNameView;
        public ImageView stationLineView;
        public FlowLayout subwayLayout;
        public ImageView downArrowView;
        public ImageView arriveIconView;
        public ImageView upArrowView;
        public TextView timeView;

        private ViewHolder() {
        }
    }

    /**
     * Builds one row per station of the given bus. Each row combines the line's subway transfers
     * with the fragment's shared realTimeBusLines and selectedStationName, and the visible flags
     * it reads come from applyRealTimeData.
     */
    final class StationListAdapter extends BaseAdapter {
        private FragmentActivity context = null;
        /**
         * Offset for the vertical line on the first and last rows.
         */
        private int arrowMargin = 0;
        private Bus busLine;
        private String[] stationNames;
        private String[] stationIds;

        public StationListAdapter(FragmentActivity fragmentActivity, Bus bus) {
            this.context = fragmentActivity;
            this.busLine = bus;
            this.stationNames = bus.stations;
            this.stationIds = bus.stationIds;
            // This is 20 dp, e.g. 60 px at density 3.0.
            this.arrowMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, BusLineDetailFragment.this.getResources()
                    .getDisplayMetrics());
        }

        @Override
        public final int getCount() {
            // A bus without station names gives an empty list, so getItem is never reached for it.
            return this.stationNames == null ? 0 : this.stationNames.length;
        }

        @Override
        public final Object getItem(int i) {
            return this.stationNames[i];
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder2;
            if (view == null) {
                view = this.context.getLayoutInflater().inflate(R.layout.busline_detail_listview_item, null);
                viewHolder2 = new ViewHolder();
                viewHolder2.downArrowView = (ImageView) view.findViewById(R.id.realtimebus_intrip_down_imageview);
                viewHolder2.arriveIconView = (ImageView) view.findViewById(R.id.realtimebus_arriver_stationicon_imageview);
                viewHolder2.upArrowView = (ImageView) view.findViewById(R.id.realtimebus_intrip_up_imageview);
                viewHolder2.timeView = (TextView) view.findViewById(R.id.busline_station_time_textview);
                viewHolder2.stationNameView = (TextView) view.findViewById(R.id.busline_station_stationname_textview);
                viewHolder2.stationLineView = (ImageView) view.findViewById(R.id.imageviewLine);
                viewHolder2.subwayLayout = (FlowLayout) view.findViewById(R.id.bus_station_collect);
                view.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder) view.getTag();
            }
            // The listener is set again on every bind because it captures position and recycled
            // rows change position. Tapping the station area opens the map focused on that
            // station.
            view.findViewById(R.id.busline_station).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    if (BusLineDetailFragment.this.busLineResult != null) {
                        BusLineDetailFragment.this.busLineResult.setFocusStationIndex(position);
                        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                        nodeFragmentBundle.putObject(BusLineToMapFragment.BUSLINE_RESULT_KEY, BusLineDetailFragment.this.busLineResult);
                        nodeFragmentBundle.putObject(BusLineToMapFragment.REALTIME_BUSLINES_KEY, BusLineDetailFragment.this.realTimeBusLines);
                        nodeFragmentBundle.putString(BusLineToMapFragment.NEAR_STATION_NAME_KEY, BusLineDetailFragment.this.selectedStationName);
                        nodeFragmentBundle.putBoolean(BusLineToMapFragment.IS_EXCHANGE_KEY, BusLineDetailFragment.this.reversed);
                        BusLineDetailFragment.this.startFragment(BusLineToMapFragment.class, nodeFragmentBundle);
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("ItemId", position);
                        jSONObject.put("ItemName", (String) getItem(position));
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    getItem(position).equals(BusLineDetailFragment.this.selectedStationName);
                }
            });
            // Returning true consumes touch events that reach the row view itself. Taps on the
            // station area are handled first by that child's own click listener.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View touchedView, MotionEvent motionEvent) {
                    return true;
                }
            });
            stTrip curStasion = null;
            stTrip nextStation = null;
            // Stop data is looked up by this row's station id (curStasion) and by the next row's
            // id (nextStation). Both stay null when the line has no real-time entry or the id
            // array is shorter than the row index, and nextStation also stays null on the last
            // row.
            if (BusLineDetailFragment.this.realTimeBusLines != null && BusLineDetailFragment.this.realTimeBusLines.containsKey(this.busLine.id)) {
                RealTimeBusline realTimeBusline = (RealTimeBusline) BusLineDetailFragment.this.realTimeBusLines.get(this.busLine.id);
                if (this.busLine.stationIds != null && position <= this.busLine.stationIds.length - 1) {
                    if (realTimeBusline.stationMap != null && position <= this.busLine.stationIds.length - 1 && realTimeBusline.stationMap.containsKey(this.busLine.stationIds[position])) {
                        curStasion = realTimeBusline.stationMap.get(this.busLine.stationIds[position]);
                    }
                    if (realTimeBusline.stationMap != null && position + 1 <= this.busLine.stationIds.length - 1 && realTimeBusline.stationMap.containsKey(this.busLine.stationIds[position + 1])) {
                        nextStation = realTimeBusline.stationMap.get(this.busLine.stationIds[position + 1]);
                    }
                }
            }
            // Arrows show only for stations marked visible 2 by applyRealTimeData that still have
            // an en-route count. INVISIBLE keeps the row's layout.
            if (nextStation != null) {
                if (nextStation.visible != 2 || nextStation.onwaytripnum == null || nextStation.onwaytripnum.trim().equals("")) {
                    viewHolder2.upArrowView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder2.upArrowView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder2.upArrowView.setVisibility(View.INVISIBLE);
            }
            if (curStasion != null) {
                if (curStasion.visible != 2 || curStasion.onwaytripnum == null || curStasion.onwaytripnum.trim().equals("")) {
                    viewHolder2.downArrowView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder2.downArrowView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder2.downArrowView.setVisibility(View.INVISIBLE);
            }
            String stationName = "" + getItem(position);
            String stationId = "";
            // The id narrows the subway lookup. It stays empty when ids are missing or fewer than
            // the names.
            if (this.stationIds != null && this.stationIds.length != 0) {
                if (position >= 0 && position < this.stationIds.length) {
                    stationId = this.stationIds[position];
                }
            }
            SpannableString spannableString;
            boolean arrivalTimeShown;
            // The nearest station gets a red name with a separately sized suffix and the green
            // icon. Every other row gets black text, the blue icon and a hidden time line.
            if (stationName.equals(BusLineDetailFragment.this.selectedStationName)) {
                String labelText = stationName + "(离我最近)";
                spannableString = new SpannableString(labelText);
                // The suffix "(离我最近)" is 6 characters long, so the span covers exactly it.
                // -65536 is opaque red.
                spannableString.setSpan(new AbsoluteSizeSpan((int) this.context.getResources().getDimension(R.dimen.font_24)), labelText.indexOf("(离我最近)"), labelText.indexOf("(离我最近)") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder2.stationNameView.setTextColor(-65536);
                viewHolder2.arriveIconView.setBackgroundResource(R.drawable.direction_bus_list_green);
                TripInfo tripInfo;
                // Arrival text shows only on the nearest station. It uses the trip under the
                // highest key, size - 1, which applyRealTimeData marks visible 1 when that trip is
                // present; with keys 0 to 4, for example, it reads key 4.
                if (curStasion != null && curStasion.tripinfomap != null
                        && (tripInfo = curStasion.tripinfomap.get(curStasion.tripinfomap.size() - 1)) != null
                        && tripInfo.visible == 1 && viewHolder2.timeView != null) {
                    viewHolder2.timeView.setText(tripInfo.getRealBusStationListDes());
                    viewHolder2.timeView.setVisibility(View.VISIBLE);
                    arrivalTimeShown = true;
                } else {
                    arrivalTimeShown = false;
                }
            } else {
                viewHolder2.timeView.setVisibility(View.GONE);
                spannableString = new SpannableString(stationName);
                viewHolder2.stationNameView.setTextColor(viewHolder2.stationNameView.getResources().getColor(R.color.black));
                viewHolder2.arriveIconView.setBackgroundResource(R.drawable.direction_bus_list_blue);
                arrivalTimeShown = false;
            }
            // A stop whose flag is 1 and that has docked buses gets the bus icon, which replaces
            // the green or blue one set above.
            if (curStasion != null && curStasion.visible == 1 && curStasion.docktripnum != null && !curStasion.docktripnum.trim().equals("")) {
                viewHolder2.arriveIconView.setBackgroundResource(R.drawable.default_busline_map_icon_timebus_2_2x);
            }
            viewHolder2.stationNameView.setText(spannableString);
            // The lookup uses both the station name and its id. subwayInfo is dereferenced without
            // a null check.
            ArrayList<BusSubwayStation> subwayInfoByName = this.busLine.subwayInfo.getSubwayInfoByName(stationName, stationId);
            // The row is rebuilt on each bind. Clearing the flow layout drops transfer chips left
            // from the row's previous station, and the name view, which lives inside this layout,
            // is added back first so it comes before the chips.
            viewHolder2.subwayLayout.removeAllViews();
            viewHolder2.subwayLayout.addView(viewHolder2.stationNameView);
            if (subwayInfoByName != null && subwayInfoByName.size() > 0) {
                int size = subwayInfoByName.size();
                for (int i = 0; i < size; i++) {
                    BusSubwayStation busSubwayStation = subwayInfoByName.get(i);
                    View inflate = this.context.getLayoutInflater().inflate(R.layout.busline_station_subwayinfo, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.subway_name_tv);
                    textView.setText(busSubwayStation.subwayName);
                    // Color.parseColor throws IllegalArgumentException for an unrecognised string,
                    // and the exception leaves getView. Below API 16 the chip gets a flat colour;
                    // from API 16 on it gets a rectangle with 12 dp corners.
                    int parseColor = Color.parseColor(busSubwayStation.subwayColor);
                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundColor(parseColor);
                    } else {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius((float) ResUtil.dipToPixel(this.context, 12));
                        gradientDrawable.setColor(parseColor);
                        textView.setBackgroundDrawable(gradientDrawable);
                    }
                    viewHolder2.subwayLayout.addView(inflate);
                }
            }
            // The vertical line starts arrowMargin below the top of the first row and ends
            // arrowMargin above the bottom of the last row, or twice that when arrival text adds
            // height; at density 3.0 that is 60 or 120 px. Middle rows clear both margins because
            // layout params are reused across recycled rows. A one-station list gets only the top
            // margin.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder2.stationLineView.getLayoutParams();
            if (position == 0) {
                layoutParams.setMargins(0, this.arrowMargin, 0, 0);
            } else if (position == this.stationNames.length - 1) {
                layoutParams.setMargins(0, 0, 0, arrivalTimeShown ? this.arrowMargin * 2 : this.arrowMargin);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            viewHolder2.stationLineView.setLayoutParams(layoutParams);
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_busline_detail_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back finishes the fragment, the right title button opens the map, and the return button
        // swaps directions.
        view.findViewById(R.id.title_btn_left).setOnClickListener(this.backClickListener);
        view.findViewById(R.id.title_btn_right).setOnClickListener(this.locateClickListener);
        view.findViewById(R.id.btn_busline_return).setOnClickListener(this.reverseClickListener);
        this.listView = (RouteResultListview) view.findViewById(R.id.detail_list);
        this.footerView = (RouteResultDetailFooterView) view.findViewById(R.id.footer);
        this.listView.listener = this;
        this.titleView = (TextView) view.findViewById(R.id.txtTitle);
        this.startEndStationView = (TextView) view.findViewById(R.id.txtStartEndStationName);
        this.returnButton = (TextView) view.findViewById(R.id.btn_busline_return);
        this.startTimeView = (TextView) view.findViewById(R.id.timeStart);
        this.endTimeView = (TextView) view.findViewById(R.id.timeEnd);
        this.intervalView = (TextView) view.findViewById(R.id.txtInterval);
        this.descriptionView = (TextView) view.findViewById(R.id.txtDescrption);
        this.distanceView = (TextView) view.findViewById(R.id.distance);
        this.priceView = (TextView) view.findViewById(R.id.price);
        // Adds a transparent, non-selectable spacer with 15 dp top and bottom padding below the
        // list, but only when the list has no footer yet.
        if (this.listView.getFooterViewsCount() == 0) {
            TextView textView = new TextView(getActivity());
            int dip2pixel = ResUtil.dipToPixel(getActivity(), 15);
            textView.setPadding(0, dip2pixel, 0, dip2pixel);
            textView.setBackgroundColor(0);
            this.listView.addFooterView(textView, null, false);
        }
        // The scroll listener receives the footer and the detail bar height; stationFocusHandler
        // later resets the footer's translation.
        int barHeight = getResources().getDimensionPixelSize(R.dimen.detail_bar_height);
        ListViewOnScrollListener listViewOnScrollListener = new ListViewOnScrollListener(this.footerView, barHeight);
        this.listView.setOnScrollListener(listViewOnScrollListener);
        this.favoriteManager = FavoriteManager.getInstance(getActivity());
        // This must run before updateViews, which reads curBus and oppositeBus. If no bus is
        // resolved, updateViews fills nothing and the list stays empty.
        initBusLines();
        if (this.oppositeBus == null) {
            // INVISIBLE rather than GONE keeps the header layout the same whether or not a switch
            // is possible.
            this.returnButton.setVisibility(View.INVISIBLE);
        } else {
            this.returnButton.setVisibility(View.VISIBLE);
        }
        updateViews();
        startNearestStationTracking();
        RealTimeManager.getInstance().start(getActivity(), 4);
        // This call changes anything only if realTimeStatus is already 1 from an earlier response;
        // the first request's answer calls applyRealTimeData again itself.
        applyRealTimeData();
    }

    @Override
    public void onDestroy() {
        // Cancels the in-flight request. Messages already queued on realTimeHandler stay, but
        // message 1 sends nothing once the fragment is not visible.
        if (this.realTimeRequest != null) {
            this.realTimeRequest.cancel();
            this.realTimeRequest = null;
        }
        super.onDestroy();
    }

    // Keeps looking for the station nearest to the user while the fragment is visible
    private void startNearestStationTracking() {
        // The pre-increment gives this thread its own generation and retires every earlier thread.
        final int generation = ++this.trackingGeneration;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Lines of type 2, 3 or 10 search within 20000 of the value
                // DistanceFormatter.distance returns, and all others within 1000. nearestDistance
                // starts just above the limit, so any station in range wins.
                float nearestDistance = 1001.0f;
                float maxDistance;
                boolean firstRun = true;
                if (BusLineDetailFragment.this.curBus != null && (BusLineDetailFragment.this.curBus.type == 2 || BusLineDetailFragment.this.curBus.type == 3 || BusLineDetailFragment.this.curBus.type == 10)) {
                    nearestDistance = 20001.0f;
                    maxDistance = 20000.0f;
                } else {
                    maxDistance = 1000.0f;
                }
                // Runs on a plain background thread until the fragment is no longer visible or a
                // newer tracking thread starts, polling every 5 s. An interrupt is only logged and
                // the loop goes on. curBus is read once at the start of each pass, and the whole
                // pass uses that line.
                while (BusLineDetailFragment.this.isVisible() && generation == BusLineDetailFragment.this.trackingGeneration) {
                    try {
                        // A pass is skipped when CC.getLatestPosition(5) returns null, and the
                        // thread still sleeps 5 s. firstRun stays true until a pass that has a
                        // position.
                        if (CC.getLatestPosition(5) != null) {
                            GeoPoint geoPoint = CC.getLatestPosition();
                            // Both the user position and each station are converted from pixel
                            // coordinates at level 20 to latitude and longitude, and y goes in as
                            // latitude and x as longitude in the distance call.
                            DPoint myPoint = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
                            // nearestIndex stays 0 when no station is in range, so a first message
                            // then scrolls to the top while selectedStationName keeps its earlier
                            // value.
                            int nearestIndex = 0;
                            nearestDistance = maxDistance + 1.0f;
                            // stationY and stations are indexed over stationX's length, so both
                            // need at least as many entries as stationX.
                            Bus bus = BusLineDetailFragment.this.curBus;
                            if (bus != null && bus.stationX != null) {
                                for (int index = 0; index < bus.stationX.length; index++) {
                                    // Leaves the thread mid-pass once the fragment is hidden,
                                    // without sending a message.
                                    if (!BusLineDetailFragment.this.isVisible()) {
                                        return;
                                    }
                                    DPoint stationPoint = VirtualEarthProjection.PixelsToLatLong(bus.stationX[index], bus.stationY[index], 20);
                                    float distance = DistanceFormatter.distance(myPoint.y, myPoint.x, stationPoint.y, stationPoint.x);
                                    // nearestDistance is reset at the start of each pass, so
                                    // selectedStationName follows the closest station in range as
                                    // the user moves.
                                    if (distance < maxDistance && distance < nearestDistance) {
                                        BusLineDetailFragment.this.selectedStationName = bus.stations[index];
                                        nearestIndex = index;
                                        nearestDistance = distance;
                                    }
                                }
                            }
                            // only the first result scrolls the list to the nearest station
                            BusLineDetailFragment.this.stationFocusHandler.sendEmptyMessage(firstRun ? nearestIndex : -1);
                            firstRun = false;
                        }
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sets curBus from the focused index and oppositeBus from the first other line with the same
     * key_name, for example two entries both keyed "1路". An IPoiSearchResult supplies its full bus
     * list; any other result supplies the array of its current page. The search stops at the first
     * match.
     */
    private void initBusLines() {
        int index = 0;
        NodeFragmentBundle nodeFragmentBundle = getNodeFragmentArguments();
        if (nodeFragmentBundle != null && nodeFragmentBundle.containsKey(BUS_LINE_RESULT_KEY)) {
            this.busLineResult = (IBusLineResult) nodeFragmentBundle.getObject(BUS_LINE_RESULT_KEY);
            if (this.busLineResult instanceof IPoiSearchResult) {
                ArrayList<Bus> buslines = this.busLineResult.getBuslines();
                int focusBusLineIndex = this.busLineResult.getFocusBusLineIndex();
                // The focus index must lie within the list.
                this.curBus = buslines.get(focusBusLineIndex).copyObject();
                for (; index < buslines.size(); index++) {
                    if (index != focusBusLineIndex) {
                        Bus bus = buslines.get(index);
                        if (bus.key_name.equals(this.curBus.key_name)) {
                            this.oppositeBus = bus.copyObject();
                            return;
                        }
                    }
                }
            } else if (this.busLineResult instanceof IBusLineResult) {
                // The instanceof holds for any non-null result, so this branch takes every result
                // that is not an IPoiSearchResult.
                Bus[] busLineArray = this.busLineResult.getBusLineArray(this.busLineResult.getCurPoiPage());
                int focusBusLineIndex2 = this.busLineResult.getFocusBusLineIndex();
                // A null array, or a null entry at the focus index, leaves curBus null. Other
                // entries are read for key_name without a null check.
                if (busLineArray != null && busLineArray[focusBusLineIndex2] != null) {
                    this.curBus = busLineArray[focusBusLineIndex2].copyObject();
                    for (; index < busLineArray.length; index++) {
                        if (index != focusBusLineIndex2) {
                            Bus bus = busLineArray[index];
                            if (bus.key_name.equals(this.curBus.key_name)) {
                                this.oppositeBus = bus.copyObject();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the header and list from curBus and sends a request for real-time lines. It runs at
     * creation and after every switch, builds a fresh adapter each time, and does nothing when
     * curBus is null.
     */
    private void updateViews() {
        if (this.curBus != null) {
            // When key_name is empty, it is derived from name by removing the start and end names,
            // "--" and the brackets; "1路(A--B)" with start A and end B gives "1路".
            String keyName = this.curBus.key_name != null && this.curBus.key_name.length() != 0 ? this.curBus.key_name
                    : this.curBus.name.replace(this.curBus.startName, "").replace(this.curBus.endName, "").replace("--", "")
                    .replace("(", "").replace(")", "");
            this.curBus.key_name = keyName;
            this.titleView.setText(this.curBus.key_name + "详情");
            this.startEndStationView.setText(this.curBus.startName + "->" + this.curBus.endName);
            Logger.e(TAG, "tester -- mCurBus.startTime = " + this.curBus.startTime);
            // Times are stored as hhmm integers, and a negative value means none; 630 shows "6:30"
            // and 1805 shows "18:05" through padTime.
            if (this.curBus.startTime < 0) {
                this.startTimeView.setVisibility(View.GONE);
            } else {
                int startTime = this.curBus.startTime;
                this.startTimeView.setText(startTime / 100 + ":" + padTime(startTime % 100));
                this.startTimeView.setVisibility(View.VISIBLE);
            }
            if (this.curBus.endTime < 0) {
                this.endTimeView.setVisibility(View.GONE);
            } else {
                int endTime = this.curBus.endTime;
                this.endTimeView.setText(endTime / 100 + ":" + padTime(endTime % 100));
                this.endTimeView.setVisibility(View.VISIBLE);
            }
            // interval and description are compared without a null check, and an empty string
            // hides their view.
            if (this.curBus.interval.equals("")) {
                this.intervalView.setVisibility(View.GONE);
            } else {
                this.intervalView.setVisibility(View.VISIBLE);
                this.intervalView.setText("" + this.curBus.interval);
            }
            if (this.curBus.description.equals("")) {
                this.descriptionView.setVisibility(View.GONE);
            } else {
                this.descriptionView.setVisibility(View.VISIBLE);
                this.descriptionView.setText(this.curBus.description);
            }
            // The length is shown only when positive, with a kilometre label.
            if (this.curBus.length > 0) {
                this.distanceView.setText("全程:" + this.curBus.length + "公里");
                this.distanceView.setVisibility(View.VISIBLE);
            } else {
                this.distanceView.setVisibility(View.GONE);
            }
            String ticketDesc = this.curBus.getTicketDesc();
            if (!TextUtils.isEmpty(ticketDesc)) {
                this.priceView.setText(ticketDesc);
                this.priceView.setVisibility(View.VISIBLE);
            } else {
                this.priceView.setVisibility(View.GONE);
            }
            if (this.curBus.stations != null) {
                this.listView.setAdapter(new StationListAdapter(getActivity(), this.curBus));
            }
            // The footer reports its actions to this fragment.
            this.footerView.listener = this;
            // The saved state follows the favourite key of the current direction, so after a
            // switch it shows that direction's state.
            if (findFavoriteIndex() >= 0) {
                this.footerView.setSaved(true);
            } else {
                this.footerView.setSaved(false);
            }
            this.adapter = new StationListAdapter(getActivity(), this.curBus);
            this.listView.setAdapter(this.adapter);
            // Only real-time lines send a request, so other lines never start polling.
            if (this.curBus.isRealTime) {
                RealTimeBusLinesExUrlWrapper realTimeBusLinesExUrlWrapper = new RealTimeBusLinesExUrlWrapper(this.curBus.areacode, "", this.curBus.id);
                this.realTimeRequest = CC.get(this.realTimeCallback, realTimeBusLinesExUrlWrapper);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared RealTimeManager and applies the held data again, since
        // selectedStationName may have changed while paused.
        RealTimeManager.getInstance().resume(getActivity());
        applyRealTimeData();
    }

    @Override
    public void onPause() {
        super.onPause();
        RealTimeManager.getInstance().pause();
    }

    @Override
    public final void onShareClick() {
        if (this.curBus != null) {
            String lineInfo = "";
            String timeInfo = "首末车时间：";
            String defaultLengthInfo = "全长约";
            if (this.curBus.name != null && this.curBus.name.lastIndexOf("(") >= 0) {
                String name = this.curBus.name;
                // Everything before the last "(" is the line name, and the text between it and the
                // last character is the direction, so "1路(A--B)" gives "1路" and "A--B". A name
                // without "(" is used whole as the line name.
                int lastIndexOf = name.lastIndexOf("(");
                String lineName = name.substring(0, lastIndexOf);
                name.substring(lastIndexOf, name.length());
                String namePrefix = "" + lineName;
                String firstLine = namePrefix + "\n";
                String direction = name.substring(lastIndexOf + 1, name.length() - 1);
                lineInfo = firstLine + direction + "\n";
                String bracketedDirection = "(" + direction + ")";
                SpannableString spannableString = new SpannableString(lineName + bracketedDirection);
                int nameSize = ResUtil.dipToPixel(getActivity(), 18);
                int directionSize = ResUtil.dipToPixel(getActivity(), 15);
                int length = lineName.length();
                spannableString.setSpan(new AbsoluteSizeSpan(nameSize), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(directionSize), length, bracketedDirection.length() + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (this.curBus.name != null && this.curBus.name.length() != 0) {
                lineInfo = this.curBus.name + "\n";
            }
            // Times appear only when both are non-negative; otherwise timeInfo stays the bare
            // label.
            if (this.curBus.startTime >= 0 && this.curBus.endTime >= 0) {
                int startTime = this.curBus.startTime;
                int endTime = this.curBus.endTime;
                timeInfo = "首末车时间： " + startTime / 100 + ":" + padTime(startTime % 100) + " - "
                        + endTime / 100 + ":" + padTime(endTime % 100);
            }
            // Without a positive length, the bare "全长约" label is used instead.
            String summary = timeInfo + "," + (this.curBus.length > 0 ? "全长约" + this.curBus.length + "公里" : defaultLengthInfo);
            String shareText = lineInfo + summary;
            // Stations are joined with "、" and closed with "。", so A, B, C give "途经站点：A、B、C。".
            if (this.curBus.stations != null) {
                shareText = shareText + "途经站点：";
                int length2 = this.curBus.stations.length;
                for (int index = 0; index < length2; index++) {
                    String withStation = shareText + this.curBus.stations[index];
                    shareText = index == length2 - 1 ? withStation + "。" : withStation + "、";
                }
            }
            // The anonymous callback needs final values. lineText is a separate final copy because
            // shareText is reassigned above.
            final String lineId = this.curBus.id;
            final String shortText = "我用#示例地图#分享了一条公交线路," + this.curBus.name + "," + timeInfo + "  ";
            final String busName = this.curBus.name;
            ShareType shareType = new ShareType();
            shareType.setHideEntries(2);
            final String lineText = shareText;
            CC.Ext.openShare(shareType, new ShareCallback() {
                @Override
                public final void onShareEntryChoose(int entry) {
                    String currentBusLineName;
                    switch (entry) {
                        case 0:
                            CC.Ext.getShareController().shareBusLine(lineId, "", lineText, entry);
                            return;
                        case 1:
                            CC.Ext.getShareController().shareBusLine(lineId, "", lineText, entry);
                            return;
                        case 3:
                            CC.Ext.getShareController().shareBusLine(lineId, busName, lineText, entry);
                            return;
                        case 4:
                            currentBusLineName = BusLineDetailFragment.this.curBus.name;
                            CC.Ext.getShareController().shareBusLine(lineId, currentBusLineName, lineText, entry);
                            return;
                        case 5:
                            CC.Ext.getShareController().shareBusLine(lineId, "", shortText, entry);
                            return;
                        case 8:
                            CC.Ext.getShareController().shareBusLine(lineId, busName, shortText, entry);
                            return;
                        case 9:
                            CC.Ext.getShareController().shareBusLine(lineId, busName, shortText, entry);
                            return;
                        case 10:
                            CC.Ext.getShareController().shareBusLine(lineId, busName, shortText, entry);
                            return;
                        case 11:
                            CC.Ext.getShareController().shareBusLine(lineId, busName, shortText, entry);
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }

    @Override
    public final void onSaveClick() {
        // Toggles the favourite. When absent, curBus is stored as a route item and the list is
        // saved; when present, the item is removed.
        int findFavoriteIndex = findFavoriteIndex();
        if (findFavoriteIndex == -1) {
            RouteItem routeItem = new RouteItem();
            routeItem.routeType = 0;
            routeItem.routeLength = this.curBus.length;
            routeItem.routeName = this.curBus.name;
            routeItem.method = " ";
            routeItem.routeData = this.curBus;
            if (this.favoriteManager.add(routeItem) >= 0) {
                CC.showTips("收藏成功");
                this.favoriteManager.save();
                this.footerView.setSaved(true);
            } else {
                this.footerView.setSaved(false);
                CC.showTips("收藏失败");
            }
        } else {
            if (this.favoriteManager.remove(findFavoriteIndex)) {
                this.favoriteManager.save();
                CC.showTips("取消收藏");
            }
            // The footer shows unsaved after a removal attempt even when remove returned false.
            this.footerView.setSaved(false);
        }
    }

    @Override
    public final void onFeedbackClick() {
        if (this.curBus != null) {
            // Nothing happens without a bus.
            ErrorReportStarter.showBusLineError(this, this.curBus);
        }
    }

    /**
     * Pads values below 10 with a leading zero: 5 gives "05" and 30 stays "30".
     */
    private static String padTime(int i) {
        String valueOf = String.valueOf(i);
        return i < 10 ? "0" + valueOf : valueOf;
    }

    /**
     * Favourites are keyed by the MD5 of name, start and end joined with "+", such as "1路+A+B", so
     * two directions whose start and end swap get different keys. A missing manager or bus gives
     * -1, and any negative index from the manager becomes -1.
     */
    private int findFavoriteIndex() {
        if (this.favoriteManager == null || this.curBus == null) {
            return -1;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.curBus.name);
        stringBuilder.append("+");
        stringBuilder.append(this.curBus.startName);
        stringBuilder.append("+");
        stringBuilder.append(this.curBus.endName);
        int indexOf = this.favoriteManager.indexOf(ItemKey.createMD5(stringBuilder.toString()));
        return indexOf >= 0 ? indexOf : -1;
    }

    // Marks which real-time buses are shown, counting from the nearest station back along the line
    public final void applyRealTimeData() {
        String nearestStationId = null;
        // Works only when realTimeStatus is 1 and curBus has station ids. It first resets every
        // stop and trip of the current line to 0, then re-marks them from the nearest station
        // backwards. Without a nearest station, or with no id for it, everything stays 0.
        switch (this.realTimeStatus) {
            case 1:
                if (this.realTimeBusLines != null && this.curBus != null && this.curBus.stationIds != null) {
                    if (this.realTimeBusLines != null && this.curBus != null) {
                        RealTimeBusline clearValue = this.realTimeBusLines.get(this.curBus.id);
                        if (clearValue != null) {
                            if (clearValue.stationMap != null) {
                                // Marks from an earlier nearest station are cleared here, so they
                                // never linger after the user moves.
                                for (Map.Entry<String, stTrip> entry : clearValue.stationMap.entrySet()) {
                                    stTrip trip = entry.getValue();
                                    if (trip != null) {
                                        trip.visible = 0;
                                        Map<Integer, TripInfo> tripinfomap = trip.tripinfomap;
                                        if (tripinfomap != null) {
                                            for (Map.Entry<Integer, TripInfo> entry2 : tripinfomap.entrySet()) {
                                                TripInfo value = entry2.getValue();
                                                if (value != null) {
                                                    value.visible = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (clearValue.tripInfoMap != null) {
                                for (Map.Entry<Integer, TripInfo> entry3 : clearValue.tripInfoMap.entrySet()) {
                                    TripInfo value2 = entry3.getValue();
                                    if (value2 != null) {
                                        value2.visible = 0;
                                    }
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(this.selectedStationName)) {
                        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(this.selectedStationName)) {
                            // Looks up the nearest station's id on curBus. An empty id leaves
                            // nearestStationId null and skips the marking.
                            String idByName = this.curBus.getIdByName(this.selectedStationName);
                            nearestStationId = TextUtils.isEmpty(idByName) ? null : idByName;
                        }
                        if (!TextUtils.isEmpty(nearestStationId)) {
                            Bus bus = this.curBus;
                            if (this.realTimeBusLines.containsKey(bus.id)) {
                                RealTimeBusline busline = this.realTimeBusLines.get(bus.id);
                                if (busline.stationMap != null) {
                                    String[] stationIds = this.curBus.stationIds;
                                    int busCount = 0;
                                    boolean limitMarked = false;
                                    boolean passedNearest = false;
                                    // Walks from the last station toward the first, so
                                    // passedNearest turns true at the nearest station and stays
                                    // true for every station before it; stations after the nearest
                                    // keep 0. busCount adds docked and then en-route buses from
                                    // the nearest station backwards, and limitMarked records that
                                    // the limit of 3 was already reached.
                                    for (int index = stationIds.length - 1; index >= 0; index--) {
                                        stTrip stTrip2 = busline.stationMap.get(stationIds[index]);
                                        if (nearestStationId.equalsIgnoreCase(stationIds[index])) {
                                            passedNearest = true;
                                        }
                                        if (passedNearest) {
                                            // Example: a nearest station with dock "1" and
                                            // en-route "1" ends at busCount 2 with flag 2. The
                                            // next earlier station with dock "0" and en-route "2"
                                            // reaches 4 in the en-route step and keeps 2. Every
                                            // station before that gets 0. Counts must be numeric,
                                            // since Integer.parseInt otherwise throws
                                            // NumberFormatException out of this method.
                                            if (stTrip2 != null && !TextUtils.isEmpty(stTrip2.docktripnum)) {
                                                busCount += Integer.parseInt(stTrip2.docktripnum);
                                            }
                                            if (busCount >= 3) {
                                                if (limitMarked) {
                                                    if (stTrip2 != null) {
                                                        stTrip2.visible = 0;
                                                    }
                                                } else {
                                                    if (stTrip2 != null) {
                                                        stTrip2.visible = 1;
                                                    }
                                                    limitMarked = true;
                                                }
                                            } else {
                                                if (stTrip2 != null) {
                                                    stTrip2.visible = 2;
                                                }
                                                limitMarked = false;
                                            }
                                            if (stTrip2 != null && !TextUtils.isEmpty(stTrip2.onwaytripnum)) {
                                                busCount += Integer.parseInt(stTrip2.onwaytripnum);
                                            }
                                            if (busCount >= 3) {
                                                if (limitMarked) {
                                                    if (stTrip2 != null) {
                                                        stTrip2.visible = 0;
                                                    }
                                                } else {
                                                    if (stTrip2 != null) {
                                                        stTrip2.visible = 2;
                                                    }
                                                    limitMarked = true;
                                                }
                                            } else {
                                                if (stTrip2 != null) {
                                                    stTrip2.visible = 2;
                                                }
                                                limitMarked = false;
                                            }
                                        } else if (stTrip2 != null) {
                                            stTrip2.visible = 0;
                                        }
                                        if (stTrip2 != null) {
                                            Map<Integer, TripInfo> tripinfomap = stTrip2.tripinfomap;
                                            if (tripinfomap != null) {
                                                // Trips of a stop are read from the highest key
                                                // down, with keys taken as 0 to size-1. The first
                                                // three keys get 1 and the rest 0, so with 5 trips
                                                // keys 4, 3 and 2 show and 1 and 0 do not. A null
                                                // trip still uses up one of the three.
                                                int shownCount = 0;
                                                for (int size = tripinfomap.size() - 1; size >= 0; size--) {
                                                    TripInfo tripInfo = tripinfomap.get(size);
                                                    if (tripInfo != null) {
                                                        if (shownCount < 3) {
                                                            tripInfo.visible = 1;
                                                        } else {
                                                            tripInfo.visible = 0;
                                                        }
                                                    }
                                                    shownCount++;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The line-wide trips are marked by arrival station id. Walking
                                // back from the nearest station, each trip whose arrstid matches
                                // the station counts toward busCount, the first three matches get
                                // 1 and later ones 0. Trips arriving at stations after the
                                // nearest, or at no listed station, keep 0. Each station scans
                                // every trip in descending key order.
                                if (busline.tripInfoMap != null) {
                                    String[] stationIds = this.curBus.stationIds;
                                    int busCount = 0;
                                    boolean limitMarked = false;
                                    boolean passedNearest = false;
                                    for (int index = stationIds.length - 1; index >= 0; index--) {
                                        int tripCount = busline.tripInfoMap.size();
                                        if (nearestStationId.equalsIgnoreCase(stationIds[index])) {
                                            passedNearest = true;
                                        }
                                        if (passedNearest) {
                                            for (int size2 = tripCount - 1; size2 >= 0; size2--) {
                                                TripInfo tripInfo2 = busline.tripInfoMap.get(size2);
                                                if (tripInfo2 != null) {
                                                    if (!TextUtils.isEmpty(stationIds[index])
                                                            && !TextUtils.isEmpty(tripInfo2.arrstid)
                                                            && stationIds[index].equalsIgnoreCase(tripInfo2.arrstid)) {
                                                        busCount++;
                                                    }
                                                    if (busCount >= 3) {
                                                        if (limitMarked) {
                                                            if (!TextUtils.isEmpty(stationIds[index])
                                                                    && !TextUtils.isEmpty(tripInfo2.arrstid)
                                                                    && stationIds[index].equalsIgnoreCase(tripInfo2.arrstid)) {
                                                                tripInfo2.visible = 0;
                                                            }
                                                        } else {
                                                            if (!TextUtils.isEmpty(stationIds[index])
                                                                    && !TextUtils.isEmpty(tripInfo2.arrstid)
                                                                    && stationIds[index].equalsIgnoreCase(tripInfo2.arrstid)) {
                                                                tripInfo2.visible = 1;
                                                            }
                                                            limitMarked = true;
                                                        }
                                                    } else {
                                                        if (!TextUtils.isEmpty(stationIds[index])
                                                                && !TextUtils.isEmpty(tripInfo2.arrstid)
                                                                && stationIds[index].equalsIgnoreCase(tripInfo2.arrstid)) {
                                                            tripInfo2.visible = 1;
                                                        }
                                                        limitMarked = false;
                                                    }
                                                }
                                            }
                                        } else {
                                            for (int size2 = tripCount - 1; size2 >= 0; size2--) {
                                                TripInfo tripInfo3 = busline.tripInfoMap.get(size2);
                                                if (tripInfo3 != null && !TextUtils.isEmpty(stationIds[index])
                                                        && !TextUtils.isEmpty(tripInfo3.arrstid)
                                                        && stationIds[index].equalsIgnoreCase(tripInfo3.arrstid)) {
                                                    tripInfo3.visible = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
