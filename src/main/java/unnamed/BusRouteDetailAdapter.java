/*
 * Lists bus paths from a route result: each row shows one ExtBusPath's optional tag icon and title
 * above a stack of views built from its BusRouteSummary list. The constructor takes the path list
 * from the route only when it is an extended bus result; otherwise the list stays empty. getView
 * reuses the outer row through a ViewHolder but rebuilds the inner detail views on every bind.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning about inflating with a null root, which every inflate call here
 * does.
 */
@SuppressLint("InflateParams")
public final class BusRouteDetailAdapter extends BaseAdapter {
    static final class ViewHolder {
        public LinearLayout detailLayout;// 详情列表
        public ImageView tagIcon;// 图标
        public TextView mainDesc;// 主信息
    }

    private Context context;
    private LayoutInflater inflater;
    private List<ExtBusPath> pathList;

    public BusRouteDetailAdapter(Context context, IBusRouteResult busRoute) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        pathList = new ArrayList<ExtBusPath>();
        // A null route, or one that is not an extended bus result, leaves the empty list, giving
        // zero rows.
        if (busRoute != null && busRoute.isExtBusResult()) {
            pathList = busRoute.getExtBusPathList();
        }
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ExtBusPath path = pathList.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.v4_fromto_extbus_result_item, null);
            viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail_layout);
            viewHolder.tagIcon = (ImageView) convertView.findViewById(R.id.view_tag);
            viewHolder.mainDesc = (TextView) convertView.findViewById(R.id.main_des);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A negative tag means no icon; GONE also frees the icon's space in the row.
        if (path.tag >= 0) {//有图标
            viewHolder.tagIcon.setImageResource(path.getTagResId());
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagIcon.setVisibility(View.GONE);
        }
        viewHolder.mainDesc.setText(path.getListTitleSP());
        //有多个detail选项
        final ArrayList<BusRouteSummary> busPathList = path.getBusPathList();
        int size = busPathList.size();
        // Cleared on every bind because a recycled row still holds the detail views of the path it
        // showed before.
        viewHolder.detailLayout.removeAllViews();
        // Any exception while building details is logged and swallowed, so the row is still
        // returned with the details added before the failure.
        try {
            for (int index = 0; index < busPathList.size(); index++) {
                final BusRouteSummary summary = busPathList.get(index);
                View view = null;
                // The layout depends on position: one summary gets the single-item layout; with
                // three, index 0 gets the top layout, 1 the middle and 2 the bottom; with two,
                // only top and bottom are used.
                if (size == 1) {
                    view = inflater.inflate(R.layout.v4_from_to_extbus_detail_item, null);
                } else if (index == 0) {
                    view = inflater.inflate(R.layout.v4_from_to_extbus_detail_top_item, null);
                } else if (index == size - 1) {
                    view = inflater.inflate(R.layout.v4_from_to_extbus_detail_bottom_item, null);
                } else {
                    view = inflater.inflate(R.layout.v4_from_to_extbus_detail_mid_item, null);
                }
                // Every detail layout must contain these four ids, since a missing one throws and
                // ends the loop through the catch below.
                ImageView icon = (ImageView) view.findViewById(R.id.section_name_icon);
                icon.setImageResource(summary.getPathIcon());//类型icon
                ((TextView) view.findViewById(R.id.section_name)).setText(
                        context.getString(R.string.route_to) + summary.getDestDesc());//目的地描述
                ((TextView) view.findViewById(R.id.bus_real_time_des)).setText(summary.getCostDesc());//花费描述
                ((TextView) view.findViewById(R.id.alter_list_des)).setText(summary.getPathDesc());//路线描述
                viewHolder.detailLayout.addView(view);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return convertView;
    }
}
