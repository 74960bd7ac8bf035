/*
 * Feeds an ExpandableListView with food-area groups, choosing each group's kind from its type
 * field: types 1 and 2 are "near" headers that expand whenever they are bound, type 0 are area
 * headers opened and closed by the click listener, and type -1 are blank spacer rows. Each child
 * row shows up to three POIs. Each cell is tagged with its group and POI index, so onClick can
 * find the POI, start a nearby search and log the tap. The areas list and selectedGroup are shared
 * by the click listener, getGroupView and getChildView. The inflater is created in getGroupView
 * and reused by getChildView, so a group view must be built before any child view.
 */
package unnamed;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.food.data.FoodCircle;
import com.autonavi.minimap.life.food.data.FoodCirclePoi;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every POI cell it binds, so one onClick handles all child rows.
 */
public final class FoodCircleAdapter extends BaseExpandableListAdapter implements
                View.OnClickListener {

        public FoodCircle food;

        /**
         * Groups in display order, where a group position is an index into this list. It is filled
         * from outside, and while it is null the list shows no groups.
         */
        public List<FoodCircle.FoodAreasCircle> areas;

        private NodeFragment fragment;

        private ExpandableListView listView;

        /**
         * Left and right margin of the horizontal divider on every child row except a group's last
         * one. It is read once, in the constructor.
         */
        private int subItemPadding;

        /**
         * City passed with the tapped POI's point to PoiNavigator.searchAround.
         */
        private String cityCode;

        /**
         * Registers the group click listener on the given list as it is constructed, so this
         * adapter decides how area groups open.
         */
        public FoodCircleAdapter(NodeFragment fragment, ExpandableListView listView, String cityCode) {
            this.fragment = fragment;
            this.listView = listView;
            this.cityCode = cityCode;
            this.subItemPadding = CC.getApplication().getResources().getDimensionPixelSize(R.dimen.foodhome_circle_subitem_line_padding);
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent,
                                                    View v, int groupPosition, long id) {
                            // Returning false lets the ExpandableListView toggle the group itself.
                            // That happens for spacers and every type except 0. Type 0 returns
                            // true, so only the code below changes its expansion.
                            FoodCircle.FoodAreasCircle poiFood = areas.get(groupPosition);
                            if (poiFood.type == -1) {
                                return false;
                            }
                            if (poiFood.type == 0) {
                                // Clicking the area group that is already open closes it and
                                // clears the selection.
                                if (selectedGroup == groupPosition) {
                                    selectedGroup = -1;
                                    listView.collapseGroup(groupPosition);
                                    return true;
                                } else {
                                    // The previously open area group is collapsed before the new
                                    // one opens, so clicks keep at most one area group expanded.
                                    listView.collapseGroup(selectedGroup);
                                    listView.expandGroup(groupPosition);
                                    selectedGroup = groupPosition;
                                    // selectedGroup is read when the runnable runs, 50 ms later,
                                    // not when it is posted. A second click within that gap
                                    // changes the row the list scrolls to.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.setSelection(selectedGroup + 2);
                                        }
                                    }, 50);
                                    return true;
                                }

                            }
                            return false;
                        }

            });
        }

        /**
         * Position of the area group opened by a click, or -1 when none is. getGroupView uses it
         * to choose the up or down icon.
         */
        private int selectedGroup = -1;

        /**
         * Assigned only in getGroupView when it inflates. getChildView uses it without a check.
         */
        private LayoutInflater inflater;

        /**
         * Bound to the Looper of the thread that constructs the adapter, which is where the
         * delayed scroll runs.
         */
        private Handler handler = new Handler();



        /**
         * The tag's childPosition is an index into the group's points list, not the row index. For
         * example, the third cell of row 2 carries 2 * 3 + 2 = 8.
         */
        public void onClick(View v) {
            ItemTag tag = (ItemTag) v.getTag();
            FoodCirclePoi poi = areas.get(tag.groupPosition).points.get(tag.childPosition);
            // poi.x and poi.y go to GeoPoint in that order.
            GeoPoint point = new GeoPoint((double) poi.x, (double) poi.y);
            PoiNavigator.searchAround(cityCode, point);

            FoodCircle.FoodAreasCircle c = areas.get(tag.groupPosition);
            JSONObject log = new JSONObject();
            try {
                log.put("ItemType", c.name);
                log.put("ItemId", tag.childPosition);
                log.put("CicyName", c.points.get(tag.childPosition).name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The action log is sent even if a put failed, in which case the JSON holds only the
            // fields added before the failure.
            LogManager.actionLog(13018, 8, log);
        }

        /**
         * Maps type 1 or 2 to near, 0 to area and -1 to space. Any other value gives NO_TYPE,
         * which getGroupView draws with the spacer layout.
         */
        @Override
        public int getGroupType(int groupPosition) {
            FoodCircle.FoodAreasCircle poiFood = areas.get(groupPosition);
            if (poiFood.type == 1 ||
                        poiFood.type == 2) {
                return GROUP_TYPE_NEAR;
            } else if (poiFood.type == 0) {
                return GROUP_TYPE_AREA;
            } else if (poiFood.type == -1) {
                return GROUP_TYPE_SPACE;
            }
            return NO_TYPE;
        }

        public int getGroupCount() {
            if (areas != null) {
                return areas.size();
            }
            return 0;
        }

        /**
         * Returns the number of rows of SUB_ITEM_COUNT POIs, rounded up: 7 points give 3 rows and
         * 6 give 2. One to 3 points give one row. A null or empty list gives 0.
         */
        public int getChildrenCount(int groupPosition) {
            if (areas != null && areas.get(groupPosition).points != null
                    && !areas.get(groupPosition).points.isEmpty()) {
                if (areas.get(groupPosition).points.size() <= SUB_ITEM_COUNT) {
                    return 1;
                } else {
                    if (areas.get(groupPosition).points.size() % SUB_ITEM_COUNT == 0) {
                        return areas.get(groupPosition).points.size()
                                / SUB_ITEM_COUNT;
                    }
                    return areas.get(groupPosition).points.size()
                            / SUB_ITEM_COUNT + 1;
                }
            }
            return 0;
        }

        /**
         * Always returns null, so callers cannot get a group object here. The views read areas by
         * position instead.
         */
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * Always returns null. Child rows are bound straight from the group's points list.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Returns the index of the row's first POI, for example 6 for row 2. These ids are not
         * declared stable.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return (long) (childPosition * SUB_ITEM_COUNT);
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows as a whole are not selectable. Taps are handled by the per-cell listeners set in
         * getChildView.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            SpaceHolder spaceHolder = null;
            NearHolder nearHolder = null;
            AreaHolder areaHolder = null;

            // The group type chooses both which layout to inflate and how the recycled view's tag
            // is cast.
            int groupType = getGroupType(groupPosition);
            if (convertView == null) {
                // Keeps the inflater for getChildView, which never creates its own.
                inflater = LayoutInflater.from(fragment.getContext());

                switch (groupType){
                    case GROUP_TYPE_NEAR:
                        convertView = inflater.inflate(R.layout.food_circle_expand_near_item, null);
                        nearHolder = new NearHolder();
                        nearHolder.titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
                        convertView.setTag(nearHolder);
                        break;
                    case GROUP_TYPE_AREA:
                        convertView = inflater.inflate(R.layout.food_circle_expand_area_item, null);
                        areaHolder = new AreaHolder();
                        areaHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_title_icon);
                        areaHolder.titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
                        convertView.setTag(areaHolder);
                        break;
                    case GROUP_TYPE_SPACE:
                    // NO_TYPE groups fall through to the spacer layout.
                    default:
                        convertView = inflater.inflate(R.layout.foodhome_circle_item_space, null);
                        spaceHolder = new SpaceHolder();
                        spaceHolder.spaceView = convertView;
                        convertView.setTag(spaceHolder);
                        break;
                }
            } else {
                switch (groupType) {
                    case GROUP_TYPE_NEAR:
                        nearHolder = (NearHolder) convertView.getTag();
                        break;
                    case GROUP_TYPE_AREA:
                        areaHolder = (AreaHolder) convertView.getTag();
                        break;
                    case GROUP_TYPE_SPACE:
                    // NO_TYPE reuses the spacer holder. The binding switch below has no NO_TYPE
                    // case, so such a row keeps its inflated height.
                    case NO_TYPE:
                        spaceHolder = (SpaceHolder) convertView.getTag();
                        break;
                }

            }

            switch (groupType) {
                case GROUP_TYPE_SPACE:
                    spaceHolder.spaceView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = spaceHolder.spaceView.getLayoutParams();
                    // Existing params are changed in place without calling setLayoutParams. New
                    // params are AbsListView ones because the row is a list child.
                    if (layoutParams != null) {
                        layoutParams.height = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.circle_item_space);
                    } else {
                        layoutParams = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                fragment.getContext().getResources().getDimensionPixelSize(R.dimen.circle_item_space));
                        spaceHolder.spaceView.setLayoutParams(layoutParams);
                    }
                    break;
                case GROUP_TYPE_NEAR:
                    nearHolder.titleView.setText(areas.get(groupPosition).name);
                    // Expanding on every bind keeps near groups open each time they are shown,
                    // even after the list collapses one on click.
                    listView.expandGroup(groupPosition);
                    break;
                case GROUP_TYPE_AREA:
                    areaHolder.titleView.setText(areas.get(groupPosition).name);
                    // The icon follows selectedGroup, which the click listener sets before it
                    // expands or collapses.
                    if (groupPosition == selectedGroup) {
                        areaHolder.iconView
                                .setImageResource(R.drawable.ticket_pack_up);
                    } else {
                        areaHolder.iconView
                                .setImageResource(R.drawable.ticket_pack_dowm);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Sets the divider's left and right margins to the same padding. When the divider has no
         * params, it gets new MATCH_PARENT params carrying those margins.
         */
        private static void setLineMargin(SubItemHolder holder, int padding) {

            LinearLayout.LayoutParams layoutParamsLine = (LinearLayout.LayoutParams) holder.lineHorizontal
                    .getLayoutParams();
            if (layoutParamsLine != null) {
                layoutParamsLine.leftMargin = padding;
                layoutParamsLine.rightMargin = padding;
            } else {
                layoutParamsLine = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParamsLine.leftMargin = padding;
                layoutParamsLine.rightMargin = padding;
                holder.lineHorizontal.setLayoutParams(layoutParamsLine);

            }
        }

        /**
         * Fills all three cells from the POIs at childPosition * 3, +1 and +2, so row 1 shows
         * indices 3, 4 and 5. The caller must ensure all three exist. Making every cell and
         * vertical line visible undoes the hiding left on a recycled view by a short last row.
         */
        private static void bindThreeItems(int groupPosition,
                                           int childPosition, SubItemHolder holder,
                                           ArrayList<FoodCirclePoi> pois) {
            holder.firstItem.setVisibility(View.VISIBLE);
            holder.secondItem.setVisibility(View.VISIBLE);
            holder.thirdItem.setVisibility(View.VISIBLE);
            holder.lineVertical1.setVisibility(View.VISIBLE);
            holder.lineVertical2.setVisibility(View.VISIBLE);

            holder.name1.setText(pois.get(childPosition * SUB_ITEM_COUNT).name);
            holder.grade1.setText(pois.get(
                    childPosition * SUB_ITEM_COUNT).score);
            holder.firstItem.setTag(new ItemTag(groupPosition, childPosition
                    * SUB_ITEM_COUNT));

            holder.name2.setText(pois.get(
                    childPosition * SUB_ITEM_COUNT + 1).name);
            holder.grade2.setText(pois.get(
                    childPosition * SUB_ITEM_COUNT + 1).score);
            holder.secondItem.setTag(new ItemTag(groupPosition,
                    childPosition * SUB_ITEM_COUNT + 1));

            holder.name3.setText(pois.get(
                    childPosition * SUB_ITEM_COUNT
                            + 2).name);
            holder.grade3.setText(pois.get(
                    childPosition * SUB_ITEM_COUNT
                            + 2).score);
            holder.thirdItem.setTag(new ItemTag(groupPosition,
                    childPosition * SUB_ITEM_COUNT + 2));
        }

        /**
         * Binds one row of up to three POIs. The holder and the three click listeners are set up
         * only when a view is first inflated.
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            SubItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.food_circle_expand_subitem, null);
                holder = new SubItemHolder();
                holder.secondItem = (RelativeLayout) convertView
                        .findViewById(R.id.rl_sub2);
                holder.thirdItem = (RelativeLayout) convertView
                        .findViewById(R.id.rl_sub3);
                holder.firstItem = (RelativeLayout) convertView
                        .findViewById(R.id.rl_sub1);

                holder.firstItem.setOnClickListener(this);
                holder.secondItem.setOnClickListener(this);
                holder.thirdItem.setOnClickListener(this);

                holder.name1 = (TextView) convertView
                        .findViewById(R.id.tv_name_1);
                holder.grade1 = (TextView) convertView
                        .findViewById(R.id.tv_grade_1);

                holder.name2 = (TextView) convertView
                        .findViewById(R.id.tv_name_2);
                holder.grade2 = (TextView) convertView
                        .findViewById(R.id.tv_grade_2);

                holder.name3 = (TextView) convertView
                        .findViewById(R.id.tv_name_3);
                holder.grade3 = (TextView) convertView
                        .findViewById(R.id.tv_grade_3);

                holder.lineHorizontal = convertView.findViewById(R.id.line_horizontal);
                holder.lineVertical1 = convertView.findViewById(R.id.line_vertical_1);
                holder.lineVertical2 = convertView.findViewById(R.id.line_vertical_2);
                convertView.setTag(holder);
            } else {
                holder = (SubItemHolder) convertView.getTag();
            }
            FoodCircle.FoodAreasCircle c = areas.get(groupPosition);
            // Area groups (type 0) get one background colour and every other type gets the near
            // colour.
            switch (c.type){
                case 0:
                    convertView.setBackgroundColor(CC.getApplication().getResources().getColor(R.color.foodhome_circle_subitem_area));
                    break;
                default:
                    convertView.setBackgroundColor(CC.getApplication().getResources().getColor(R.color.foodhome_circle_subitem_near));
            }


            ArrayList<FoodCirclePoi> points = areas.get(groupPosition).points;
            // The group's showLine flag decides whether this row's horizontal divider shows at
            // all.
            if (areas.get(groupPosition).showLine) {
                holder.lineHorizontal.setVisibility(View.VISIBLE);
            } else {
                holder.lineHorizontal.setVisibility(View.GONE);

            }
            // Rows before the last are always full. The last row gets no divider margin and shows
            // points.size() % 3 cells, with a remainder of 0 meaning three. For example, 7 points
            // give rows 0 to 2, and row 2 shows only index 6.
            if (!isLastChild) {
                setLineMargin(holder, subItemPadding);
                bindThreeItems(groupPosition, childPosition, holder, points);
            } else {
                setLineMargin(holder, 0);
                switch (points.size() % SUB_ITEM_COUNT) {

                    case 2:
                        holder.firstItem.setVisibility(View.VISIBLE);
                        holder.lineVertical1.setVisibility(View.VISIBLE);

                        holder.secondItem.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the hidden cells' space in the layout,
                        // so the visible cells keep their place.
                        holder.lineVertical2.setVisibility(View.INVISIBLE);
                        holder.thirdItem.setVisibility(View.INVISIBLE);
                        holder.name1.setText(
                                points.get(
                                        childPosition * SUB_ITEM_COUNT)
                                        .name);
                        holder.grade1.setText(points.get(
                                childPosition * SUB_ITEM_COUNT).score);
                        holder.firstItem.setTag(new ItemTag(
                                groupPosition, childPosition * SUB_ITEM_COUNT));
                        holder.name2.setText(points.get(
                                childPosition * SUB_ITEM_COUNT + 1)
                                .name);
                        holder.grade2.setText(points.get(
                                childPosition * SUB_ITEM_COUNT + 1)
                                .score);
                        holder.secondItem.setTag(new ItemTag(
                                groupPosition, childPosition
                                * SUB_ITEM_COUNT + 1));
                        break;
                    case 1:
                        holder.firstItem.setVisibility(View.VISIBLE);
                        // With a single POI, both vertical lines are hidden: lineVertical1 here,
                        // and lineVertical2 stays as the view last left it only if it was hidden
                        // before.
                        holder.lineVertical1.setVisibility(View.INVISIBLE);

                        holder.secondItem.setVisibility(View.INVISIBLE);
                        holder.thirdItem.setVisibility(View.INVISIBLE);
                        holder.name1.setText(
                                points.get(
                                        childPosition * SUB_ITEM_COUNT)
                                        .name);
                        holder.grade1.setText(points.get(
                                childPosition * SUB_ITEM_COUNT).score);
                        holder.firstItem.setTag(new ItemTag(
                                groupPosition, childPosition * SUB_ITEM_COUNT));
                        break;
                    case 0:
                        bindThreeItems(groupPosition, childPosition, holder,
                                points);
                        break;
                }

            }
            return convertView;
        }

        /**
         * The three group kinds use negative values distinct from NO_TYPE (-1).
         */
        private static final int GROUP_TYPE_NEAR = -31;
        private static final int GROUP_TYPE_AREA = -32;
        private static final int GROUP_TYPE_SPACE = -33;
        private static final int NO_TYPE = -1;
        /**
         * POIs per child row. bindThreeItems and the last-row switch both assume three.
         */
        private static final int SUB_ITEM_COUNT = 3;

        /**
         * Attached to each POI cell. childPosition holds the POI's index within the group's
         * points, not the child row.
         */
        public static final class ItemTag {

            public ItemTag(int groupPosition, int childPosition) {
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
            }

            public int groupPosition;

            public int childPosition;
        }

        /**
         * Views of one child row: three cells, each with a name and a grade, plus the dividers
         * between them.
         */
        public static final class SubItemHolder {

            public RelativeLayout firstItem;

            public RelativeLayout secondItem;

            public RelativeLayout thirdItem;

            public TextView name1;

            public TextView grade1;

            public TextView name2;

            public TextView grade2;

            public TextView name3;

            public TextView grade3;

            public View lineHorizontal;

            public View lineVertical1;

            public View lineVertical2;
        }

        /**
         * Header views for an area group: its title and its expand or collapse icon.
         */
        public static final class AreaHolder {

            public TextView titleView;

            public ImageView iconView;
        }

        /**
         * Header view for a near group, which has a title only.
         */
        public static final class NearHolder {

            public TextView titleView;
        }

        /**
         * The spacer row itself, so its height can be set when it is bound.
         */
        public static final class SpaceHolder {

            public View spaceView;
        }

}
