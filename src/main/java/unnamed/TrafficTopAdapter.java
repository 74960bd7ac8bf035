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

/**
 * Ranked list of traffic segments. The row number is position + 1.
 */
public final class TrafficTopAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<TrafficTopData.TrafficSegment> items;

    /**
     * Keeps the caller's list by reference. A null list shows as empty.
     */
    public TrafficTopAdapter(Context context2, ArrayList<TrafficTopData.TrafficSegment> items2) {
        this.context = context2;
        this.items = items2;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final Object getItem(int position) {
        // No range check: a position outside the list throws.
        return this.items.get(position);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final long getItemId(int id) {
        return (long) id;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view2;
        if (view == null) {
            viewHolder = new ViewHolder();
            view2 = LayoutInflater.from(this.context).inflate(R.layout.traffic_top_list, (ViewGroup) null);
            viewHolder.numberText = (TextView) view2.findViewById(R.id.traffic_top_list_number);
            viewHolder.numberLayout = view2.findViewById(R.id.traffic_top_list_number_layout);
            viewHolder.nameText = (TextView) view2.findViewById(R.id.traffic_top_list_name);
            viewHolder.jamText = (TextView) view2.findViewById(R.id.traffic_top_list_jam);
            viewHolder.speedText = (TextView) view2.findViewById(R.id.traffic_top_list_speed);
            viewHolder.statusText = (TextView) view2.findViewById(R.id.traffic_top_list_status);
            viewHolder.descriptionText = (TextView) view2.findViewById(R.id.traffic_top_list_description);
            view2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            view2 = view;
        }
        TrafficTopData.TrafficSegment trafficSegment = this.items.get(i);
        viewHolder.descriptionText.setText(trafficSegment.description);
        viewHolder.nameText.setText(trafficSegment.name);
        TextView textView = viewHolder.numberText;
        View view3 = viewHolder.numberLayout;
        // numberText is optional in the layout. When it is present, numberLayout must be present
        // too.
        if (textView != null) {
            textView.setText("" + (i + 1));
            // Positions 0 to 2 (ranks 1 to 3) get the red badge; all others get the gray one.
            if (i < 3) {
                view3.setBackgroundResource(R.drawable.red);
            } else {
                view3.setBackgroundResource(R.drawable.gary);
            }
        }
        TextView textView2 = viewHolder.statusText;
        if (textView2 != null) {
            // Defaults to the raw value. Status is compared with localized strings from the plugin
            // context, so it must be in the same language.
            String str = "" + trafficSegment.value;
            if (Plugin.getPlugin(this).getContext().getString(R.string.oper_unblocked).equals(trafficSegment.status)) {
                textView2.setTextColor(this.context.getResources().getColor(R.color.traffic_list_status_green));
                textView2.setBackgroundResource(R.drawable.traffic_changtong);
            } else if (Plugin.getPlugin(this).getContext().getString(R.string.oper_slow).equals(trafficSegment.status)) {
                textView2.setTextColor(this.context.getResources().getColor(R.color.v6_orange));
                textView2.setBackgroundResource(R.drawable.traffic_huanxing);
            } else if (Plugin.getPlugin(this).getContext().getString(R.string.oper_jam).equals(trafficSegment.status)) {
                textView2.setTextColor(this.context.getResources().getColor(R.color.traffic_list_status_pink));
                textView2.setBackgroundResource(R.drawable.traffic_yongdu);
            } else {
                // In the last branch, values above 10 are shown as whole numbers: 12.7 shows "12",
                // while 9.5 stays "9.5".
                if (10.0d < trafficSegment.value) {
                    str = String.valueOf((int) trafficSegment.value);
                }
                textView2.setTextColor(this.context.getResources().getColor(R.color.traffic_list_status_red));
                textView2.setBackgroundResource(R.drawable.traffic_yanzhong);
            }
            textView2.setText(str);
        }
        TextView textView3 = viewHolder.jamText;
        TextView textView4 = viewHolder.speedText;
        // Builds label, amount, a space, then unit, e.g. label + "3.2" + " " + unit. jamText and
        // speedText must exist in the layout.
        StringBuffer append = new StringBuffer(Plugin.getPlugin(this).getContext().getString(R.string.oper_congestion)).append(trafficSegment.jamCount).append(" ").append(Plugin.getPlugin(this).getContext().getString(R.string.oper_kilometres));
        StringBuffer append2 = new StringBuffer(Plugin.getPlugin(this).getContext().getString(R.string.oper_speed)).append(trafficSegment.speed).append(" ").append(Plugin.getPlugin(this).getContext().getString(R.string.oper_speed_unit));
        textView3.setText(append.toString());
        textView4.setText(append2.toString());
        return view2;
    }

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
