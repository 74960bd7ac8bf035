/*
 * Lists ranked traffic segments. Each row shows a 1-based rank, the name and description, a badge
 * with the status value, and congestion and speed lines. The badge style is picked by comparing
 * the segment's status with three strings read from the plugin's context; any other status gets a
 * fourth style. The list given to the constructor is kept by reference and read on every getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.core.ctx.Plugin;

import java.util.ArrayList;

public final class TrafficTopAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<TrafficTopData.TrafficSegment> items;

    public TrafficTopAdapter(Context context, ArrayList<TrafficTopData.TrafficSegment> items) {
        this.context = context;
        this.items = items;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getCount() {
        // A null list shows no rows.
        return this.items != null ? this.items.size() : 0;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final long getItemId(int id) {
        return (long) id;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(this.context).inflate(R.layout.traffic_top_list, (ViewGroup) null);
            viewHolder.numberText = (TextView) itemView.findViewById(R.id.traffic_top_list_number);
            viewHolder.numberLayout = itemView.findViewById(R.id.traffic_top_list_number_layout);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.traffic_top_list_name);
            viewHolder.jamText = (TextView) itemView.findViewById(R.id.traffic_top_list_jam);
            viewHolder.speedText = (TextView) itemView.findViewById(R.id.traffic_top_list_speed);
            viewHolder.statusText = (TextView) itemView.findViewById(R.id.traffic_top_list_status);
            viewHolder.descriptionText = (TextView) itemView.findViewById(R.id.traffic_top_list_description);
            itemView.setTag(viewHolder);
        } else {
            // A recycled row already holds its ViewHolder, so only the data is rebound.
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        TrafficTopData.TrafficSegment trafficSegment = this.items.get(position);
        viewHolder.descriptionText.setText(trafficSegment.description);
        viewHolder.nameText.setText(trafficSegment.name);
        TextView numberText = viewHolder.numberText;
        View numberLayout = viewHolder.numberLayout;
        if (numberText != null) {
            // Position 0 shows "1"; ranks 1 to 3 use the red background and later ranks the other
            // one.
            numberText.setText("" + (position + 1));
            if (position < 3) {
                numberLayout.setBackgroundResource(R.drawable.red);
            } else {
                numberLayout.setBackgroundResource(R.drawable.gary);
            }
        }
        TextView statusText = viewHolder.statusText;
        if (statusText != null) {
            // The badge shows the value's plain string form. Only the fourth style truncates
            // values above 10 to whole numbers, so 12.7 becomes "12" while 9.5 stays "9.5".
            String valueText = "" + trafficSegment.value;
            // Status matches by exact string equality, so text that differs at all, in case,
            // spacing or language, falls through to the last branch.
            if (Plugin.getPlugin(this).getContext().getString(R.string.oper_unblocked).equals(trafficSegment.status)) {
                statusText.setTextColor(this.context.getResources().getColor(R.color.traffic_list_status_green));
                statusText.setBackgroundResource(R.drawable.traffic_changtong);
            } else if (Plugin.getPlugin(this).getContext().getString(R.string.oper_slow).equals(trafficSegment.status)) {
                statusText.setTextColor(this.context.getResources().getColor(R.color.v6_orange));
                statusText.setBackgroundResource(R.drawable.traffic_huanxing);
            } else if (Plugin.getPlugin(this).getContext().getString(R.string.oper_jam).equals(trafficSegment.status)) {
                statusText.setTextColor(this.context.getResources().getColor(R.color.traffic_list_status_pink));
                statusText.setBackgroundResource(R.drawable.traffic_yongdu);
            } else {
                if (10.0d < trafficSegment.value) {
                    valueText = String.valueOf((int) trafficSegment.value);
                }
                statusText.setTextColor(this.context.getResources().getColor(R.color.traffic_list_status_red));
                statusText.setBackgroundResource(R.drawable.traffic_yanzhong);
            }
            statusText.setText(valueText);
        }
        TextView jamText = viewHolder.jamText;
        TextView speedText = viewHolder.speedText;
        // Each line is label, value, a space and unit; for example, jamCount 3.2 gives the
        // congestion label, then "3.2", a space and the kilometres label.
        StringBuffer jamLabel = new StringBuffer(Plugin.getPlugin(this).getContext().getString(R.string.oper_congestion)).append(trafficSegment.jamCount).append(" ").append(Plugin.getPlugin(this).getContext().getString(R.string.oper_kilometres));
        StringBuffer speedLabel = new StringBuffer(Plugin.getPlugin(this).getContext().getString(R.string.oper_speed)).append(trafficSegment.speed).append(" ").append(Plugin.getPlugin(this).getContext().getString(R.string.oper_speed_unit));
        jamText.setText(jamLabel.toString());
        speedText.setText(speedLabel.toString());
        return itemView;
    }

    /**
     * One holder per inflated row, stored as its tag, so a recycled row skips the findViewById
     * calls. getView checks the number and status text views for null before using them.
     */
    public final class ViewHolder {
        public TextView descriptionText;
        public TextView jamText;
        public TextView nameText;
        public View numberLayout;
        public TextView numberText;
        public TextView speedText;
        public TextView statusText;

        public ViewHolder() {
        }
    }
}
