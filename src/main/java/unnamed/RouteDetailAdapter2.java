/*
 * Binds a list of RouteStep rows for a route detail list, choosing one of four layouts by each
 * step's index value: 2 for the start row, 3 for the end row, 4 for an expandable group row and 5
 * for a plain step row. The holder records its viewType, so a recycled view is reused only when it
 * was built for the same layout, and is inflated fresh otherwise. Every clickable text reports to
 * the shared clickListener through an Integer tag. Group rows also expand and collapse a list of
 * sub-rows; the open state is stored on the RouteStep so it survives rebinding.
 */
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

public final class RouteDetailAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so later changes to the caller's list appear after
     * notifyDataSetChanged. A null list counts as empty.
     */
    private ArrayList<RouteStep> items;
    /**
     * One listener serves start and end titles, group sub-rows and plain rows. It tells them apart
     * only by the Integer tag on the clicked view: routeStep.length, length + 1, a lane index or
     * the row position.
     */
    public View.OnClickListener clickListener;

    /**
     * viewType stores the routeStep.index the view was inflated for, and it is checked before any
     * reuse. item points to the step that is currently bound, so the group toggle writes to the
     * right step.
     */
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
     * Returns the boxed position, not the RouteStep.
     */
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * A new holder is built on every call, but it is used only when a layout has to be inflated.
     */
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        String text;
        RouteStep routeStep = this.items.get(position);
        DetailViewHolder newHolder = new DetailViewHolder();
        newHolder.viewType = routeStep.index;
        DetailViewHolder holder;
        switch (routeStep.index) {
            case 2:
                // A null view, or a view built for another row type, forces a fresh inflate.
                // Otherwise the holder stored in the tag is reused.
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 2) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_start, null);
                    view.setTag(newHolder);
                    newHolder.sectionName = (TextView) view.findViewById(R.id.section_name);
                    holder = newHolder;
                } else {
                    holder = (DetailViewHolder) view.getTag();
                }
                // Tags the start title with the step's length value for the click listener.
                holder.sectionName.setTag(Integer.valueOf(routeStep.length));
                holder.sectionName.setOnClickListener(this.clickListener);
                // The format string's placeholder is filled with the label, and the same label is
                // then highlighted inside the result.
                holder.sectionName.setText(RoutePathManagerImpl.highlightKeyword(String.format(getString(R.string.autonavi_car_detail_from_to), new Object[]{routeStep.label}), routeStep.label));
                break;
            case 3:
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 3) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_end, null);
                    newHolder.sectionName = (TextView) view.findViewById(R.id.section_name);
                    view.setTag(newHolder);
                    holder = newHolder;
                } else {
                    holder = (DetailViewHolder) view.getTag();
                }
                // The end title's tag is one more than the step's length. Example: length 12 gives
                // tag 13, while a start row with the same length gives 12.
                holder.sectionName.setTag(Integer.valueOf(routeStep.length + 1));
                holder.sectionName.setOnClickListener(this.clickListener);
                // This is a literal replace, so a '$' or '\' inside label is kept as plain text.
                text = getString(R.string.route_act_arrive_dest_xx).replace("xx", routeStep.label);
                holder.sectionName.setText(RoutePathManagerImpl.highlightKeyword(text, routeStep.label));
                break;
            case 4:
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 4) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_group, null);
                    newHolder.sectionName = (TextView) view.findViewById(R.id.section_name);
                    newHolder.sectionNameLayout = view.findViewById(R.id.section_name_layout);
                    newHolder.nameText = (TextView) view.findViewById(R.id.group_des);
                    // The toggle finds its holder through the tag set on sectionNameLayout during
                    // bind, not through variables captured here, so it still works after the view
                    // is recycled for another group step.
                    newHolder.sectionNameLayout.setOnClickListener(new AvoidDoubleClickListener() {
                        public final void onViewClick(View view) {
                            DetailViewHolder detailViewHolder = (DetailViewHolder) view.getTag();
                            if (detailViewHolder != null && detailViewHolder.stationList != null) {
                                // 8 and 0 are View.GONE and View.VISIBLE: a hidden list is opened
                                // with an up arrow, and an open list is hidden with a down arrow.
                                if (detailViewHolder.stationList.getVisibility() == 8) {
                                    if (detailViewHolder.item != null) {
                                        // Recording the open state on the RouteStep lets the next
                                        // bind restore it, because bind always resets visibility
                                        // from flagged.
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
                    newHolder.stationList = (LinearLayout) view.findViewById(R.id.station_list_layout);
                    newHolder.groupIcon = (ImageView) view.findViewById(R.id.group_icon);
                    // A newly inflated group starts collapsed; the bind below sets the real state.
                    newHolder.stationList.setVisibility(8);
                    view.setTag(newHolder);
                    holder = newHolder;
                } else {
                    holder = (DetailViewHolder) view.getTag();
                }
                // Rebinding item makes a later toggle update this step and not the step the view
                // last showed.
                holder.item = routeStep;
                holder.nameText.setText(routeStep.highlightTrafficLight());
                holder.sectionNameLayout.setClickable(true);
                holder.sectionNameLayout.setTag(holder);
                holder.sectionName.setText(routeStep.label);
                holder.stationList.setVisibility(8);
                // Sub-rows are rebuilt on every bind. Clearing them first keeps a recycled group
                // from collecting rows from its earlier steps.
                holder.stationList.removeAllViews();
                if (routeStep.laneInfos != null && routeStep.laneInfos.size() > 0) {
                    for (RouteStep.LaneInfo laneInfo : routeStep.laneInfos) {
                        View subRow = this.inflater.inflate(R.layout.v4_fromto_car_detail_item_group_subitem, null);
                        TextView textView = (TextView) subRow.findViewById(R.id.name);
                        ((ImageView) subRow.findViewById(R.id.action_icon)).setBackgroundResource(laneInfo.iconRes);
                        textView.setText(laneInfo.label);
                        textView.setClickable(true);
                        // The click listener receives the lane's own index, not the row position.
                        textView.setTag(Integer.valueOf(laneInfo.index));
                        textView.setOnClickListener(this.clickListener);
                        holder.stationList.addView(subRow);
                    }
                }
                // lightIndex is used as a drawable resource id. Background 0 clears it, so a
                // recycled row does not keep the previous step's icon.
                if (routeStep.lightIndex > 0) {
                    holder.groupIcon.setBackgroundResource(routeStep.lightIndex);
                } else {
                    holder.groupIcon.setBackgroundResource(0);
                }
                // Restores the open or closed state from the step's flagged value, together with
                // the matching arrow.
                if (!routeStep.flagged) {
                    holder.stationList.setVisibility(8);
                    setDrawableRight(CC.getApplication(), R.drawable.directions_more_down_blue, holder.sectionName);
                    break;
                }
                holder.stationList.setVisibility(0);
                setDrawableRight(CC.getApplication(), R.drawable.directions_more_up_blue, holder.sectionName);
                break;
            case 5:
                if (view == null || ((DetailViewHolder) view.getTag()).viewType != 5) {
                    view = this.inflater.inflate(R.layout.v4_fromto_car_detail_item, null);
                    newHolder.img = (ImageView) view.findViewById(R.id.img);
                    newHolder.nameText = (TextView) view.findViewById(R.id.name);
                    view.setTag(newHolder);
                    holder = newHolder;
                } else {
                    holder = (DetailViewHolder) view.getTag();
                }
                holder.nameText.setTag(Integer.valueOf(position));
                // The marker drawable decides the wording: blue gives a start sentence, red an
                // arrival at the destination, yellow an arrival at a midpoint, and any other
                // drawable falls back to the step's title.
                if (routeStep.lightIndex == R.drawable.bubble_point_blue_big) {
                    text = getString(R.string.route_act_from_xx_start).replace("xx", routeStep.label);
                } else if (routeStep.lightIndex == R.drawable.bubble_point_red_big) {
                    text = getString(R.string.route_act_arrive_dest_xx).replace("xx", routeStep.label);
                } else {
                    if (routeStep.lightIndex == R.drawable.bubble_point_yellow_big) {
                        text = getString(R.string.route_act_arrive_mid_xx).replace("xx", routeStep.label);
                    } else {
                        text = routeStep.title;
                    }
                }
                holder.nameText.setText(text);
                holder.nameText.setTag(Integer.valueOf(position));
                holder.nameText.setOnClickListener(this.clickListener);
                // The same lightIndex that picked the text is shown as the row's image.
                holder.img.setImageResource(routeStep.lightIndex);
                break;
        }
        // For an index other than 2 to 5, the view passed in is returned unchanged.
        return view;
    }

    /**
     * setCompoundDrawables draws with the bounds already on the drawable, so they are set here to
     * the drawable's minimum size before it is attached on the right.
     */
    private static void setDrawableRight(Context context, int resId, TextView textView) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Resolves strings through the application context, so the adapter needs no Context of its
     * own.
     */
    private static String getString(int resId) {
        return CC.getApplication().getResources().getString(resId);
    }
}
