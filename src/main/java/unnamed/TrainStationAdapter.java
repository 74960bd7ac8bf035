/*
 * Binds a train's ordered stop list to rows through the AbstractItemAdapter hooks. createItemView
 * inflates the row, createViewHolder wraps it in a StationViewHolder, and bindItem fills it from a
 * TrainTicketStationInfoItem. What bindItem shows depends on position: the first stop gets a start
 * badge, the last gets an end badge, and each stop in between gets its ordinal and a stop duration
 * worked out from its arrival and departure times.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.train.model.TrainTicketStationInfoItem;

/**
 * 列车行驶路径Adapter
 * 
 */
public final class TrainStationAdapter extends AbstractItemAdapter {
    private NodeFragment fragment;

    /**
     * 构造
     * 
     * @param fragment
     */
    public TrainStationAdapter(NodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View view, int viewType) {
        return new StationViewHolder(view);
    }

    @Override
    public final View createItemView(ViewGroup parent, int viewType) {
        // Inflation uses the fragment's context and does not attach to parent, which lets the list
        // place the row itself.
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        return inflater.inflate(R.layout.train_info_list_item, parent, false);
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder holder, Object item, int position, int viewType) {
        StationViewHolder stationViewHolder = (StationViewHolder) holder;
        TrainTicketStationInfoItem stationInfoItem = (TrainTicketStationInfoItem) item;

        // A null name throws here, and surrounding whitespace is trimmed.
        stationViewHolder.stationName.setText(stationInfoItem.name.trim());

        // Position 0 is checked first, so a one-stop list shows only the start styling.
        if (position == 0) {
            // 始发站
            stationViewHolder.stationNo.setText("\u59cb");
            // Badge background and gravity are set on every branch, so a recycled row never keeps
            // the styling of another role.
            stationViewHolder.stationNo.setBackgroundResource(R.drawable.train_station_start_logo_background);
            stationViewHolder.stationNo.setGravity(Gravity.CENTER);
            // 暂停信息
            stationViewHolder.stayTime.setVisibility(View.GONE);
            stationViewHolder.stayTimeLine.setVisibility(View.VISIBLE);

            // 到达时间为始发站
            stationViewHolder.arrivalTime.setText("\u59cb\u53d1\u7ad9");
            // 发车时间
            stationViewHolder.departureTime.setText(stationInfoItem.departureTime);
        } else if (position == (getCount() - 1)) {
            // 终点站
            stationViewHolder.stationNo.setText("\u7ec8");
            stationViewHolder.stationNo.setBackgroundResource(R.drawable.train_station_end_logo_background);
            stationViewHolder.stationNo.setGravity(Gravity.CENTER);
            // 暂停信息
            stationViewHolder.stayTime.setVisibility(View.GONE);
            stationViewHolder.stayTimeLine.setVisibility(View.VISIBLE);

            // 到达时间
            stationViewHolder.arrivalTime.setText(stationInfoItem.arrivalTime);
            // 发车时间为终点站
            stationViewHolder.departureTime.setText("\u7ec8\u70b9\u7ad9");
        } else {
            // 中间站
            stationViewHolder.stationNo.setText(String.valueOf(position + 1));
            stationViewHolder.stationNo.setBackgroundResource(R.drawable.train_station_middle_logo_background);
            stationViewHolder.stationNo.setGravity(Gravity.CENTER);
            // 到达时间
            String arriveTime = stationInfoItem.arrivalTime;
            // 离开时间
            String departTime = stationInfoItem.departureTime;
            // The substrings assume hours at index 0 to 1 and minutes at index 3 to 4, as in
            // 08:15. A shorter string throws StringIndexOutOfBoundsException.
            String arriveHour = arriveTime.substring(0, 2);
            String arriveMin = arriveTime.substring(3, 5);
            String departHour = departTime.substring(0, 2);
            String departMin = departTime.substring(3, 5);
            int duration = 0;
            // If either minute field does not parse, duration stays 0 before the hour adjustment.
            try {
                int dep = Integer.parseInt(departMin);
                int arr = Integer.parseInt(arriveMin);
                duration = dep - arr;
            } catch (NumberFormatException e) {
            }
            // Any hour change adds exactly 60. For example, arriving 08:55 and leaving 09:03 gives
            // 3 - 55 = -52, plus 60, so 8 minutes, while 10:02 to 10:05 gives 3.
            if (!arriveHour.equals(departHour)) {
                duration += 60;
            }
            // 暂停信息
            if (duration > 0) {
                stationViewHolder.stayTime.setVisibility(View.VISIBLE);
                stationViewHolder.stayTimeLine.setVisibility(View.GONE);
                stationViewHolder.stayTime.setText(duration + "\u5206\u949f");
            } else {
                stationViewHolder.stayTime.setVisibility(View.GONE);
                stationViewHolder.stayTimeLine.setVisibility(View.VISIBLE);
            }

            // 到达时间
            stationViewHolder.arrivalTime.setText(stationInfoItem.arrivalTime);
            // 发车时间
            stationViewHolder.departureTime.setText(stationInfoItem.departureTime);
        }
    }
}
