package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.impl.RoutePathManagerImpl;

import java.util.ArrayList;

/**
 * Each RouteStep's index picks a row type: 2 is the start header, 3 the end header, 4 a
 * collapsible group and 5 a single step. Any other index falls through and returns the passed view
 * unchanged.
 */
public final class RouteDetailAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<RouteStep> items;
    /**
     * Shared by headers, single steps and group sub-rows. The clicked view's tag carries an
     * Integer describing what was tapped.
     */
    public View.OnClickListener clickListener;

    static class DetailViewHolder {
        public TextView nameText;
        public TextView sectionName;
        public View sectionNameLayout;
        public LinearLayout stationList;
        public ImageView groupIcon;
        public ImageView img;
        public RouteStep item;
        public int viewType;
    }

    public RouteDetailAdapter2(Activity activity, ArrayList<RouteStep> list) {
        this.items = list;
        this.inflater = activity.getLayoutInflater();
    }

    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Returns the position, not the RouteStep.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(final int i, View view, ViewGroup viewGroup) {
        String string;
        RouteStep routeStep = (RouteStep) this.items.get(i);
        // A new holder is built on every call but is kept only when a row is inflated.
        DetailViewHolder detailViewHolder = new DetailViewHolder();
        detailViewHolder.viewType = routeStep.index;
        DetailViewHolder detailViewHolder2;
        switch (routeStep.index) {
            case 2:
                // A recycled view is reused only if it was inflated for the same type; otherwise
                // its holder lacks the fields this branch uses.
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 2) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_start, null);
                    view.setTag(detailViewHolder);
                    detailViewHolder.sectionName = (TextView) view.findViewById(R.id.section_name);
                    detailViewHolder2 = detailViewHolder;
                } else {
                    detailViewHolder2 = (DetailViewHolder) view.getTag();
                }
                // The click listener reads this Integer from the view's tag.
                detailViewHolder2.sectionName.setTag(Integer.valueOf(routeStep.length));
                detailViewHolder2.sectionName.setOnClickListener(this.clickListener);
                detailViewHolder2.sectionName.setText(RoutePathManagerImpl.highlightKeyword(String.format(getString2(R.string.autonavi_car_detail_from_to), new Object[]{routeStep.label}), routeStep.label));
                break;
            case 3:
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 3) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_end, null);
                    detailViewHolder.sectionName = (TextView) view.findViewById(R.id.section_name);
                    view.setTag(detailViewHolder);
                    detailViewHolder2 = detailViewHolder;
                } else {
                    detailViewHolder2 = (DetailViewHolder) view.getTag();
                }
                // The tag is one more than the start header's value for the same length.
                detailViewHolder2.sectionName.setTag(Integer.valueOf(routeStep.length + 1));
                detailViewHolder2.sectionName.setOnClickListener(this.clickListener);
                // This is a literal replace, so a '$' or '\' inside label is kept as plain text.
                string = getString2(R.string.route_act_arrive_dest_xx).replace("xx", routeStep.label);
                detailViewHolder2.sectionName.setText(RoutePathManagerImpl.highlightKeyword(string, routeStep.label));
                break;
            case 4:
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 4) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_group, null);
                    detailViewHolder.sectionName = (TextView) view.findViewById(R.id.section_name);
                    detailViewHolder.sectionNameLayout = view.findViewById(R.id.section_name_layout);
                    detailViewHolder.nameText = (TextView) view.findViewById(R.id.group_des);
                    // Attached once at inflation. The listener reads the holder from the clicked
                    // view's tag (set on each bind) so that it acts on whichever step the row
                    // shows now. It toggles stationList between GONE (8) and VISIBLE (0) and
                    // stores the state in item.flagged so rebinding restores it.
                    detailViewHolder.sectionNameLayout.setOnClickListener(new AvoidDoubleClickListener() {
                        public final void onViewClick(View view) {
                            DetailViewHolder detailViewHolder = (DetailViewHolder) view.getTag();
                            if (detailViewHolder != null && detailViewHolder.stationList != null) {
                                if (detailViewHolder.stationList.getVisibility() == 8) {
                                    if (detailViewHolder.item != null) {
                                        detailViewHolder.item.flagged = true;
                                    }
                                    detailViewHolder.stationList.setVisibility(0);
                                    detailViewHolder.sectionName.setTag(Boolean.valueOf(true));
                                    RouteDetailAdapter2.setDrawableRight(CC.getApplication(), R.drawable.directions_more_up_blue, detailViewHolder.sectionName);
                                    return;
                                }
                                if (detailViewHolder.item != null) {
                                    detailViewHolder.item.flagged = false;
                                }
                                detailViewHolder.sectionName.setTag(Boolean.valueOf(false));
                                detailViewHolder.stationList.setVisibility(8);
                                RouteDetailAdapter2.setDrawableRight(CC.getApplication(), R.drawable.directions_more_down_blue, detailViewHolder.sectionName);
                            }
                        }
                    });
                    detailViewHolder.stationList = (LinearLayout) view.findViewById(R.id.station_list_layout);
                    detailViewHolder.groupIcon = (ImageView) view.findViewById(R.id.group_icon);
                    detailViewHolder.stationList.setVisibility(8);
                    view.setTag(detailViewHolder);
                    detailViewHolder2 = detailViewHolder;
                } else {
                    detailViewHolder2 = (DetailViewHolder) view.getTag();
                }
                // Must be set on every bind, because the toggle listener writes flagged through
                // this field.
                detailViewHolder2.item = routeStep;
                detailViewHolder2.nameText.setText(routeStep.highlightTrafficLight());
                detailViewHolder2.sectionNameLayout.setClickable(true);
                // The toggle listener retrieves the holder from this tag.
                detailViewHolder2.sectionNameLayout.setTag(detailViewHolder2);
                detailViewHolder2.sectionName.setText(routeStep.label);
                // The list starts hidden; it is shown again below only when flagged is set.
                detailViewHolder2.stationList.setVisibility(8);
                // Clearing first stops a recycled row from collecting sub-rows from earlier
                // binds.
                detailViewHolder2.stationList.removeAllViews();
                if (routeStep.laneInfos != null && routeStep.laneInfos.size() > 0) {
                    for (RouteStep.LaneInfo laneInfo : routeStep.laneInfos) {
                        View inflate = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_group_subitem, null);
                        TextView textView = (TextView) inflate.findViewById(R.id.name);
                        ((ImageView) inflate.findViewById(R.id.action_icon)).setBackgroundResource(laneInfo.iconRes);
                        textView.setText(laneInfo.label);
                        textView.setClickable(true);
                        // Each sub-row passes laneInfo.id to clickListener through its tag.
                        textView.setTag(Integer.valueOf(laneInfo.index));
                        textView.setOnClickListener(this.clickListener);
                        detailViewHolder2.stationList.addView(inflate);
                    }
                }
                // lightIndex is a drawable resource id here, and only positive ids are applied.
                if (routeStep.lightIndex > 0) {
                    detailViewHolder2.groupIcon.setBackgroundResource(routeStep.lightIndex);
                } else {
                    detailViewHolder2.groupIcon.setBackgroundResource(0);
                }
                // flagged carries the expanded or collapsed state the user last chose.
                if (!routeStep.flagged) {
                    detailViewHolder2.stationList.setVisibility(8);
                    setDrawableRight(CC.getApplication(), R.drawable.directions_more_down_blue, detailViewHolder2.sectionName);
                    break;
                }
                detailViewHolder2.stationList.setVisibility(0);
                setDrawableRight(CC.getApplication(), R.drawable.directions_more_up_blue, detailViewHolder2.sectionName);
                break;
            case 5:
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 5) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item, null);
                    detailViewHolder.img = (ImageView) view.findViewById(R.id.img);
                    detailViewHolder.nameText = (TextView) view.findViewById(R.id.name);
                    view.setTag(detailViewHolder);
                    detailViewHolder2 = detailViewHolder;
                } else {
                    detailViewHolder2 = (DetailViewHolder) view.getTag();
                }
                detailViewHolder2.nameText.setTag(Integer.valueOf(i));
                // The marker drawable chooses the wording: blue means start, red destination and
                // yellow midpoint. Any other marker shows the step's own title.
                if (routeStep.lightIndex == R.drawable.bubble_point_blue_big) {
                    string = getString2(R.string.route_act_from_xx_start).replace("xx", routeStep.label);
                } else if (routeStep.lightIndex == R.drawable.bubble_point_red_big) {
                    string = getString2(R.string.route_act_arrive_dest_xx).replace("xx", routeStep.label);
                } else {
                    if (routeStep.lightIndex == R.drawable.bubble_point_yellow_big) {
                        string = getString2(R.string.route_act_arrive_mid_xx).replace("xx", routeStep.label);
                    } else {
                        string = routeStep.title;
                    }
                }
                detailViewHolder2.nameText.setText(string);
                detailViewHolder2.nameText.setTag(Integer.valueOf(i));
                detailViewHolder2.nameText.setOnClickListener(this.clickListener);
                detailViewHolder2.img.setImageResource(routeStep.lightIndex);
                break;
        }
        return view;
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is applied
     * first.
     */
    private static void setDrawableRight(Context context, int i, TextView textView) {
        Drawable drawable = context.getResources().getDrawable(i);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private static String getString2(int i) {
        return CC.getApplication().getResources().getString(i);
    }
}
