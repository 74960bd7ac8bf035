/*
 * Builds the rows of a bus route detail list, turning each BusRouteStepItem into one of six row
 * layouts chosen by its stepType: walking (0), start (2), end (3), taxi (4), in-station transfer
 * (12) and a bus or subway ride (6). getView reuses a recycled row only when its ViewHolder tag
 * has the same stepType; otherwise it inflates a fresh layout and caches the child views in a new
 * ViewHolder. Ride rows keep a per-position expanded flag in expandStates, which getView reads and
 * setExpanded and the station-count click handler write. Clickable child views carry the step's
 * lineIndex under sectionTagKey so the shared item listener can tell rows apart.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.widget.FlowLayout;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.view.RouteBusIconView;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layouts are inflated with a null parent, and each returned row gets an OnTouchListener without
 * an accessibility click path, so both lint checks are suppressed for the whole class.
 */
@SuppressLint({"InflateParams","ClickableViewAccessibility"})
public final class BusDetailAdapter extends BaseAdapter {
    
    // Owning fragment; it supplies the context, the activity used for density and the inflater,
    // and the activity passed to setRightDrawable from the expand click handler.
    private NodeFragment fragment;
        
    // Rows in display order; position N of the list is section N. It is public and may be replaced
    // from outside, so getCount and getSections both allow null.
    public ArrayList<BusRouteStepItem> sections;
    private final LayoutInflater inflater;
    // Screen density taken once at construction; used to size each real-time trip cell to 120dp,
    // so with a density of 3.0 a cell is 360 pixels wide.
    private final float density;
    private Context context;
    
    // Receives clicks from row roots, names, station labels and the expand list; it finds out
    // which step was tapped from the sectionTagKey tag set on the clicked view.
    private final OnClickListener itemClickListener;
    // Assigned from outside after construction and set on the taxi button each time a taxi row is
    // bound; the button's tag holds the BusRouteStepItem being shown.
    public View.OnClickListener taxiClickListener;
    // Set on the "other buses" layout of ride rows; that view carries the BusPathSection as its
    // tag and the step's sectionIndex as its id.
    public View.OnClickListener alertClickListener;
    
    // When true, real-time trips, alternate lines and emergency notices are not shown, and ride
    // rows open with their station list already expanded. A holder copies this value only when it
    // is inflated.
    private boolean hideTrips = false;
    // Per-position expanded flags for ride rows. If this is null or shorter than the list, getView
    // treats the row as expanded; setExpanded only updates positions that already exist and never
    // grows the list.
    public ArrayList<Boolean> expandStates;
    
    // Records the expanded state for one row. It does nothing when the list is null or empty, or
    // when the index is outside 0..size-1, so a list shorter than the adapter silently drops
    // updates for later rows.
    private void setExpanded(int index, boolean expand) {
    	if (expandStates == null || expandStates.size() == 0) {
    		return;
    	}
    	if (index < 0 || index >= expandStates.size()) {
    		return;
    	}
    	
    	expandStates.set(index, expand);
    }
    
