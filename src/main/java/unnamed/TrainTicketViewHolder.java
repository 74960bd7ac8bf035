/*
 * Holds the views of one train ticket result row: train name, seat, departure and arrival times
 * and stations, running time, a shortest-time badge, purchase text and a buy button. The
 * constructor finds each one by id in the inflated row so that a binder can fill them without
 * searching again.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public final class TrainTicketViewHolder extends ViewHolderFactory.ViewHolder {
    /**
     * 车次名称
     */
    public TextView trainName;
    /**
     * 坐席信息
     */
    public TextView trainSeat;
    /**
     * 出发时间
     */
    public TextView departureTime;
    /**
     * 出发站点
     */
    public TextView departureStation;
    /**
     * 到达时间
     */
    public TextView arrivalTime;
    /**
     * 到达站点
     */
    public TextView arrivalStation;
    /**
     * 行程
     */
    public TextView runningTime;
    /**
     * 最短
     */
    public TextView shortestTimeLogo;
    /**
     * 购票信息
     */
    public TextView buyTicketText;
    /**
     * 购票按钮
     */
    public Button buyTicketButton;

    /**
     * 构造
     */
    public TrainTicketViewHolder(View itemView) {
        // The lookups run once per inflated row. Any id missing from the layout leaves its field
        // null, so a binder that uses that field without checking will fail.
        super(itemView);
        trainName = (TextView) itemView.findViewById(R.id.train_name);
        trainSeat = (TextView) itemView.findViewById(R.id.train_seat);
        departureTime = (TextView) itemView.findViewById(R.id.train_departure_time);
        departureStation = (TextView) itemView.findViewById(R.id.train_departure_station_tv);
        arrivalTime = (TextView) itemView.findViewById(R.id.train_arrival_time);
        arrivalStation = (TextView) itemView.findViewById(R.id.train_arrival_station_tv);
        runningTime = (TextView) itemView.findViewById(R.id.train_running_time);
        shortestTimeLogo = (TextView) itemView.findViewById(R.id.train_shortest_time_logo);
        buyTicketText = (TextView) itemView.findViewById(R.id.train_buy_ticket_tv);
        // The buy view is cast to Button, so the layout must use a Button or a subclass for this
        // id, or the cast throws.
        buyTicketButton = (Button) itemView.findViewById(R.id.train_buy_ticket_btn);
    }

}
