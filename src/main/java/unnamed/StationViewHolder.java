/*
 * Holds the views of one station row in a train's stop list, which TrainStationAdapter fills per
 * position. The constructor looks up each view once so that binding can reuse them.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * 构造列车行驶的ViewHolder
 *
 */
public final class StationViewHolder extends ViewHolderFactory.ViewHolder {
    /**
     * 序号
     */
    public TextView stationNo;
    /**
     * 站点名称
     */
    public TextView stationName;
    /**
     * 停留信息
     */
    public TextView stayTime;
    /**
     * Divider that the adapter shows in place of stayTime when a station has no positive stop
     * duration.
     */
    public View stayTimeLine;
    /**
     * 到达时间
     */
    public TextView arrivalTime;
    /**
     * 发车时间
     */
    public TextView departureTime;

    /**
     * 构造
     * 
     * @param itemView View
     */
    public StationViewHolder(View itemView) {
        super(itemView);
        stationNo = (TextView) itemView.findViewById(R.id.station_no);
        stationName = (TextView) itemView.findViewById(R.id.station_name);
        arrivalTime = (TextView) itemView.findViewById(R.id.arrival_time);
        departureTime = (TextView) itemView.findViewById(R.id.departure_time);
        stayTime = (TextView) itemView.findViewById(R.id.saty_time);
        stayTimeLine = itemView.findViewById(R.id.saty_time_line);
        // Draws this divider with a software layer instead of hardware acceleration.
        stayTimeLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