    // Fills the emergency notice view for a ride row. It shows the notice only when the section
    // has an emergency of lineType 1 or 2; any other level hides it. The icon, "more" arrow and
    // logo are hidden, and the description is set at 12dip, so only the text line shows.
    private void bindEmergency(int position, ViewHolder holder) {
        final BusPathSection busPathSection = sections.get(position).pathSection;
        if (busPathSection == null || busPathSection.mEmergency == null ||
                !(busPathSection.mEmergency.lineType == 1
                || busPathSection.mEmergency.lineType == 2)) {
            holder.emergencyView.setVisibility(View.GONE);
            return;
        }
        //过滤公告等级
        holder.emergencyView.setVisibility(View.VISIBLE);
        View emergencyView = holder.emergencyView;
        emergencyView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        emergencyView.findViewById(R.id.bus_temporary_change_more).setVisibility(View.GONE);
        emergencyView.findViewById(R.id.bus_temporary_change_logo).setVisibility(View.GONE);
        TextView textView = (TextView) emergencyView.findViewById(R.id.bus_temporary_change_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(busPathSection.mEmergency.ldescription);
    }
    
    // Reads the context, density and inflater from the fragment at construction, so the fragment
    // must already be attached to an activity. The list is kept by reference, not copied.
    public BusDetailAdapter(ArrayList<BusRouteStepItem> sections, OnClickListener listener, boolean hideTrips, NodeFragment fragment) {
        super();
        this.sections = sections;
        this.hideTrips = hideTrips;
        this.context = fragment.getContext();
        this.density = ScreenSizeHelper.getInstance(fragment.getActivity()).getDensity();
        this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = listener;
        this.fragment = fragment;
    }
    
    // Starts with an empty mutable list and trips shown; callers fill or replace sections
    // afterwards.
    public BusDetailAdapter(OnClickListener listener, NodeFragment fragment) {
        this(new ArrayList<BusRouteStepItem>(), listener, false, fragment);
    }

    // Returns the live list, so changes to it affect what the adapter shows. When the field is
    // null it returns a new empty list that is not stored, so adding to that result changes
    // nothing.
    public final ArrayList<BusRouteStepItem> getSections() {
        if (sections == null) {
            return new ArrayList<BusRouteStepItem>();
        }
        return sections;
    }
    
    @Override
    public final int getCount() {
        return (sections == null) ? 0 : sections.size();
    }
    
    // Returns the position boxed as an Integer rather than the step; callers that need the step
    // read sections directly.
    @Override
    public final Object getItem(int position) {
        return position;
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    // Tag key, a resource id, under which clickable views store the step's lineIndex (or lineIndex
    // - 1 for the boarding station name), so tags under other keys do not clash.
    public final static int sectionTagKey = R.id.bus_result_alert_List;
    
    // Cached child views of one inflated row. Only the fields belonging to that row's layout are
    // filled; for example, a walking row leaves all the ride fields null. The section field
    // records which step the row last showed, and getView reads its stepType to decide whether the
    // row can be reused.
    static final class ViewHolder {
        BusRouteStepItem section;
        TextView sectionName;
        
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        
        RouteBusIconView sectionIcon;
        
        RelativeLayout upstationNameLayout;
        TextView upstationName;
        ImageView upstationLocationImage;
        
        TextView directionText;
        TextView intervalText;
        ViewStub irregularTimeStub;
        TextView irregularTimeText;
        TextView irregularExpandableText;
        FlowLayout irregularTimeFlow;
        FlowLayout irregularExpandableFlow;
        LinearLayout detailExpandableLayout;
        TextView startEndTimeText;    // 首末班时间

        
        LinearLayout expandListLayout;
        View emergencyView; //紧急停运
        /**
         * Copied from the adapter's hideTrips when the row is inflated; binding a recycled row
         * uses this copy, not the current adapter field.
         */
        boolean tripsHidden = false;
        /**
         * Result of the last highlightTime call. When true, the first/last-bus line stays outside
         * the collapsible list so the highlighted times are always visible.
         */
        boolean timeHighlighted = false;
        TextView stationListDes;
        TextView startEndTimeIncludeText;
        LinearLayout stationListLayout;
        
        RelativeLayout realTimeLayout;
        LinearLayout realMoveLayout;
        
        View sectionNameLayout;
        View downstationNameLayout;
        TextView downstationName;
        ImageView downstationLocationImage;
        
        LinearLayout otherBusLayout;
        TextView alertListText;
        
        RouteBusIconView lineTopIcon;
        RouteBusIconView lineBottomIcon;
        View lineView;
        
        ImageView currentLocationImage;
        
        View rootView;
        ImageView footIcon;
        View taxiButton;

		View sectionLineView;
    }
    
    // Picks a layout by stepType, reuses convertView only if its tag holds a ViewHolder of the
    // same stepType, and then binds the step's text, icons, tags and visibility. Any stepType not
    // handled here returns convertView unchanged, or null when there is none. Every returned row
    // gets a touch listener that consumes touches sent to the row view itself.
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        if (convertView != null) {
            // Drops focus left in the recycled row before it is rebound for a different position.
            convertView.clearFocus();
        }
        
        ViewHolder holder = new ViewHolder();
        BusRouteStepItem section = sections.get(position);
        // The default is expanded, so rows with no entry in expandStates open with their station
        // list showing.
        Boolean expanded = true;
        if (expandStates != null && position < expandStates.size()) {
        	expanded = expandStates.get(position);
        }

        holder.section = section;

        switch (section.stepType) {
            case 0:
                
                // The cast assumes every recycled view came from this adapter and carries a
                // ViewHolder tag. Comparing stepType keeps a walking row from being bound with the
                // views of a start or ride layout.
                if (convertView != null && ((ViewHolder) convertView.getTag()).section.stepType == 0) {
                    holder = (ViewHolder) convertView.getTag();
                    resultView = convertView;
                } else {
                    resultView = inflater.inflate(R.layout.v4_from_to_bus_detail_foot_item, null);
                    holder.rootView = resultView.findViewById(android.R.id.content);
                    holder.footIcon = (ImageView) resultView.findViewById(R.id.foot_item_icon_view);
                    holder.sectionName = (TextView) resultView.findViewById(R.id.section_name);
                    holder.sectionNameLayout = resultView.findViewById(R.id.section_name_layout);
                    holder.currentLocationImage = (ImageView)resultView.findViewById(R.id.cur_location_img);
                    // The current-location marker starts hidden; the visible flag below decides it
                    // on every bind.
                    holder.currentLocationImage.setVisibility(View.GONE);
                    resultView.setTag(holder);
                }
                if (section.visible) {
                    holder.currentLocationImage.setVisibility(View.VISIBLE);
                } else {
                    holder.currentLocationImage.setVisibility(View.GONE);
                }
                
                // A transfer type of 2 is shown as a station transfer with its own icon and fixed
                // text. Any other walking step is shown as the walk label followed by the length
                // and duration, for example walk text + "300m" + " " + duration.
                if (section.pathSection != null && section.pathSection.mTransferType == 2) {
                    holder.footIcon.setImageResource(R.drawable.fromto_bus_detail_transfer_icon);
                    holder.sectionName.setText(context.getString(R.string.route_bus_detail_bus_station_transfer));
                } else {
                    holder.footIcon.setImageResource(R.drawable.fromto_bus_detail_foot_icon);
                    holder.sectionName.setText(context.getString(R.string.route_foot)+
                            MapUtil.getLengDesc(section.distance) + " " + section.getDurationDescription());
                }
                // Both the name strip and the whole row report this step's lineIndex, so a tap
                // anywhere on the walking row reaches the item listener.
                holder.sectionNameLayout.setTag(sectionTagKey, section.lineIndex);
                holder.sectionNameLayout.setOnClickListener(itemClickListener);
                
                holder.rootView.setTag(sectionTagKey, section.lineIndex);
                holder.rootView.setOnClickListener(itemClickListener);
                
                break;
            case 2:
                if (convertView != null && ((ViewHolder) convertView.getTag()).section.stepType == 2) {
                    holder = (ViewHolder) convertView.getTag();
                    resultView = convertView;
                } else {
                    resultView = inflater.inflate(R.layout.v4_from_to_bus_detail_start_item, null);
                    holder.sectionName = (TextView) resultView.findViewById(R.id.section_name);
                    holder.sectionName.setOnClickListener(itemClickListener);
                    
                    holder.rootView = resultView.findViewById(android.R.id.content);
                    holder.rootView.setOnClickListener(itemClickListener);
                    holder.currentLocationImage = (ImageView)resultView.findViewById(R.id.cur_location_img);
                    holder.currentLocationImage.setVisibility(View.GONE);
                    holder.sectionLineView = resultView.findViewById(R.id.section_line_view);

                    resultView.setTag(holder);
                }
                
                // Tags are set on every bind, not only at inflate, because a reused row may have
                // shown a different step before.
                holder.sectionName.setTag(sectionTagKey, section.lineIndex);
                holder.rootView.setTag(sectionTagKey, section.lineIndex);
                
                holder.sectionName.setText(section.lineName);
                if (section.visible) {
                    holder.currentLocationImage.setVisibility(View.VISIBLE);
                } else {
                    holder.currentLocationImage.setVisibility(View.GONE);
                }
                
                // Shows the connector line under the start point only when something leads away
                // from it: a taxi leg at the start of the trip, or a first section that begins
                // with a walk longer than zero. When busPath is null the line is hidden.
                boolean isStart = section.busPath == null ? false :
                    ((section.busPath.taxiBusPath != null && section.busPath.taxiBusPath.isStart)
                            || (section.busPath.mSectionNum > 0 && section.busPath.mPathSections != null &&
                            section.busPath.mPathSections[0].mFootLength > 0));
                
                if(isStart){
					holder.sectionLineView.setVisibility(View.VISIBLE);
				}else{
					holder.sectionLineView.setVisibility(View.GONE);
				}
                
                break;
            case 3:
                if (convertView != null && ((ViewHolder) convertView.getTag()).section.stepType == 3) {
                    holder = (ViewHolder) convertView.getTag();
                    resultView = convertView;
                } else {
                    resultView = inflater.inflate(R.layout.v4_from_to_bus_detail_end_item, null);
                    holder.sectionName = (TextView) resultView.findViewById(R.id.section_name);
                    holder.sectionName.setOnClickListener(itemClickListener);
                    holder.rootView = resultView.findViewById(android.R.id.content);
                    holder.rootView.setOnClickListener(itemClickListener);
                    holder.currentLocationImage = (ImageView)resultView.findViewById(R.id.cur_location_img);
                    holder.currentLocationImage.setVisibility(View.GONE);
                    holder.sectionLineView = resultView.findViewById(R.id.section_line_view);
                    resultView.setTag(holder);
                }
                holder.sectionName.setTag(sectionTagKey, section.lineIndex);
                holder.rootView.setTag(sectionTagKey, section.lineIndex);
                holder.sectionName.setText(section.lineName);
                
                if (section.visible) {
                    holder.currentLocationImage.setVisibility(View.VISIBLE);
                } else {
                    holder.currentLocationImage.setVisibility(View.GONE);
                }
                
                // The end connector line shows when there is a taxi leg that is not at the start,
                // or a final walk longer than zero; when busPath is null it stays hidden.
                boolean isEnd = section.busPath == null ? false :
                    ((section.busPath.taxiBusPath != null && section.busPath.taxiBusPath.isStart == false)
                            || section.busPath.mEndWalkLength > 0);
                
                if(isEnd){
					holder.sectionLineView.setVisibility(View.VISIBLE);
				}else{
					holder.sectionLineView.setVisibility(View.GONE);
				}
                
                
                break;
                
            case 4:
                if (convertView != null && ((ViewHolder) convertView.getTag()).section.stepType == 4) {
                    holder = (ViewHolder) convertView.getTag();
                    resultView = convertView;
                } else {
                    resultView = inflater.inflate(R.layout.v4_from_to_bus_detail_taxi_item, null);
                    holder.sectionName = (TextView) resultView.findViewById(R.id.section_name);
                    holder.sectionName.setOnClickListener(itemClickListener);
                    holder.rootView = resultView.findViewById(android.R.id.content);
                    holder.rootView.setOnClickListener(itemClickListener);
                    holder.currentLocationImage = (ImageView)resultView.findViewById(R.id.cur_location_img);
                    holder.currentLocationImage.setVisibility(View.GONE);
                    holder.taxiButton = resultView.findViewById(R.id.taxi_btn);
                    // Set both here and again below on every bind, so the button always holds the
                    // step currently shown and the listener that is current now.
                    holder.taxiButton.setTag(section);
                    holder.taxiButton.setOnClickListener(taxiClickListener);
                    resultView.setTag(holder);
                }
                holder.sectionName.setTag(sectionTagKey, section.lineIndex);
                holder.rootView.setTag(sectionTagKey, section.lineIndex);
                holder.taxiButton.setOnClickListener(taxiClickListener);
                holder.taxiButton.setTag(section);
                
                if (section.visible) {
                    holder.currentLocationImage.setVisibility(View.VISIBLE);
                } else {
                    holder.currentLocationImage.setVisibility(View.GONE);
                }
                String taxiDetail;
                // If the destination is the user's own position, the text is taxi + cost + the
                // fixed "to the end" wording; otherwise it is taxi + cost + "to" + the destination
                // name.
                if (section.endName.equals(context.getString(R.string.route_my_position))) {
                    taxiDetail = context.getString(R.string.route_taxi) + 
                              section.getCostDescription() + 
                              context.getString(R.string.route_bus_detail_toend);
                } else {
                    taxiDetail = context.getString(R.string.route_taxi) + 
                              section.getCostDescription() + 
                              context.getString(R.string.route_to) +
                              section.endName;
                }
                
                //判断起点
                if (section.startName.equals(context.getString(R.string.route_my_position))) {
                    holder.taxiButton.setVisibility(View.VISIBLE);
                } else {
                    holder.taxiButton.setVisibility(View.GONE);
                }
                holder.sectionName.setText(taxiDetail);
                break;
                
            case 12:
                
                if (convertView != null && ((ViewHolder) convertView.getTag()).section.stepType == 12) {
                    holder = (ViewHolder) convertView.getTag();
                    resultView = convertView;
                } else {
                    resultView = inflater.inflate(R.layout.v4_from_to_bus_detail_transfer_station_item, null);
                    holder.sectionName = (TextView) resultView.findViewById(R.id.section_name);
                    holder.sectionName.setOnClickListener(itemClickListener);
                    holder.rootView = resultView.findViewById(android.R.id.content);
                    holder.rootView.setOnClickListener(itemClickListener);
                    holder.currentLocationImage = (ImageView)resultView.findViewById(R.id.cur_location_img);
                    holder.currentLocationImage.setVisibility(View.GONE);
                    resultView.setTag(holder);
                }
                holder.sectionName.setTag(sectionTagKey, section.lineIndex);
                holder.rootView.setTag(sectionTagKey, section.lineIndex);
                
                final String placeholder1 = " ";
                String distanceTips = "";
                // Transfer distances of 15 or less add no distance text, so a very short
                // in-station walk shows only the line name and the transfer label.
                if (section.distance > 15) {
                    distanceTips = MapUtil.getLengDesc(section.distance);
                }
                String transferDetail = section.lineName + placeholder1 + context.getString(R.string.route_bus_detail_stationinner_transfer) + distanceTips; 
                // Colours the line name inside the combined text, which begins with that name
                // followed by a space.
                SpannableString sectionName = BusRouteUtil.highlightName(transferDetail, section.lineName);
                holder.sectionName.setText(sectionName);
                
                if (section.visible) {
                    holder.currentLocationImage.setVisibility(View.VISIBLE);
                } else {
                    holder.currentLocationImage.setVisibility(View.GONE);
                }
                
                break;
                
            case 6:
                
                // A recycled ride row is reset before binding: station rows are cleared, the arrow
                // goes back to "down" with zero padding, and the old click handler is removed.
                // This undoes the no-station branch below, which drops the arrow and adds right
                // padding, and the handler, which is only set again when the new step has
                // stations.
                if (convertView != null && ((ViewHolder) convertView.getTag()).section.stepType == 6) {
                    holder = (ViewHolder) convertView.getTag();  //viewholder
                    resultView = convertView;
                    holder.expandListLayout.removeAllViews();
                    setRightDrawable(this.context, R.drawable.down, holder.stationListDes);
                    holder.stationListDes.setPadding(0, 0, 0, 0);
                    holder.stationListDes.setOnClickListener(null);

                } else {
                    resultView = inflater.inflate(R.layout.v4_from_to_bus_detail_bus_station_item, null);
                    
                    holder.leftLayout = (LinearLayout) resultView.findViewById(R.id.bus_result_detail_item_left_layout);
                    holder.rightLayout = (LinearLayout) resultView.findViewById(R.id.bus_result_detail_item_right_layout);
                    holder.sectionName = (TextView) resultView.findViewById(R.id.bus_result_detail_section_name);
                    holder.leftLayout.setOnClickListener(itemClickListener);
                    
                    // 公交路线图标
                    holder.sectionIcon = (RouteBusIconView) resultView.findViewById(R.id.bus_result_detail_seciton_icon);
                    
                    // 上车站名
                    holder.upstationName = (TextView) resultView.findViewById(R.id.bus_result_detail_upstation_name);
                    holder.upstationName.setOnClickListener(itemClickListener);
                    
                    holder.upstationNameLayout = (RelativeLayout) resultView.findViewById(R.id.bus_result_detail_upstation_name_layout);
                    holder.upstationLocationImage = (ImageView)resultView.findViewById(R.id.bus_upstation_location_img);
                    holder.upstationLocationImage.setVisibility(View.GONE);
                    
                    // 公交方向描述
                    holder.directionText = (TextView) resultView.findViewById(R.id.bus_result_detail_bus_direction_textview);
                    
                    // 班次间隔
                    holder.intervalText = (TextView) resultView.findViewById(R.id.bus_result_detail_bus_interval_textview);
                    
                    // The irregular-timetable stub is only found here; its inner views are looked
                    // up after it is made visible, since inflating a ViewStub replaces it with its
                    // layout.
                    holder.irregularTimeStub = (ViewStub) resultView.findViewById(R.id.bus_detail_irregulartime_vs);
                    holder.startEndTimeText = (TextView) resultView.findViewById(R.id.start_end_time_des);
                    holder.startEndTimeText.setVisibility(View.GONE);
                    
                    // 换乘点、经过站列表展开项
                    holder.expandListLayout = (LinearLayout) resultView.findViewById(R.id.bus_expand_list_layout);
                    holder.expandListLayout.setVisibility(View.GONE);
                    holder.expandListLayout.setOnClickListener(itemClickListener);
                    // The expand list reports this step's lineIndex to the item listener; the tag
                    // is set again on every bind further down.
                    holder.expandListLayout.setTag(sectionTagKey, section.lineIndex);
              
                    holder.stationListLayout = (LinearLayout) resultView.findViewById(R.id.bus_station_list_item_layout);
                    holder.stationListLayout.setVisibility(View.GONE);
                    
                    holder.stationListDes = (TextView) resultView.findViewById(R.id.station_list_des);
                    holder.startEndTimeIncludeText = (TextView) resultView.findViewById(R.id.start_end_time_des_include);
                    
                    // 实时交通
                    holder.realTimeLayout = (RelativeLayout) resultView.findViewById(R.id.bus_real_time_layout);
                    holder.realTimeLayout.setVisibility(View.GONE);
                    
                    holder.realMoveLayout = (LinearLayout) resultView.findViewById(R.id.bus_real_move_layout);
                    
                    // 下车站名
                    holder.downstationName = (TextView) resultView.findViewById(R.id.bus_result_detail_downstation_name);
                    holder.downstationName.setOnClickListener(itemClickListener);
                    
                    holder.downstationNameLayout = resultView.findViewById(R.id.bus_result_detail_downstation_name_layout);
                    holder.downstationNameLayout.setVisibility(View.GONE);

                    holder.downstationLocationImage = (ImageView)resultView.findViewById(R.id.bus_downstation_location_img);
                    holder.downstationLocationImage.setVisibility(View.GONE);
                    
                    // 该线路有多路公交
                    holder.otherBusLayout = (LinearLayout) resultView.findViewById(R.id.bus_result_detail_otherbus_layout);
                    holder.alertListText = (TextView) resultView.findViewById(R.id.bus_result_detail_alertlist_textview);
                    holder.otherBusLayout.setVisibility(View.GONE);
      
                    // 下车点、换乘点
                    holder.lineTopIcon = (RouteBusIconView) resultView.findViewById(R.id.bus_result_detail_line_top_icon);
                    holder.lineBottomIcon = (RouteBusIconView) resultView.findViewById(R.id.bus_result_detail_line_bottom_icon);
                    holder.lineView = resultView.findViewById(R.id.bus_result_detail_line_view);
                    
                    // The emergency view is moved in and out of the expand list below, so the
                    // holder keeps it directly rather than finding it again inside the list.
                    holder.emergencyView = resultView.findViewById(android.R.id.extractArea);
                    
                    holder.tripsHidden = hideTrips;
                    resultView.setTag(holder);
                }
                
                BusPathSection busPathSection = section.pathSection;
                
                //隐藏紧急公告
                holder.emergencyView.setVisibility(View.GONE);
                
                // 设置公交线路颜色
                int lineColor = 0x00000000;
                int instructionImage = R.drawable.fromto_bus_result_detail_item_bus_icon;
                
                String colorString = "#42a5ff";
    
                // Buses use a fixed blue and the bus icon, subways their own route colour, type 12
                // a ferry icon and type 13 a cable-car icon, both in grey. Any other type keeps
                // the bus icon and the blue default.
                if (BusPath.isBus(busPathSection.mBusType)) {
                    instructionImage = R.drawable.fromto_bus_result_detail_item_bus_icon;
                    colorString = "#42a5ff";
                } else if (BusPath.isSubway(busPathSection.mBusType)) {
                    instructionImage = R.drawable.fromto_bus_result_detail_item_subway_icon;
                    colorString = busPathSection.mRouteColor;
                } else if (busPathSection.mBusType == 12) {
                    instructionImage = R.drawable.fromto_bus_result_detail_item_lundu_icon;
                    colorString = "#8b8b8b"; 
                } else if (busPathSection.mBusType == 13) {
                    instructionImage = R.drawable.fromto_bus_result_detail_item_suodao_icon;
                    colorString = "#8b8b8b"; 
                }
                // Color.parseColor throws on malformed text, so a bad route colour is caught and
                // the row is drawn with a transparent line colour rather than failing.
                if (colorString != null && !colorString.trim().equals("#") ) {
                    try {
                        lineColor = Color.parseColor(colorString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // 设置线路图标
                holder.sectionIcon.setIconColor(lineColor);
                holder.sectionIcon.setImageResource(instructionImage);
                
                // 此项上离车点图标
                holder.lineTopIcon.setIconRadius(7);
                holder.lineTopIcon.setIconColor(lineColor);
                holder.lineTopIcon.setImageResource(R.drawable.fromto_bus_detail_white_circle);
                
                // 此项下离车点图标
                holder.lineBottomIcon.setIconRadius(7);
                holder.lineBottomIcon.setIconColor(lineColor);
                holder.lineBottomIcon.setImageResource(R.drawable.fromto_bus_detail_white_circle);
                
                holder.lineView.setBackgroundColor(lineColor);
                
                holder.leftLayout.setBackgroundColor(lineColor);
                // Tints the left column at 14 percent opacity and the right at 5 percent;
                // percentToAlpha turns these into 35 and 12 out of 255. Setting the alpha after
                // setBackgroundColor changes only this row's ColorDrawable.
                holder.leftLayout.getBackground().setAlpha(percentToAlpha(14));
                holder.rightLayout.setBackgroundColor(lineColor);
                holder.rightLayout.getBackground().setAlpha(percentToAlpha(5));
                
                // 设置公交名
                holder.sectionName.setText(busPathSection.mExactSectionName);
                holder.sectionName.setTextColor(lineColor);
                
                // 设置公交当前项点击标记
                holder.leftLayout.setTag(sectionTagKey, section.lineIndex);
                holder.expandListLayout.setTag(sectionTagKey, section.lineIndex);
                
                // 设置BusRouteItem上车站
                if (section.highlightStart == 0) {
                	String upName = null;
                	// Subways add the heading direction in brackets when headName is set. Ferries
                	// and cable cars (types 12 and 13) use the "up" word, and other vehicles the
                	// board-bus word.
                	if(BusPath.isSubway(section.vehicleType)){
                		if(section.headName == null || section.headName.equals("")){
                			upName = section.startName + (context.getString(R.string.route_goon_bus));
                    	}else{
                    		upName =  section.startName + (context.getString(R.string.route_goon_bus))+
                        			" " + "(" + section.headName + ")";
                    	}
                	}else{
                		upName = section.startName +  (section.vehicleType == 12 || section.vehicleType == 13 ? context.getString(R.string.up) : context.getString(R.string.route_goon_bus));
                	}
                	SpannableString upstationName = BusRouteUtil.highlightName(upName, section.startName);
                    holder.upstationName.setText(upstationName);
                    // The boarding name reports lineIndex - 1, one less than the other views in
                    // this row, so the listener can tell the boarding stop apart from the ride
                    // itself.
                    holder.upstationName.setTag(sectionTagKey, section.lineIndex - 1);
                    holder.upstationNameLayout.setVisibility(View.VISIBLE);
                } else{
                    holder.upstationNameLayout.setVisibility(View.GONE);
                }
                
                // 设置BusRouteItem下车站
                if (section.highlightEnd == 0) {
                	String offName = null;
                	if(BusPath.isSubway(section.vehicleType)){

                		// For subways the alight text adds times in brackets: none when startTime
                		// is empty, "(start)" when only endTime is empty, and "(start-end)" when
                		// both are set, for example "(06:00-23:00)".
                		if(section.startTime == null || section.startTime.equals("")){
                			offName = section.endName + (context.getString(R.string.route_off_bus));
                		}else if(section.endTime == null || "".equals(section.endTime)){
                			offName =  section.endName + (context.getString(R.string.route_off_bus))+
                					" " + "(" + section.startTime + ")";
                		}else{
                			offName =  section.endName + (context.getString(R.string.route_off_bus))+
                					" " + "(" + section.startTime + "-" + section.endTime + ")";
                		}
                	}else{
                		offName = section.endName + ( section.vehicleType == 12 || section.vehicleType == 13 ? context.getString(R.string.down) : context.getString(R.string.route_off_bus));
                	}
                	SpannableString downstationName = BusRouteUtil.highlightName(offName, section.endName);
                    holder.downstationName.setText(downstationName);
                    holder.downstationNameLayout.setVisibility(View.VISIBLE);
                    holder.downstationName.setTag(sectionTagKey, section.lineIndex);
                } else{
                    holder.downstationNameLayout.setVisibility(View.GONE);
                }
        
                // 设置方向描述，到达时间不显示
                String direction = busPathSection.getSectionDirection(false);
                holder.directionText.setText(direction);
                
                // 设置公交班次间隔信息
                String intervalDesc = busPathSection.getIntervalDesc();
                if (TextUtils.isEmpty(intervalDesc)) {
                    holder.intervalText.setVisibility(View.GONE);
                } else {
                    holder.intervalText.setText(intervalDesc);
                    holder.intervalText.setVisibility(View.VISIBLE);
                }

                // Hidden on every bind and shown below only when the section has irregular
                // timetable data, so a recycled row does not keep another section's timetable.
                holder.irregularTimeStub.setVisibility(View.GONE);
                
                // Normal-day times fill the timetable first. If workday or holiday times also
                // exist, the next block writes over the same label and flow, since
                // fillIrregularTimes clears the flow before adding to it. When both workday and
                // holiday exist, workday goes in the main flow and holiday in the extra expandable
                // flow.
                if(busPathSection.irregulartime != null){
                	if(!TextUtils.isEmpty(busPathSection.irregulartime.normalday)){
                        holder.startEndTimeIncludeText.setVisibility(View.GONE);
                        holder.startEndTimeText.setVisibility(View.GONE);
                		holder.irregularTimeStub.setVisibility(View.VISIBLE);
                		holder.detailExpandableLayout = (LinearLayout)resultView.findViewById(R.id.bus_detail_detail_layout_expandable);
                		holder.detailExpandableLayout.setVisibility(View.GONE);
                		holder.irregularTimeText = (TextView) resultView.findViewById(R.id.bus_detail_irregulartime_text);
                		holder.irregularTimeFlow = (FlowLayout) resultView.findViewById(R.id.bus_detail_irregulartime_flowlayout);
                		holder.irregularTimeText.setText(context.getString(R.string.normalday));
                		// The times are comma-separated, so "06:00,07:30" becomes two labels.
                		fillIrregularTimes(holder.irregularTimeFlow, busPathSection.irregulartime.normalday.split(","));
                	}
                	if(!TextUtils.isEmpty(busPathSection.irregulartime.workday) || !TextUtils.isEmpty(busPathSection.irregulartime.holiday)){
                		holder.irregularTimeStub.setVisibility(View.VISIBLE);
                		holder.startEndTimeIncludeText.setVisibility(View.GONE);
                		holder.startEndTimeText.setVisibility(View.GONE);
                		holder.detailExpandableLayout = (LinearLayout)resultView.findViewById(R.id.bus_detail_detail_layout_expandable);
                		holder.irregularTimeText = (TextView) resultView.findViewById(R.id.bus_detail_irregulartime_text);
                		holder.irregularTimeFlow = (FlowLayout) resultView.findViewById(R.id.bus_detail_irregulartime_flowlayout);
                		if(!TextUtils.isEmpty(busPathSection.irregulartime.workday) && TextUtils.isEmpty(busPathSection.irregulartime.holiday)){
                			holder.irregularTimeText.setText(context.getString(R.string.workday));
                			fillIrregularTimes(holder.irregularTimeFlow, busPathSection.irregulartime.workday.split(","));
                		}else if(TextUtils.isEmpty(busPathSection.irregulartime.workday) && !TextUtils.isEmpty(busPathSection.irregulartime.holiday)){
                			holder.irregularTimeText.setText(context.getString(R.string.holiday));
                			fillIrregularTimes(holder.irregularTimeFlow, busPathSection.irregulartime.holiday.split(","));
                		}else{
                			holder.detailExpandableLayout.setVisibility(View.VISIBLE);
                			holder.irregularExpandableText  = (TextView) resultView.findViewById(R.id.bus_detail_irregulartime_expandable_text);
                			holder.irregularExpandableFlow = (FlowLayout)resultView.findViewById(R.id.bus_detail_irregulartime_expandable_flowlayout);
                			holder.irregularTimeText.setText(context.getString(R.string.workday));
                			fillIrregularTimes(holder.irregularTimeFlow, busPathSection.irregulartime.workday.split(","));
                			
                			holder.irregularExpandableText.setText(context.getString(R.string.holiday));
                			fillIrregularTimes(holder.irregularExpandableFlow, busPathSection.irregulartime.holiday.split(","));
                		}
                	}
                }
                // The count includes the boarding and alighting stops, so 2 is taken off to get
                // the stops in between. For example, a section with 5 stations lists 3
                // intermediate stops, and the header shows 4 (3 + 1) stations.
                int stationCount = section.stationCount;
                stationCount -= 2;
                
                // 设置首末班信息
                if(!TextUtils.isEmpty(busPathSection.start_time) && !TextUtils.isEmpty(busPathSection.end_time)){
                    String startEndTimeAll = context.getString(R.string.route_bus_detail_bus_firsttime) + busPathSection.start_time+" "
    	                + context.getString(R.string.route_bus_detail_bus_endtime) + busPathSection.end_time;
                    SpannableString startEndTime = new SpannableString(startEndTimeAll);
                    
                    // The SpannableString text and the string highlightTime rebuilds are made from
                    // the same resource strings in the same order, which keeps the span offsets it
                    // computes in line with this text.
                    holder.timeHighlighted = highlightTime(this.context, startEndTime, section.pathSection.timeTag, 
                            busPathSection.start_time, busPathSection.end_time);
                    
                    // A highlighted time, or a section with no intermediate stops, puts the time
                    // line in the always-visible slot. Otherwise it is shown in the include view,
                    // which is added to the top of the collapsible list below.
                    if(holder.timeHighlighted || stationCount == 0){
                        holder.startEndTimeIncludeText.setVisibility(View.GONE);
                        holder.startEndTimeText.setText(startEndTime);
                        holder.startEndTimeText.setVisibility(View.VISIBLE);
                    }else{
                        holder.startEndTimeIncludeText.setVisibility(View.VISIBLE);
                        holder.startEndTimeIncludeText.setText(startEndTime);
                        holder.startEndTimeText.setVisibility(View.GONE);
                    }
                }else{
                    holder.startEndTimeIncludeText.setVisibility(View.GONE);
                    holder.startEndTimeText.setVisibility(View.GONE);
                }
                
                // 展开项换乘站点列表信息
                int visibleSumStationCount = stationCount + 1;
                holder.stationListDes.setText(visibleSumStationCount + context.getString(R.string.route_station));
                
                boolean hasNearestStation = false;

                // With intermediate stops, the list is rebuilt in this order: the include time
                // line when it is not highlighted, the emergency notice when allowed, then one row
                // per stop.
                if (stationCount > 0) {
                    holder.expandListLayout.removeAllViews();
                    if(!holder.timeHighlighted){
                        holder.expandListLayout.addView(holder.startEndTimeIncludeText);
                    }

                    if(!holder.tripsHidden && busPathSection.mEmergency != null &&
                            (busPathSection.mEmergency.lineType == 1
                            || busPathSection.mEmergency.lineType == 2)) {

                            //过滤公告等级
                        holder.expandListLayout.addView(holder.emergencyView);
                        holder.emergencyView.setVisibility(View.VISIBLE);
                    }
                    holder.stationListDes.setClickable(true);
                    // The label carries its own holder as its tag, so the click handler can find
                    // the expand list of the row that was tapped.
                    holder.stationListDes.setTag(holder);
                    for (int i = 0; i < stationCount; i++) {
                        View stationItem = inflater.inflate(R.layout.v4_fromto_bus_include_bus_station, null);
                        AmapTextView stationName = (AmapTextView) stationItem.findViewById(R.id.bus_include_station_name);
                        
                        // 判断当前的item是否是最近的站点
                        if (section.visible && section.stations.get(i).isNearestStation) {
                            hasNearestStation = true;
                            stationItem.findViewById(R.id.bus_station_location_img).setVisibility(View.VISIBLE);
                        }
                        stationName.setText(section.stations.get(i).mName);
                        stationName.setClickable(false);
                        holder.expandListLayout.addView(stationItem);
                    }
                    
                    
                    // With trips hidden, the emergency view is taken back out of the list and the
                    // list is forced open, with the arrow pointing up and the state saved as
                    // expanded.
                    if (holder.tripsHidden) {
                    	holder.expandListLayout.removeView(holder.emergencyView);
                        // 隐藏公告
                        holder.emergencyView.setVisibility(View.GONE);
                        
                        holder.expandListLayout.setVisibility(View.VISIBLE);
                	    holder.stationListLayout.setVisibility(View.VISIBLE);
                	    holder.stationListDes.setVisibility(View.VISIBLE);
                	    setRightDrawable(this.context, R.drawable.up, holder.stationListDes);
                	    setExpanded(position, true);
                    } else {
                         holder.expandListLayout.setVisibility(View.GONE);
                    }
                    // A level 1 or 2 emergency with trips shown also forces the list open so the
                    // notice at its top is visible; bindEmergency then fills in its text.
                    if (null != busPathSection.mEmergency &&
                    		(busPathSection.mEmergency.lineType == 1
                            || busPathSection.mEmergency.lineType == 2)
                            && !holder.tripsHidden) {
                        holder.expandListLayout.setVisibility(View.VISIBLE);
                	    holder.stationListLayout.setVisibility(View.VISIBLE);
                	    holder.stationListDes.setVisibility(View.VISIBLE);
                	    setRightDrawable(this.context, R.drawable.up, holder.stationListDes);
                	    setExpanded(position, true);
                	    bindEmergency(position, holder);
                    }
                } else {// 无经过站点
                    // With no intermediate stops, the list only holds the emergency notice when
                    // there is one, and it stays visible unless trips are hidden. There is nothing
                    // to toggle, so the station header is hidden and the arrow dropped, with 16dp
                    // of right padding.
                    if (holder.tripsHidden == false) {
                        holder.expandListLayout.setVisibility(View.VISIBLE);
                        holder.expandListLayout.removeAllViews();
                        if(null != busPathSection.mEmergency &&
                        (busPathSection.mEmergency.lineType == 1
                                || busPathSection.mEmergency.lineType == 2)) {

                                //过滤公告等级
                            holder.expandListLayout.addView(holder.emergencyView);
                            holder.emergencyView.setVisibility(View.VISIBLE);
                        }

                        if(null != busPathSection.mEmergency &&
                        (busPathSection.mEmergency.lineType == 1
                                 || busPathSection.mEmergency.lineType == 2)) {
                            bindEmergency(position, holder);
                        }
                    } else {
                        holder.expandListLayout.setVisibility(View.GONE);
                    }
                    holder.stationListLayout.setVisibility(View.GONE);
                    holder.stationListDes.setCompoundDrawables(null, null, null, null);
                    holder.stationListDes.setPadding(0, 0, this.context.getResources().getDimensionPixelSize(R.dimen.route_16dp), 0);
                }
                
                // A row opens when it holds the user's nearest stop or its saved state is
                // expanded, which is also the default when no state is stored. This can only open
                // a row, never close one that an earlier branch opened.
                if (hasNearestStation || expanded) {
                    holder.expandListLayout.setVisibility(View.VISIBLE);
                    if (null != holder.stationListDes) {
                        setRightDrawable(this.context, R.drawable.up, holder.stationListDes);
                    }
                    setExpanded(position, true);
                }

                // 设置实时交通
                if (hideTrips || busPathSection.tripList == null || busPathSection.tripList.size() <= 0) {
                    holder.realTimeLayout.setVisibility(View.GONE);
                } else {
                    try {
                        holder.realMoveLayout.removeAllViews();
                        // Sorts the section's own trip list in place, so the order is also changed
                        // for any other code that reads tripList.
                        Collections.sort(busPathSection.tripList, new Trip.TripComparator());
                        
                        for (int i = 0; i < busPathSection.tripList.size(); i++) {
                            Trip trip = busPathSection.tripList.get(i);
                            if(null != trip){
                                View realItem = inflater.inflate(R.layout.v4_fromto_bus_real_time_hpager_item, null);
                                AmapTextView timeDes = (AmapTextView) realItem.findViewById(R.id.time_tag);
                                
                                timeDes.setText(trip.getRealBusDesForBusDetail());
                                AmapTextView realName = (AmapTextView) realItem.findViewById(R.id.name_tag);
                                realName.setText( BusRouteUtil.formatLineName(trip.lindName));
                                // Each trip is added at index i, with a fixed width of 120dp and
                                // full height. Null trips are skipped but i still advances, so the
                                // index can go past the child count and throw. The catch below
                                // then leaves the strip at whatever it showed before.
                                holder.realMoveLayout.addView(realItem, i, new LinearLayout.LayoutParams((int) (120 * density), ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                        holder.realTimeLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e){
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
                
                // 设置alterlist
                if(holder.tripsHidden || busPathSection.alter_list == null || busPathSection.alter_list.length <= 0) {
                    holder.otherBusLayout.setVisibility(View.GONE);
                } else {
                    holder.otherBusLayout.setVisibility(View.VISIBLE);
                    holder.otherBusLayout.setTag(busPathSection);
                    // The layout's view id is replaced with the step's sectionIndex, so the alert
                    // listener can read the section's position from the clicked view.
                    holder.otherBusLayout.setId(section.sectionIndex);
                    holder.otherBusLayout.setOnClickListener(alertClickListener);
                    holder.alertListText.setText(busPathSection.getAlertListDes());
                }
                // The toggle is set only when there are intermediate stops; the reuse reset above
                // clears it, so rows without stops do not respond.
                if (null != holder.stationListDes && stationCount > 0) {
                    // AvoidDoubleClickListener handles taps through onViewClick, so rapid repeated
                    // taps do not toggle the list twice.
                    holder.stationListDes.setOnClickListener(new AvoidDoubleClickListener() {
                        @Override
                        public final void onViewClick(View v) {
                            ViewHolder holder = (ViewHolder) v.getTag();

                            if (null != holder && null != holder.expandListLayout) {
                                // Flips the list between shown and hidden, points the arrow to
                                // match, saves the new state for this position so a rebind keeps
                                // it, and logs the action with type 1 for expand and 0 for
                                // collapse.
                                if (holder.expandListLayout.getVisibility() == View.GONE) {
                                    holder.expandListLayout.setVisibility(View.VISIBLE);
                                    if (null != holder.stationListDes) {
                                        setRightDrawable(fragment.getActivity(), R.drawable.up, holder.stationListDes);
                                    }
                                    setExpanded(position, true);
                                    logExpand("B011", true);
                                } else {
                                    holder.expandListLayout.setVisibility(View.GONE);
                                    if (null != holder.stationListDes) {
                                        setRightDrawable(fragment.getActivity(), R.drawable.down, holder.stationListDes);
                                    }
                                    setExpanded(position, false);
                                    logExpand("B011", false);
                                }
                            }
                        }
                    });
                }
                
                break;
            default:
                // Unknown step types get no binding; a recycled view is returned as it is, and
                // with no recycled view the method returns null.
                resultView = convertView;
                break;
        }

        if (resultView != null) {
            // Returning true consumes every touch sent to the row view itself. Child views that
            // have their own click listeners still receive their touches first.
            resultView.setOnTouchListener(new OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            return resultView;
        }
        return null;
    }

    // Maps a percentage to a 0-255 alpha and truncates toward zero; 14 gives 35 (35.7) and 5 gives
    // 12 (12.75).
    private static int percentToAlpha(double percent) {
        return (int) (255 * (percent / 100));
    }
    
    // Replaces the flow's children with one 12dip label per entry, in the theme's main text
    // colour. A null flow, or a null or empty array, leaves the existing children in place.
    private void fillIrregularTimes(FlowLayout root, String[] datas){
    	
    	if(root == null || datas == null || datas.length == 0){
    		return;
    	}
    	root.removeAllViews();
    	for(int i=0; i<datas.length; i++){
    		TextView text = new TextView(context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			text.setTextColor(context.getResources().getColor(R.color.fromto_bus_main_text_color));
			text.setText(datas[i]);
			root.addView(text);
    	}
    }

    /**
     * Sets the right drawable of the text view.
     * 
     * @param drawableRes
     *            Drawable resource id
     */
    private static void setRightDrawable(Context context, int drawableRes, TextView stationListDes) {
        if (null == context) {
            return;
        }
        try {
            Drawable drawable = context.getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            stationListDes.setCompoundDrawables(null, null, drawable, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
    
    // Colours the start part from index 0 to its length, and the end part from where endTimeString
    // first occurs to the end of the text, both in the same orange. The spans apply to totalTime,
    // so totalTimeString must have the same content for these offsets to be valid.
    private static SpannableString highlightTimes(SpannableString totalTime,String totalTimeString,
            String startTimeString, boolean highlightStartTime, String endTimeString, boolean highlightEndTime) {
        
        try {
            if (highlightStartTime && startTimeString != null) {
                totalTime.setSpan(new ForegroundColorSpan(Color.argb(255, 248, 107,38)),0, startTimeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            if (highlightEndTime && endTimeString != null) {
                int start = totalTimeString.indexOf(endTimeString);
                int totalLength = totalTimeString.length();
                // indexOf returns -1 when the end part is not found, so no end span is added then,
                // rather than passing a negative start.
                if (start >= 0 && totalLength > 0 && start < totalLength) {
                    totalTime.setSpan(new ForegroundColorSpan(Color.argb(255, 248, 107,38)),start, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return totalTime;
    }
    
    // Returns true only when a span was actually requested. That needs a context, at least one
    // non-blank time, a time state other than -2, both times containing ':', and a timeTag of 2
    // (both), 3 (start only) or 4 (end only). Any other timeTag leaves the text unstyled and
    // returns false.
    private static boolean highlightTime(Context context, SpannableString time, int timeTag, String startString, String endString) {
        boolean success = false;
        
        if (null == context) {
            return success;
        }
        
        if ((startString == null || startString.trim().equals(""))
                && (endString == null || endString.trim().equals(""))) {
            return success;
        }
        
        if (BusRouteUtil.getTimeState(context) == -2L) {
            return success;
        }
        
        if (startString.contains(":") && endString.contains(":")) {
            boolean startTimeHighlight = false;
            boolean endTimeHighlight = false;
            
            if (timeTag == 2) {
                startTimeHighlight = true;
                endTimeHighlight = true;
            } else if (timeTag == 3) {
                startTimeHighlight = true;
            } else if (timeTag == 4) {
                endTimeHighlight = true;
            } 
            
            // Rebuilds the same text getView put in the SpannableString: first-time label + start,
            // then a space + last-time label + end. The leading space of endPart is part of the
            // text searched for, so it only matches at the real boundary.
            String startPart = context.getString(R.string.route_bus_detail_bus_firsttime) + startString;
            String endPart   = " " + context.getString(R.string.route_bus_detail_bus_endtime) + endString;
            String totalTime = startPart + endPart; 
            
            highlightTimes(time, totalTime, startPart, startTimeHighlight, endPart, endTimeHighlight);
            
            if (startTimeHighlight || endTimeHighlight) {
                success = true;
            }
        }
        
        return success;
    }
    
    // Sends a click action log under page "P00019" with the given action code and a JSON body
    // whose "type" is "1" when expanding and "0" when collapsing. A JSON error is printed, and the
    // log is still sent with the object as it stands.
    private static void logExpand(String actionLog, boolean b) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", b ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00019", actionLog, jsonObject);
    }
}
