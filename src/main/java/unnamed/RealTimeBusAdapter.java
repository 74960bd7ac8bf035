/*
 * Feeds a list view with two row types: each bus station, followed by the real-time bus matchups
 * that stop there, sorted by arrival time. getCount rebuilds the flattened items list from the
 * station list and from the map of matchups keyed by stationKey. getItem, getItemViewType and
 * getView all read that cached list, so getCount must run before them. Station rows show the name
 * and the distance from the latest known position. Bus rows show the name, direction, arrival info
 * and a follow icon whose state comes from RealTimeBusManager. Clicks are reported through the
 * optional RealTimeBusListener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.route.bus.realtimebus.Comparators;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusAndStationMatchup;
import com.autonavi.sdk.log.LogManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class RealTimeBusAdapter extends BaseAdapter {
    private Context context;
    private List<BusStation> stations;
    /**
     * Matchups keyed by BusStation.stationKey; a station with no entry gets no bus rows.
     */
    private HashMap<String, List<RealTimeBusAndStationMatchup>> matchupsByKey;
    private List<BusLine> busLines;
    /**
     * 加载布局器
     */
    private LayoutInflater inflater;
    /**
     * Flattened rows, with each BusStation followed by its matchups. Null until the first getCount
     * call, and rebuilt on every call after that.
     */
    private List<Object> items;

    /**
     * May be null; every click handler checks it before calling.
     */
    public RealTimeBusListener listener;

    public interface RealTimeBusListener {
        /**
         * 未关注的公交后面的图标被点击
         */
        void onBusLineClick(BusLine bean);

        /**
         * 已关注的公交后面的图标被点击
         */
        void onStationClick(String stationID);

        /**
         * 整个公交条目被点击
         */
        void onBusClick(String busID, String areaID, String stationName);
    }

    /**
     * @param context 上下文
     * @param stations 站点列表
     * @param matchupsByKey 每一站经过的车
     * @param busLines 已添加的车次
     */
    public RealTimeBusAdapter(Context context, List<BusStation> stations, HashMap<String, List<RealTimeBusAndStationMatchup>> matchupsByKey,
                              List<BusLine> busLines) {
        inflater = LayoutInflater.from(context);
        this.stations = stations;
        this.matchupsByKey = matchupsByKey;
        this.busLines = busLines;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // If either input is null, the count is zero and items is left untouched.
        if (stations == null || matchupsByKey == null) {
            return 0;
        }
        // Rebuilding here means every getCount call re-sorts and re-copies, picking up any changes
        // made to the map or the station list since the last call.
        items = formatList(stations, matchupsByKey);
        return items == null ? 0 : items.size();
    }

    /**
     * 将stationList的数据格式化成List<Object >
     * 遍历站点列表,将站和map中保存的它所包含的公交添加到listItem
     */
    private static List<Object> formatList(List<BusStation> stations,
        HashMap<String, List<RealTimeBusAndStationMatchup>> matchupsByKey) {
        List<Object> listItem = new ArrayList<Object>();
        List<RealTimeBusAndStationMatchup> matchups;
        for (BusStation station : stations) {
            listItem.add(station);
            matchups = matchupsByKey.get(station.stationKey);
            if (matchups != null) {
                // Sorts the map's own lists in place, so the caller's data is reordered too.
                // Stations keep their given order.
                Collections.sort(matchups, new Comparators.MatchupsCompareByArrivalTime());
                listItem.addAll(matchups);
            }
        }
        return listItem;
    }

    @Override
    public final Object getItem(int i) {
        // The index is not range-checked; positions must come from the most recent getCount.
        return items == null ? null : items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        // 站和公交两类布局样式
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is a station row and type 1 a bus row. This matches the two layouts counted by
        // getViewTypeCount, so recycled views come back with the matching holder in their tag.
        return items.get(position) instanceof BusStation ? 0 : 1;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        if (items == null) {
            return null;
        }
        // Recycled views are reused only for rows of the same type, so the tag can be cast to the
        // matching holder.
        if (getItemViewType(i) == 0) {
            StationViewHolder stationViewHolder;
            if (view == null) {
                stationViewHolder = new StationViewHolder();
                view = inflater.inflate(R.layout.route_realtime_item_container, null);
                stationViewHolder.nameView = (TextView) view.findViewById(R.id.realtimebus_station_name);
                stationViewHolder.distanceView = (TextView) view.findViewById(R.id.realtimebus_station_distance);
                stationViewHolder.marginView = view.findViewById(R.id.realtime_item_margin);
                view.setTag(stationViewHolder);
            } else {
                stationViewHolder = (StationViewHolder) view.getTag();
            }
            BusStation station = (BusStation) items.get(i);
            if (station == null) {
                return null;
            }
            stationViewHolder.marginView.setVisibility(View.VISIBLE);
            // Only the first row hides its top margin. The margin is reset to visible first
            // because the view may have been recycled from row 0.
            if (i == 0) {
                stationViewHolder.marginView.setVisibility(View.GONE);
            }
            stationViewHolder.nameView.setText(station.name);
            // Distance from the latest position to the station, in the metres that the thresholds
            // below assume.
            double distance = BusRouteUtil.getDistance(CC.getLatestPosition().getLongitude(), CC
                .getLatestPosition().getLatitude(), station.longitude, station.latitude);
            String distanceText;
            // Below 1000 m whole metres are shown, e.g. 850.6 gives "850米". From 1000 m on,
            // kilometres with one decimal are shown, e.g. 1234 gives "1.2公里".
            if (distance / 1000 < 1) {
                distanceText = String.valueOf((int) distance) + "米";
            } else {
                DecimalFormat mFormat = new DecimalFormat("#.0");
                distanceText = mFormat.format(distance / 1000) + "公里";
            }
            stationViewHolder.distanceView.setText(distanceText);
        } else if (getItemViewType(i) == 1) {
            BusLineViewHolder busLineViewHolder;
            if (view == null) {
                busLineViewHolder = new BusLineViewHolder();
                view = inflater.inflate(R.layout.route_realtime_item_bus_line, null);

                busLineViewHolder.selectIcon = (ImageView) view.findViewById(R.id.realtimebus_item_select);
                busLineViewHolder.busName = (TextView) view.findViewById(R.id.realtimebus_bus_name);
                busLineViewHolder.busTo = (TextView) view.findViewById(R.id.realtimebus_bus_to);
                busLineViewHolder.arrivalStationCount = (TextView) view
                        .findViewById(R.id.realtimebus_bus_station_number_arrival_info);
                busLineViewHolder.arrivalTime = (TextView) view.findViewById(R.id.realtimebus_bus_station_time_arrival_info);
                busLineViewHolder.divider = view.findViewById(R.id.parting_line);
                busLineViewHolder.lineDivider = view.findViewById(R.id.realbus_item_line);
                view.setTag(busLineViewHolder);
            } else {
                busLineViewHolder = (BusLineViewHolder) view.getTag();
            }
            final RealTimeBusAndStationMatchup matchup = (RealTimeBusAndStationMatchup) items.get(i);
            // 先隐藏公交间隔和与站的分割线
            busLineViewHolder.divider.setVisibility(View.GONE);
            busLineViewHolder.lineDivider.setVisibility(View.GONE);
            // 下一个item是站或者是最后一个item时,显示与站的分割线
            if (items.size() - i > 1 && items.get(i + 1) instanceof BusStation || items.size() == i + 1) {
                // For rows [S1, B1, B2, S2, B3], B2 and B3 get the station divider and B1 gets the
                // bus divider. The size check keeps i + 1 in range.
                busLineViewHolder.lineDivider.setVisibility(View.VISIBLE);
            } else {
                // 显示公交的间隔
                busLineViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // 当实时公交已被添加时，才显示点亮
            Trip mTrip = matchup.mTrip;
            busLineViewHolder.selectIcon.setImageResource(R.drawable.realbus_item_selected);
            // Follow state is looked up per line/station pair. The click listener is replaced on
            // each bind, so a recycled view does not keep a previous row's matchup.
            if (RealTimeBusManager.getInstance(context).hasBusItem(matchup.mBuslineID, matchup.mStationID)) {
                busLineViewHolder.selectIcon.setImageResource(R.drawable.realbus_item_selected);
                busLineViewHolder.selectIcon.setOnClickListener(new AvoidDoubleClickListener() {
                    @Override
                    public final void onViewClick(View v) {
                        if (listener != null) {
                            RealTimeBusListener mListener = listener;
                            String stationId = matchup.stationId();
                            matchup.busId();
                            // A followed line reports only its station id.
                            mListener.onStationClick(stationId);
                        }
                    }
                });
            } else {
                busLineViewHolder.selectIcon.setImageResource(R.drawable.realbus_item_unselect);
                busLineViewHolder.selectIcon.setOnClickListener(new AvoidDoubleClickListener() {
                    @Override
                    public final void onViewClick(View v) {
                        if (listener != null) {
                            // An unfollowed line reports its bean and logs a UI action.
                            listener.onBusLineClick(matchup.mBean);
                        }
                        LogManager.actionLogV2("P00076", "B007");
                    }
                });
            }
            // A tap on the whole row reports this matchup's bus id, area code and station name.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onBusClick(matchup.busId(), matchup.busAreacode(), matchup.mStationName);
                    }
                }
            });
            busLineViewHolder.busName.setText(matchup.busName());
            busLineViewHolder.busTo.setText(context.getString(R.string.direct_to) + matchup.busDescribe());

            // Without service data, the no-data text is shown. With data but a null trip, the
            // no-bus text is shown. Both cases hide the arrival time.
            if (!matchup.mHasData) {
                busLineViewHolder.arrivalStationCount.setText(context.getString(R.string.real_time_bus_no_data));
                busLineViewHolder.arrivalTime.setVisibility(View.GONE);
            } else if (mTrip == null) {
                busLineViewHolder.arrivalStationCount.setText(context.getString(R.string.real_time_bus_no_bus));
                busLineViewHolder.arrivalTime.setVisibility(View.GONE);
            } else {
                // Two or more stations left shows the count plus an approximate arrival time, e.g.
                // station_left 3 gives "3站". One or fewer shows "即将到站" and hides the time.
                busLineViewHolder.arrivalStationCount.setText(mTrip.station_left > 1 ? String.valueOf(mTrip.station_left) + "站"
                        : "即将到站");
                if (mTrip.station_left > 1) {
                    busLineViewHolder.arrivalTime.setVisibility(View.VISIBLE);
                    String arrivalTime = context.getString(R.string.autonavi_search_result_about)
                            + DateTimeUtil.getTimeStr(mTrip.arrival);
                    busLineViewHolder.arrivalTime.setText(arrivalTime);
                } else {
                    busLineViewHolder.arrivalTime.setVisibility(View.GONE);
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dipToPixel(context,
                66));
            lp.gravity = Gravity.CENTER;
        }
        return view;
    }

    /**
     * Caches the station row views in the view tag, so findViewById runs only when the layout is
     * inflated.
     */
    final class StationViewHolder {
        /**
         * 站名
         */
        public TextView nameView;
        /**
         * 站离自己的距离
         */
        public TextView distanceView;
        /**
         * 前面的长方形
         */
        public View marginView;
    }

    /**
     * Caches the bus row views in the view tag, in the same way as StationViewHolder.
     */
    final class BusLineViewHolder {
        /**
         * 关注图标
         */
        public ImageView selectIcon;
        /**
         * 车名
         */
        public TextView busName;
        /**
         * 车的描述
         */
        public TextView busTo;
        /**
         * 距离多远的车
         */
        public TextView arrivalStationCount;
        /**
         * 车大概多久到
         */
        public TextView arrivalTime;
        /**
         * 中间的分割线
         */
        public View divider;
        /**
         * 跟站分割的线
         */
        public View lineDivider;
    }
}
