/*
 * Binds an ordered list of BusRouteStepItem route steps to list rows, choosing one row layout per
 * step kind (walk, start, end, taxi, railway, bus, subway, and bus or subway boarding and
 * alighting stations) from each item's stepType. getView is the entry point the list calls. It
 * either inflates a fresh layout for the step's kind and wires its listeners, or reuses a recycled
 * row whose stored ViewHolder records the same stepType, then fills texts, tags and visibility
 * from the item. Clicks are not handled here: views are tagged with line indexes, step items or
 * path sections and passed to the constructor's listener or the public listener fields. Expandable
 * station lists are opened and closed in place by listeners that read the ViewHolder stored as the
 * clicked view's tag, while setRightDrawable swaps the arrow icon to match.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

/**
 * 详情页适配器.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public final class RouteDetailAdapter extends BaseAdapter {

    // Used both for whole row layouts and for the per-station child rows added inside expandable
    // station lists.
    private final LayoutInflater inflater;
    // Receives clicks on name rows and, in walking steps with several browser items, on each
    // listed station; the clicked view's tag carries the item's lineIndex or a station index.
    private final View.OnClickListener itemClickListener;
    // Attached to the taxi button on every bind, so assigning a new value takes effect the next
    // time a taxi row is bound.
    public View.OnClickListener taxiClickListener;
    // Read only when a bus or subway row is inflated, so a recycled row keeps the listener it was
    // created with; clicks arrive with the step's BusPathSection as the view tag.
    public View.OnClickListener alterClickListener;
    // Read only when a railway row is inflated; the clicked view carries the BusRouteStepItem as
    // its tag.
    public View.OnClickListener railwayPlanClickListener;
    // Read only when a walking, bus or subway row is inflated; the clicked view carries the step
    // item as its tag, set only while item.selected is true.
    public View.OnClickListener otherPlanClickListener;
    // The caller's list is stored by reference, so changes to it appear on the next redraw;
    // getCount treats null as an empty list.
    private ArrayList<BusRouteStepItem> sections;
    private NodeFragment fragment;
    // Decides whether newly inflated walking, bus and subway rows start with their station list
    // open. It is checked only at inflation, so recycled rows keep whatever open or closed state
    // they already had.
    private boolean expanded = false;

    // Taken from the fragment and used to load every localized string shown in the rows.
    private Context context;

    // The fragment must already be attached: its activity supplies the inflater service here and
    // the resources for arrow drawables later, and a null activity at this point would throw.
    public RouteDetailAdapter(ArrayList<BusRouteStepItem> list,
            View.OnClickListener clickListener, NodeFragment fragment) {
        this.sections = list;
        this.expanded = false;
        this.context = fragment.getContext();
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = clickListener;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return this.sections == null ? 0 : this.sections.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the step item; code needing the item must index
        // into the list passed to the constructor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Drops any focus the recycled row still holds from its previous binding before it is
        // reused for another position.
        if (convertView != null) {
            convertView.clearFocus();
        }
        // A fresh holder is prepared for the inflation path; when a matching recycled row exists,
        // it is replaced by the holder stored in that row's tag and this one is discarded.
        ViewHolder section1 = new ViewHolder();

        BusRouteStepItem item = sections.get(position);
        // Later, only section.stepType is read from a stored holder, to decide whether a recycled
        // row has the right layout; on reuse the holder keeps the item it was first created with.
        section1.section = item;

        // Each case follows one pattern: inflate and wire the views when there is no recycled row
        // or its holder has another stepType, otherwise reuse the stored holder, then bind the
        // current item. Anything done only in the inflation branch persists across reuse, so
        // values that vary per item must be set after the if/else.
        switch (item.stepType) {
            case 0: { // foot
                // Comparing the stored stepType keeps a recycled row of another kind from being
                // bound here; its holder would lack the views this case reads, such as the station
                // list and its toggle.
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 0) {
                    // Inflated with a null parent, so the XML root's layout parameters are not
                    // resolved against the list.
                    convertView = inflater.inflate(R.layout.v4_from_to_exbus_detail_foot_item, null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionNameLayout = convertView.findViewById(R.id.section_name_layout);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);

                    section1.otherPlanLayout = (LinearLayout) convertView.findViewById(R.id.orther_plan_layout);
                    section1.otherPlanLayout.setVisibility(View.GONE);
                    section1.otherPlanTag = (TextView) convertView.findViewById(R.id.orther_plan_tag);
                    section1.otherPlanTag.setOnClickListener(otherPlanClickListener);

                    section1.stationListLayout = (LinearLayout) convertView.findViewById(R.id.station_list_layout);
                    section1.stationListDes = (TextView) convertView.findViewById(R.id.station_list_des);
                    // Opens or closes the station list of the row whose holder is in the clicked
                    // view's tag and swaps the arrow between up and down; nothing happens when the
                    // view carries no holder.
                    section1.stationListDes.setOnClickListener(new AvoidDoubleClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            ViewHolder tagDetail = (ViewHolder) v.getTag();
                            if (tagDetail != null && tagDetail.stationListLayout != null) {
                                if (tagDetail.stationListLayout.getVisibility() == View.GONE) {
                                    tagDetail.stationListLayout.setVisibility(View.VISIBLE);
                                    if (tagDetail.stationListDes != null) {
                                        setRightDrawable(fragment.getActivity(),
                                                R.drawable.up,
                                                tagDetail.stationListDes);
                                    }
                                    // Logs with fixed page and button codes only when the list is
                                    // opened; closing it is not logged.
                                    LogManager.actionLogV2("P00019", "B003");
                                } else {
                                    tagDetail.stationListLayout.setVisibility(View.GONE);
                                    if (tagDetail.stationListDes != null) {
                                        setRightDrawable(fragment.getActivity(),
                                                R.drawable.down,
                                                tagDetail.stationListDes);
                                    }
                                }
                            }
                        };

                    });

                    // Applied only when the row is created; later binds of a recycled row do not
                    // reset its open or closed state.
                    if (this.expanded) {
                        section1.stationListLayout.setVisibility(View.VISIBLE);

                        setRightDrawable(fragment.getActivity(), R.drawable.up,
                                section1.stationListDes);
                    } else {
                        section1.stationListLayout.setVisibility(View.GONE);
                    }

                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                // The location marker is set on every bind, so a recycled row does not keep the
                // marker from the step it showed before.
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }

                // The walking label is the localized walk string followed by the text
                // MapUtil.getLengDesc returns for item.distance.
                String sectionNameStr = context.getString(R.string.route_foot)
                        + MapUtil.getLengDesc(item.distance);

                section1.sectionName.setText(sectionNameStr);
                if (item.selected) {//存在其他方案才显示
                    section1.otherPlanTag.setTag(item);//给其他查看方案按钮设置Tag
                    section1.otherPlanLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.otherPlanLayout.setVisibility(View.GONE);
                }

                // Clears station rows left from an earlier binding before the list is rebuilt, so
                // a recycled row never shows another step's stations.
                section1.stationListLayout.removeAllViews();
                ArrayList<BusBrowserWrapperItem> browserItems = item.browserItems;
                // With zero or one browser item there is nothing to expand: the list and its
                // toggle are hidden, and a click on the name row reports the step's lineIndex. For
                // example, a walk with a single browser item shows only its name row.
                if (browserItems == null || browserItems.size() <= 1) {
                    section1.stationListLayout.setVisibility(View.GONE);
                    section1.stationListDes.setVisibility(View.GONE);
                    section1.sectionNameLayout.setTag(item.lineIndex);
                    section1.sectionNameLayout.setOnClickListener(itemClickListener);
                } else {
                    // From here on there are at least two browser items, so the get(0) below is in
                    // range.
                    int stationIncludedCount = browserItems.size();

                    // The holder tag is what the toggle listener reads to find this row's station
                    // list.
                    section1.stationListDes.setTag(section1);
                    section1.sectionNameLayout.setTag(section1);

                    BusBrowserWrapperItem browserWrapperItem = null;
                    TextView stationName = null;
                    View viewPartIncludeStation = null;

                    // Adds one child row per browser item. For example, three items give three
                    // clickable station names, each tagged with its own index so itemClickListener
                    // can tell the stations apart.
                    for (int i = 0; i < stationIncludedCount; i++) {
                        browserWrapperItem = browserItems.get(i);
                        viewPartIncludeStation = inflater
                                .inflate(
                                        R.layout.v4_fromto_bus_include_station,
                                        null);

                        stationName = (TextView) viewPartIncludeStation
                                .findViewById(R.id.include_station_name);
                        stationName.setText(browserWrapperItem.mainDes);
                        stationName.setClickable(true);
                        stationName.setTag(Integer
                                .valueOf(browserWrapperItem.index));
                        stationName.setOnClickListener(itemClickListener);

                        section1.stationListLayout
                                .addView(viewPartIncludeStation);
                    }

                    // Overwrites the holder tag set above, so a click on the name row reports the
                    // first browser item's index rather than the step's lineIndex.
                    section1.sectionNameLayout
                            .setTag(browserItems.get(0).index);
                    section1.sectionNameLayout.setOnClickListener(itemClickListener);
                    section1.stationListDes.setVisibility(View.VISIBLE);
                }

            }
            break;
            // Start row: the text is the localized from string, the point name and the set-out
            // string, with the point name passed to BusRouteUtil.highlight and the returned
            // SpannableString shown.
            case 2: { // start point
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 2) {
                    convertView = inflater.inflate(R.layout.v4_from_to_exbus_detail_start_item, null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                // The tag is refreshed on every bind because the click listener was attached once
                // at inflation and reads whatever index the view carries when clicked.
                section1.sectionName.setTag(item.lineIndex);
                section1.sectionName.setText(BusRouteUtil.highlight(
                        context.getString(R.string.route_from) + " " + item.pointName + " "
                                + context.getString(R.string.route_setout), item.pointName));
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
            }
            break;
            // End row, built like the start row but with the arrived string before the point name
            // and nothing after it.
            case 3: { // end point
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 3) {
                    convertView = inflater.inflate(R.layout.v4_from_to_exbus_detail_end_item, null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                section1.sectionName.setTag(item.lineIndex);
                section1.sectionName.setText(BusRouteUtil.highlight(
                        context.getString(R.string.route_arrived) + " " + item.pointName, item.pointName));
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
            }
            break;
            // Railway rows take all their text from the item's ExTrainPath, which must be non-null
            // for this stepType.
            case 5: { // railway
                ExTrainPath exTrainPath = item.exTrainPath;
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 5) {
                    convertView = inflater.inflate(
                            R.layout.v4_from_to_bus_detail_railway_item, null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionNameLayout = convertView.findViewById(R.id.section_name_layout);
                    section1.sectionNameLayout.setOnClickListener(itemClickListener);
                    section1.stationUp = (TextView) convertView.findViewById(R.id.station_up);
                    section1.stationDown = (TextView) convertView.findViewById(R.id.station_down);
                    section1.stationListDes = (TextView) convertView.findViewById(R.id.station_list_des);
                    // Same toggle as in the walking row: it opens or closes the inner station
                    // layout found through the tagged holder and logs the same code when opening.
                    section1.stationListDes.setOnClickListener(new AvoidDoubleClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            ViewHolder tagDetail = (ViewHolder) v.getTag();
                            if (tagDetail != null && tagDetail.stationListLayout != null) {
                                if (tagDetail.stationListLayout.getVisibility() == View.GONE) {
                                    tagDetail.stationListLayout.setVisibility(View.VISIBLE);
                                    if (tagDetail.stationListDes != null) {
                                        setRightDrawable(fragment.getActivity(),
                                                R.drawable.up,
                                                tagDetail.stationListDes);
                                    }
                                    LogManager.actionLogV2("P00019", "B003");
                                } else {
                                    tagDetail.stationListLayout.setVisibility(View.GONE);
                                    if (tagDetail.stationListDes != null) {
                                        setRightDrawable(fragment.getActivity(),
                                                R.drawable.down,
                                                tagDetail.stationListDes);
                                    }
                                }
                            }
                        };

                    });
                    // New railway rows start closed; the expanded flag is not consulted for this
                    // kind.
                    section1.stationListLayout = (LinearLayout) convertView.findViewById(R.id.station_list_layout);
                    section1.stationListLayout.setVisibility(View.GONE);

                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);

                    section1.otherPlanTag = (TextView) convertView.findViewById(R.id.orther_plan_tag);
                    section1.otherPlanTag.setOnClickListener(railwayPlanClickListener);
                    section1.priceInfo = (TextView) convertView.findViewById(R.id.price_info);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                // Set on every bind, unlike walking, bus and subway rows, where the other-plan tag
                // is set only for selected items.
                section1.otherPlanTag.setTag(item);
                section1.sectionNameLayout.setTag(item.lineIndex);
                // Path name, departure and arrival station text and price text are rewritten on
                // every bind, so stale values never remain on a recycled row.
                section1.sectionName.setText(exTrainPath.getPathName());
                section1.stationUp.setText(exTrainPath.getUpStationDes());
                section1.stationDown.setText(exTrainPath.getDownStationDes());

                // Cleared before rebuilding so a recycled railway row does not pile up station
                // children from earlier binds.
                section1.stationListLayout.removeAllViews();
                section1.priceInfo.setText(exTrainPath.getPriceStr());
                ArrayList<ExTrainPath.Station> stationList = exTrainPath.getStationList();
                // getStationList must not return null; an empty list hides both the label and the
                // station layout.
                int stationIncludedCount = stationList.size();
                if (stationIncludedCount > 0) {
                    // The label counts one more than the listed stations. Java adds the two ints
                    // before joining the string, so 3 listed stations give "4" followed by the
                    // station word and a space.
                    section1.stationListDes.setText(stationIncludedCount + 1
                            + context.getString(R.string.route_station) + " ");
                    section1.stationListDes.setClickable(true);
                    section1.stationListDes.setTag(section1);
                    section1.stationListDes.setVisibility(View.VISIBLE);
                    // The arrow is reset to down on every bind, while the station layout keeps its
                    // current visibility.
                    setRightDrawable(fragment.getActivity(),
                            R.drawable.down,
                            section1.stationListDes);

                    // Railway stations are listed as plain text rows that are not clickable and
                    // carry no tag.
                    for (int i = 0; i < stationIncludedCount; i++) {
                        View viewPartIncludeStation = inflater.inflate(
                                R.layout.v4_fromto_bus_include_railway_station, null);
                        TextView stationName = (TextView) viewPartIncludeStation
                                .findViewById(R.id.include_station_name);
                        stationName.setText(stationList.get(i).getStationDes());
                        stationName.setClickable(false);
                        section1.stationListLayout
                                .addView(viewPartIncludeStation);
                    }

                } else {
                    section1.stationListLayout.setVisibility(View.GONE);
                    section1.stationListDes.setVisibility(View.GONE);
                }
            }
            break;
            // Taxi row: the name text and the taxi button report through different listeners with
            // different tags, the lineIndex and the whole item.
            case 4: { // taxi
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 4) {
                    convertView = inflater.inflate(R.layout.v4_from_to_exbus_detail_taxi_item, null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);

                    section1.taxiBtn = convertView.findViewById(R.id.taxi_btn);
                    // The button's tag is set here and refreshed on every bind.
                    section1.taxiBtn.setTag(item);
                    section1.taxiBtn.setOnClickListener(taxiClickListener);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                String sectionStr;
                section1.sectionName.setTag(item.lineIndex);
                // Re-tagging and re-attaching here keep the button pointing at the current item
                // and the current taxiClickListener, even in a recycled row.
                section1.taxiBtn.setTag(item);
                section1.taxiBtn.setOnClickListener(taxiClickListener);
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
                // Compares the end name with the localized my-position string to choose the
                // wording: a trip to the user's own position ends in the to-end suffix instead of
                // naming the destination.
                if (item.endName.equals(context.getString(R.string.route_my_position))) {
                    section1.taxiBtn.setVisibility(View.GONE);
                    sectionStr = context.getString(R.string.route_taxi) + item.getCostDescription()
                            + context.getString(R.string.route_bus_detail_toend);
                } else {
                    section1.taxiBtn.setVisibility(View.VISIBLE);
                    sectionStr = context.getString(R.string.route_taxi) + item.getCostDescription()
                            + context.getString(R.string.route_to) + item.endName;
                }
                // This check runs last, so whether the taxi button shows depends only on isLoop: a
                // loop step hides it and any other step shows it.
                if (item.isLoop) {
                    section1.taxiBtn.setVisibility(View.GONE);
                } else {
                    section1.taxiBtn.setVisibility(View.VISIBLE);
                }
                section1.sectionName.setText(sectionStr);
            }
            break;
            // Bus row: the title, intermediate stations, headway, first and last times,
            // alternative lines and the other-plan link all come from the item and its
            // BusPathSection, which must be non-null.
            case 6: { // bus
                BusPathSection busPathSection = item.pathSection;
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 6) {
                    convertView = inflater.inflate(R.layout.v4_from_to_exbus_detail_bus_station_item, null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionNameLayout = convertView.findViewById(R.id.section_name_layout);
                    section1.sectionNameLayout.setOnClickListener(itemClickListener);
                    // Bus and subway rows open and close an outer wrapper around the station
                    // layout, whereas walking and railway rows toggle the station layout itself.
                    section1.stationListLayoutWrapper = convertView.findViewById(R.id.station_list_layout_wapper);
                    section1.stationListLayout = (LinearLayout) convertView.findViewById(R.id.bus_station_list_layout);
                    section1.stationListLayout.setVisibility(View.GONE);

                    section1.stationListDes = (TextView) convertView.findViewById(R.id.station_list_des);
                    section1.alterListDes = (TextView) convertView.findViewById(R.id.bus_alter_list_des);
                    section1.alterListDes.setOnClickListener(alterClickListener);
                    section1.headwayDes = (TextView) convertView.findViewById(R.id.headway_des);
                    section1.startEndTimeDes = (TextView) convertView.findViewById(R.id.start_end_time_des);

                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);

                    section1.otherPlanLayout = (LinearLayout) convertView.findViewById(R.id.orther_plan_layout);
                    section1.otherPlanLayout.setVisibility(View.GONE);
                    section1.otherPlanTag = (TextView) convertView.findViewById(R.id.orther_plan_tag);
                    section1.otherPlanTag.setOnClickListener(otherPlanClickListener);

                    if (this.expanded) {//是否展开换乘详情
                        section1.stationListLayoutWrapper.setVisibility(View.VISIBLE);
                        setRightDrawable(fragment.getActivity(), R.drawable.up,
                                section1.stationListDes);
                    } else {
                        section1.stationListLayoutWrapper.setVisibility(View.GONE);
                    }
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }

                // Passes item.getDisplayTitle() and the section's mExactSectionName to
                // BusRouteUtil.highlight and shows the returned text.
                SpannableString title = BusRouteUtil.highlight(item.getDisplayTitle(),
                        busPathSection.mExactSectionName);
                section1.sectionNameLayout.setTag(item.lineIndex);
                section1.sectionName.setText(title);

                // Two are subtracted from stationCount to get the number of listed rows. For
                // example, stationCount 5 lists entries 0 to 2 of item.stations and labels the
                // toggle "4"; a count of 2 or less hides both the list and the toggle.
                int stationIncludedCount = item.stationCount - 2;

                // Becomes true when one of the listed stations is the nearest station, which later
                // forces the station list open.
                boolean isStartOrEndStation = false;

                if (stationIncludedCount > 0) {
                    section1.stationListDes.setText(stationIncludedCount + 1
                            + context.getString(R.string.route_station) + " ");
                    section1.stationListDes.setClickable(true);
                    section1.stationListDes.setTag(section1);
                    section1.stationListDes.setVisibility(View.VISIBLE);

                    section1.stationListLayout.removeAllViews();
                    // item.stations must hold at least stationCount - 2 entries, or get(i) throws.
                    for (int i = 0; i < stationIncludedCount; i++) {
                        View viewPartIncludeStation =
                                inflater.inflate(R.layout.v4_from_to_extbus_include_bus_station, null);

                        TextView stationName = (TextView) viewPartIncludeStation.findViewById(R.id.bus_include_station_name);

                        // The nearest-station marker is shown only while the step itself is marked
                        // visible; child rows are inflated anew on each bind, so no marker carries
                        // over from an earlier binding.
                        if (item.visible && item.stations.get(i).isNearestStation) {
                            viewPartIncludeStation.findViewById(R.id.bus_station_location_img).setVisibility(View.VISIBLE);
                            isStartOrEndStation = true;
                        }

                        stationName.setText(item.stations.get(i).mName);
                        stationName.setClickable(false);
                        section1.stationListLayout.addView(viewPartIncludeStation);
                    }
                    // The inner layout is shown whenever there are stations; whether they appear
                    // on screen depends on the wrapper's visibility.
                    section1.stationListLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.stationListLayout.setVisibility(View.GONE);
                    section1.stationListDes.setVisibility(View.GONE);
                }
                // Each optional detail line is shown only when its text is non-empty and hidden
                // otherwise, so recycled rows drop stale values.
                if (!TextUtils.isEmpty(busPathSection.intervalDesc)) {
                    section1.headwayDes.setText(busPathSection.intervalDesc);
                    section1.headwayDes.setVisibility(View.VISIBLE);
                } else {
                    section1.headwayDes.setVisibility(View.GONE);
                }
                // First and last times appear only when both are present; having one without the
                // other hides the line.
                if (!TextUtils.isEmpty(busPathSection.start_time) && !TextUtils.isEmpty(busPathSection.end_time)) {
                    section1.startEndTimeDes.setText(
                            context.getString(R.string.route_bus_detail_bus_firsttime)
                                    + busPathSection.start_time + "， "
                                    + context.getString(R.string.route_bus_detail_bus_endtime)
                                    + busPathSection.end_time);
                    section1.startEndTimeDes.setVisibility(View.VISIBLE);
                } else {
                    section1.startEndTimeDes.setVisibility(View.GONE);
                }
                // Alternatives are shown as the localized or string followed by headName, and the
                // path section is tagged so alterClickListener knows which section was clicked.
                if (!TextUtils.isEmpty(item.headName)) {
                    section1.alterListDes.setText(context.getString(R.string.route_or)
                            + item.headName);
                    section1.alterListDes.setTag(busPathSection);
                    section1.alterListDes.setVisibility(View.VISIBLE);
                } else {
                    // The text is cleared as well as hidden when there is no alternative.
                    section1.alterListDes.setText("");
                    section1.alterListDes.setVisibility(View.GONE);
                }

                // Opens the station list when the nearest station is inside it. This step only
                // ever opens the list, so when the condition is false a recycled row keeps its
                // current state.
                if (isStartOrEndStation && item.visible) {
                    section1.stationListLayoutWrapper.setVisibility(View.VISIBLE);
                    if (section1.stationListDes != null) {
                        setRightDrawable(fragment.getActivity(), R.drawable.up,
                                section1.stationListDes);
                    }
                }

                // The other-plan link appears only for selected items, and only then does it
                // receive the item as its tag.
                if (item.selected) {
                    section1.otherPlanTag.setTag(item);
                    section1.otherPlanLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.otherPlanLayout.setVisibility(View.GONE);
                }
                // A new toggle listener replaces the previous one on every bind, whereas the
                // subway row attaches its listener once at inflation.
                if (section1.stationListDes != null) {
                    section1.stationListDes.setOnClickListener(
                            new AvoidDoubleClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    ViewHolder tagDetail = (ViewHolder) v.getTag();
                                    if (tagDetail != null && tagDetail.stationListLayoutWrapper != null) {
                                        // Toggles the outer wrapper rather than the inner layout,
                                        // and logs a different fixed button code from the walking
                                        // and railway rows when opening.
                                        if (tagDetail.stationListLayoutWrapper.getVisibility() == View.GONE) {
                                            tagDetail.stationListLayoutWrapper.setVisibility(View.VISIBLE);
                                            if (tagDetail.stationListDes != null) {
                                                setRightDrawable(fragment.getActivity(),
                                                        R.drawable.up,
                                                        tagDetail.stationListDes);
                                            }
                                            LogManager.actionLogV2("P00019", "B011");
                                        } else {
                                            tagDetail.stationListLayoutWrapper.setVisibility(View.GONE);
                                            if (tagDetail.stationListDes != null) {
                                                setRightDrawable(fragment.getActivity(),
                                                        R.drawable.down,
                                                        tagDetail.stationListDes);
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
            break;
            // Subway row: same binding as the bus row, plus a stationInfoLayout that groups the
            // headway, time and alternative lines.
            case 7: { // subway
                BusPathSection busPathSection = item.pathSection;
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 7) {
                    convertView = inflater.inflate(
                            R.layout.v4_from_to_exbus_detail_subway_station_item,
                            null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.section_name);
                    section1.sectionNameLayout = convertView.findViewById(R.id.section_name_layout);
                    section1.sectionNameLayout.setOnClickListener(itemClickListener);
                    section1.stationListLayoutWrapper = convertView
                            .findViewById(R.id.subway_station_list_layout_wapper);
                    section1.stationListLayout = (LinearLayout) convertView
                            .findViewById(R.id.subway_station_list_layout);
                    section1.stationListDes = (TextView) convertView.findViewById(R.id.station_list_des);
                    // Attached only at inflation; it reads the holder from the tag set on each
                    // bind, so one listener serves every item the row later shows.
                    section1.stationListDes.setOnClickListener(
                            new AvoidDoubleClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    ViewHolder tagDetail = (ViewHolder) v.getTag();
                                    if (tagDetail != null && tagDetail.stationListLayoutWrapper != null) {
                                        if (tagDetail.stationListLayoutWrapper.getVisibility() == View.GONE) {
                                            tagDetail.stationListLayoutWrapper.setVisibility(View.VISIBLE);
                                            if (tagDetail.stationListDes != null) {
                                                setRightDrawable(fragment.getActivity(),
                                                        R.drawable.up,
                                                        tagDetail.stationListDes);
                                            }
                                            LogManager.actionLogV2("P00019", "B011");
                                        } else {
                                            tagDetail.stationListLayoutWrapper.setVisibility(View.GONE);
                                            if (tagDetail.stationListDes != null) {
                                                setRightDrawable(fragment.getActivity(),
                                                        R.drawable.down,
                                                        tagDetail.stationListDes);
                                            }
                                        }
                                    }
                                }
                            });
                    section1.stationInfoLayout = convertView.findViewById(R.id.station_info_layout);
                    section1.alterListDes = (TextView) convertView.findViewById(R.id.subway_alter_list_des);
                    section1.alterListDes.setOnClickListener(alterClickListener);
                    section1.headwayDes = (TextView) convertView.findViewById(R.id.headway_des);
                    section1.startEndTimeDes = (TextView) convertView
                            .findViewById(R.id.start_end_time_des);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);

                    section1.stationListLayout.setVisibility(View.GONE);
                    section1.otherPlanLayout = (LinearLayout) convertView.findViewById(R.id.orther_plan_layout);
                    section1.otherPlanLayout.setVisibility(View.GONE);
                    section1.otherPlanTag = (TextView) convertView.findViewById(R.id.orther_plan_tag);
                    section1.otherPlanTag.setOnClickListener(otherPlanClickListener);

                    if (this.expanded) {
                        section1.stationListLayoutWrapper.setVisibility(View.VISIBLE);

                        setRightDrawable(fragment.getActivity(), R.drawable.up,
                                section1.stationListDes);
                    } else {
                        section1.stationListLayoutWrapper.setVisibility(View.GONE);
                    }
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                SpannableString title = BusRouteUtil.highlight(item.getDisplayTitle(),
                        busPathSection.mExactSectionName);
                section1.sectionNameLayout.setTag(item.lineIndex);
                section1.sectionName.setText(title);

                // Same intermediate-station count as the bus row: stationCount minus 2 rows, with
                // the label one higher.
                int stationIncludedCount = item.stationCount - 2;

                boolean isStartOrEndStation = false;
                if (stationIncludedCount > 0) {
                    section1.stationListDes.setText(stationIncludedCount + 1
                            + context.getString(R.string.route_station) + " ");
                    section1.stationListDes.setClickable(true);
                    section1.stationListDes.setTag(section1);
                    section1.stationListDes.setVisibility(View.VISIBLE);
                    section1.stationListLayout.removeAllViews();

                    for (int i = 0; i < stationIncludedCount; i++) {
                        View viewPartIncludeStation = inflater
                                .inflate(
                                        R.layout.v4_from_to_extbus_include_subway_station,
                                        null);

                        TextView stationName = (TextView) viewPartIncludeStation
                                .findViewById(R.id.include_station_name);

                        // As in the bus row, finding the nearest station here forces the wrapper
                        // open further down.
                        if (item.visible && item.stations.get(i).isNearestStation) {
                            viewPartIncludeStation.findViewById(R.id.station_location_img)
                                    .setVisibility(View.VISIBLE);
                            isStartOrEndStation = true;
                        }

                        stationName.setText(item.stations.get(i).mName);
                        stationName.setClickable(false);
                        section1.stationListLayout
                                .addView(viewPartIncludeStation);
                    }
                    section1.stationListLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.stationListLayout.setVisibility(View.GONE);
                    section1.stationListDes.setVisibility(View.GONE);
                }
                section1.stationInfoLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(busPathSection.intervalDesc)) {// 如果存在incval
                    section1.headwayDes.setText(busPathSection.intervalDesc);
                    section1.headwayDes.setVisibility(View.VISIBLE);
                    // stationInfoLayout is hidden before these checks and made visible when
                    // headway, times or alternatives are present.
                    section1.stationInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.headwayDes.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(busPathSection.start_time)
                        && !TextUtils.isEmpty(busPathSection.end_time)) {
                    section1.startEndTimeDes.setText(context
                            .getString(R.string.route_bus_detail_bus_firsttime)
                            + busPathSection.start_time
                            + "， "
                            + context
                            .getString(R.string.route_bus_detail_bus_endtime)
                            + busPathSection.end_time);
                    section1.startEndTimeDes.setVisibility(View.VISIBLE);
                    section1.stationInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.startEndTimeDes.setVisibility(View.GONE);
                }

                // Same test as the TextUtils.isEmpty check used for bus rows: null or empty
                // headName hides the alternatives.
                if (item.headName != null && item.headName.length() > 0) {
                    section1.alterListDes.setText(context
                            .getString(R.string.route_or) + item.headName);
                    section1.alterListDes.setTag(busPathSection);
                    section1.alterListDes.setVisibility(View.VISIBLE);
                    section1.stationInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.alterListDes.setText("");
                    section1.alterListDes.setVisibility(View.GONE);
                }

                if (isStartOrEndStation && item.visible) {
                    section1.stationListLayoutWrapper.setVisibility(View.VISIBLE);
                    if (section1.stationListDes != null) {
                        setRightDrawable(fragment.getActivity(), R.drawable.up,
                                section1.stationListDes);
                    }
                }
                if (item.selected) {
                    section1.otherPlanTag.setTag(item);
                    section1.otherPlanLayout.setVisibility(View.VISIBLE);
                } else {
                    section1.otherPlanLayout.setVisibility(View.GONE);
                }
            }
            break;
            // Bus boarding row: the text is the start name, a space and the localized board
            // string, with the start name passed to BusRouteUtil.highlight.
            case 8: { // bus boarding station
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 8) {
                    convertView = inflater
                            .inflate(
                                    R.layout.v4_from_to_exbus_detail_bus_start_station_item,
                                    null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.bus_startstation_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                section1.sectionName.setTag(item.lineIndex);
                String tempString = item.startName + " "
                        + context.getString(R.string.route_goon_bus);
                SpannableString spannableString = BusRouteUtil.highlight(
                        tempString, item.startName);
                section1.sectionName.setText(spannableString);
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
            }
            break;
            // Bus alighting row, mirroring the boarding row with endName and the get-off string.
            case 9: { // bus alighting station
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 9) {
                    convertView = inflater
                            .inflate(
                                    R.layout.v4_from_to_exbus_detail_bus_end_station_item,
                                    null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.bus_endstation_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                section1.sectionName.setTag(item.lineIndex);
                String tempString = item.endName + " "
                        + context.getString(R.string.route_off_bus);
                SpannableString spannableString = BusRouteUtil
                        .highlight(tempString, item.endName);
                section1.sectionName.setText(spannableString);
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
            }
            break;
            // Subway boarding row, like the bus boarding row but with an optional description
            // appended after the board string.
            case 10: { // subway boarding station
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 10) {
                    convertView = inflater
                            .inflate(
                                    R.layout.v4_from_to_exbus_detail_subway_start_station_item,
                                    null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.subway_startstation_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                section1.sectionName.setTag(item.lineIndex);
                String tempString;
                // With a startDesc such as X, the text ends in " (X)"; without one it ends in a
                // trailing space.
                if (!TextUtils.isEmpty(item.startDesc)) {
                    tempString = item.startName + " "
                            + context.getString(R.string.route_goon_bus)
                            + " (" + item.startDesc + ")";
                } else {
                    tempString = item.startName + " "
                            + context.getString(R.string.route_goon_bus) + " ";
                }
                SpannableString spannableString = BusRouteUtil
                        .highlight(tempString, item.startName);
                section1.sectionName.setText(spannableString);
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
            }
            break;
            // Subway alighting row, mirroring the subway boarding row with endName, endDesc and
            // the get-off string.
            case 11: { // subway alighting station
                if (convertView == null
                        || ((ViewHolder) convertView.getTag()).section.stepType != 11) {
                    convertView = inflater
                            .inflate(
                                    R.layout.v4_from_to_exbus_detail_subway_end_station_item,
                                    null);
                    section1.sectionName = (TextView) convertView.findViewById(R.id.subway_endstation_name);
                    section1.sectionName.setOnClickListener(itemClickListener);
                    section1.locationImage = (ImageView) convertView.findViewById(R.id.cur_location_img);
                    section1.locationImage.setVisibility(View.GONE);
                    convertView.setTag(section1);
                } else {
                    section1 = (ViewHolder) convertView.getTag();
                }
                section1.sectionName.setTag(item.lineIndex);
                String tempString;
                // With an endDesc such as X the text ends in " (X)", otherwise in a trailing
                // space, as for boarding.
                if (!TextUtils.isEmpty(item.endDesc)) {
                    tempString = item.endName + " "
                            + context.getString(R.string.route_off_bus) + " (" + item.endDesc
                            + ")";
                } else {
                    tempString = item.endName + " "
                            + context.getString(R.string.route_off_bus) + " ";
                }
                SpannableString spannableString = BusRouteUtil
                        .highlight(tempString, item.endName);
                section1.sectionName.setText(spannableString);
                if (item.visible) {
                    section1.locationImage.setVisibility(View.VISIBLE);
                } else {
                    section1.locationImage.setVisibility(View.GONE);
                }
            }
            break;
            // A stepType with no case binds nothing and returns convertView as it was passed in.
            default:
                break;
        }
        // Returning true consumes touches that reach the row itself, so they do not fall through
        // to the list's own item click and selection handling; clickable child views still receive
        // their touches first. A new listener is set on every call.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return convertView;
    }

    // Shows the given drawable at the right edge of the text view, used to flip the expand arrow
    // between up and down.
    private static void setRightDrawable(Activity activity,
            int drawableId, TextView textView) {
        // A null activity, for example once the fragment is detached, leaves the current arrow
        // unchanged.
        if (activity != null) {
            try {
                Resources resources = activity.getResources();
                Drawable moreStation = resources
                        .getDrawable(drawableId);
                // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
                // minimum size; an unsized drawable would take no space.
                moreStation.setBounds(0, 0,
                        moreStation.getMinimumWidth(),
                        moreStation.getMinimumHeight());
                // Replaces any right-side drawable and clears the left, top and bottom ones.
                textView.setCompoundDrawables(null, null,
                        moreStation, null);
            } catch (Exception e) {
                // Any failure while loading or applying the drawable is printed and otherwise
                // ignored, keeping the previous arrow.
                e.printStackTrace();
            }
        }
    }

    // Holds the views found once at inflation so rebinding avoids findViewById. It is stored as
    // the row's tag and, for expandable rows, also as the toggle's tag; each row kind fills only
    // the fields its layout has and leaves the rest null.
    static final class ViewHolder {
        /**
         * Only its stepType is read, to match recycled rows with layouts.
         */
        BusRouteStepItem section;
        // foot
        ImageView locationImage;
        TextView sectionName;
        //taxi
        View taxiBtn;
        //railway
        TextView stationUp;
        TextView stationDown;
        TextView priceInfo;

        //bus
        TextView headwayDes;
        TextView startEndTimeDes;
        //公用
        LinearLayout stationListLayout;
        LinearLayout otherPlanLayout;
        /**
         * Serves both as the expand toggle and, through its tag, as the carrier of this holder for
         * the toggle listener.
         */
        TextView stationListDes;
        TextView alterListDes;
        TextView otherPlanTag;

        View sectionNameLayout;
        /**
         * Outer container opened and closed by bus and subway rows; null for other kinds.
         */
        View stationListLayoutWrapper;
        /**
         * Set only by subway rows; shown when any of headway, times or alternatives is present.
         */
        View stationInfoLayout;
    }
}
