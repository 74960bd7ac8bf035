/*
 * Shows a board of toll-station and service-area cards, stacked in the bottom-left corner of a
 * FrameLayout, and keeps it current as new facility arrays arrive. showFacilities removes the type
 * word from each name, drops entries with an empty name or a non-positive remaining distance, and
 * sorts the rest by distance. It then either rebuilds the board's children, when the child count
 * differs or isSameAsDisplayed finds a different name/type sequence, or only rewrites the text on
 * the cards already there. One inflated card view per type is cached in a field and reused, and
 * displayedInfos holds copies of what is shown for the click listeners and for later comparisons.
 * A click expands the tapped card vertically with large distance text and collapses the other
 * cards horizontally with distance only.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.tbt.ServiceFacilityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 收费站，服务区面板
 *
 */
public final class ServiceFacilityPanel {
    /** 服务区类型*/
    private static final int SERVICE_AREA = 0;

    /** 收费站类型*/
    private static final int TOLL_STATION = 1;

    /** 上个显示*/
    ServiceFacilityInfo[] displayedInfos;

    /**
     * Used for resource strings, layout inflation and dp-to-pixel conversion throughout the panel.
     */
    Context context;
    
    /** 服务区*/
    private View serviceItemView;
    
    /** 收费站*/
    private View tollStationItemView;

    /**
     * 按类型查找，找不到时返回最后一个
     */
    static ServiceFacilityInfo findByType(int type, ServiceFacilityInfo[] infos) {
        // Scans in order and returns the first entry whose type matches. If none matches, it falls
        // through with the last element scanned: for types [1, 1] searched with 0 it returns
        // infos[1]. It returns null only for a null or empty array, or when that last element is
        // null.
        ServiceFacilityInfo info = null;
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                info = infos[i];
                if (info.type == type) {
                    return info;
                }
            }
        }
        return info;
    }

    /**
     * The panel holds no views until showFacilities is first called.
     */
    public ServiceFacilityPanel(Context context) {
        this.context = context;
    }

    /**
     * 将收费站、服务区信息加到界面上
     * 
     * @param isIndexPage
     *            INDEX 用于标志简要界面
     * @param serviceBoard
     *            收费站、服务区面板
     * @param leftMargin
     *            面板内容不变时使用的左边距
     * @param facilities
     *            收费站、服务区数组
     */
    public final void showFacilities(boolean isIndexPage,
            final FrameLayout serviceBoard, int leftMargin, ServiceFacilityInfo[] facilities) {

        // Without a board there is nothing to fill, so every field, including displayedInfos, is
        // left unchanged.
        if (serviceBoard == null) {
            return;
        }

        // Collects, in distance order, the entries that survive the name and distance filter
        // below.
        List<ServiceFacilityInfo> displayInfos = new ArrayList<ServiceFacilityInfo>();

        // 匹配去掉名字中重复的"收费站"、"服务区"字段,并过滤不合适的收费站,服务区信息
        if (facilities != null) {
            final String fee_station_string = context.getString(R.string.autonavi_navi_fee_station);
            final String service_area_string = context.getString(R.string.autonavi_navi_service_area); // 服务区
            // Arrays.sort reorders the caller's array in place; its object sort is stable, so
            // equal distances keep their input order.
            if (facilities.length > 1) {
                Arrays.sort(facilities, new DistanceComparator());
            }
            // flag is set to i on every pass, so facilities[flag] is always the current entry.
            int flag = 0;
            for (int i = 0; i < facilities.length; i++) {
                String src_name = facilities[i].name;
                flag = i;
                String dest_name = src_name;
                // A name that equals the type word exactly, ignoring case, is kept whole so it
                // does not become empty; any other name loses every case-sensitive occurrence of
                // the word. With a type word "T", "AT" becomes "A" while "t" is kept as it is.
                if (!dest_name.equalsIgnoreCase(fee_station_string)) {
                    dest_name = dest_name.replace(fee_station_string, "");
                }
                if (!dest_name.equalsIgnoreCase(service_area_string)) {
                    dest_name = dest_name.replace(service_area_string, "");
                }
                // The cleaned name is written back into the caller's object, so input entries
                // change even when they are filtered out.
                facilities[i].name = dest_name;
                // An entry is shown only with a non-empty name and a remaining distance above
                // zero; a distance of 0 or less drops it.
                final boolean validate = !TextUtils.isEmpty(dest_name) && facilities[flag].remainDist > 0;

                if (validate) {
                    displayInfos.add(facilities[i]);
                }
            }

        }

        // 要显示的收费站、服务区信息
        if (displayInfos.size() == 0) {
            // Nothing is left to show, so the board is hidden and cleared, and displayedInfos is
            // reset, in the branch below.
            facilities = null;
        } else {
            // From here facilities is the filtered, sorted array and no longer the caller's array.
            facilities = displayInfos.toArray(new ServiceFacilityInfo[displayInfos.size()]);
        }

        // Must run before displayedInfos is overwritten below, because it compares the new list
        // with the one from the previous call.
        boolean isSame = isSameAsDisplayed(facilities);
        // An empty result clears the snapshot too, so the next non-empty call is never treated as
        // unchanged.
        if (facilities == null || facilities.length <= 0) {
            displayedInfos = null;
            serviceBoard.removeAllViews();
            serviceBoard.setVisibility(View.GONE);
            return;
        }

        // Pixel sizes for the distance spans: 13 dp for the number on an expanded card, 10 dp for
        // its unit, and 11 dp for both parts on collapsed cards.
        final int largeFontSize = ResUtil.dipToPixel(context, 13);
        final int smallFontSize = ResUtil.dipToPixel(context, 10);
        final int smallFontSize_2 = ResUtil.dipToPixel(context, 11);

        // Gets one holder for each entry of type 0 or 1, in order. An entry of another type still
        // gets a displayedInfos copy but no holder, and then holder indexes no longer line up with
        // displayedInfos indexes.
        final List<ServiceItemHolder> holders = new ArrayList<ServiceItemHolder>();
        int num = facilities.length;
        // Copies type, name and distance into new objects, so later edits to the caller's objects
        // cannot alter what the next isSameAsDisplayed call compares against.
        displayedInfos = new ServiceFacilityInfo[num];
        for (int i = 0; i < num; i++) {
            ServiceFacilityInfo info = facilities[i];
            if (info == null || TextUtils.isEmpty(info.name)) {
                continue;
            }
            displayedInfos[i] = new ServiceFacilityInfo();
            displayedInfos[i].type = info.type;
            displayedInfos[i].name = info.name;
            displayedInfos[i].remainDist = info.remainDist;
            ServiceItemHolder holder = null;
            if (info.type == SERVICE_AREA) {
                // The card is inflated once per panel and then reused. The type is stored as the
                // view id so the click handler can branch on getId, and the tag holds the entry's
                // info.
                if (serviceItemView == null) {
                    serviceItemView = LayoutInflater.from(context).inflate(
                            R.layout.autonavi_service_ly, null);
                }
                serviceItemView.setId(info.type);
                serviceItemView.setTag(info);
                // Two service areas give two holders that wrap this same view, and its tag ends up
                // as the later entry's info.
                holder = new ServiceItemHolder(serviceItemView);
                holders.add(holder);
            } else if (info.type == TOLL_STATION) {
                if (tollStationItemView == null) {
                    tollStationItemView = LayoutInflater.from(context).inflate(
                            R.layout.autonavi_toll_station_ly, null);
                }
                tollStationItemView.setId(info.type);
                tollStationItemView.setTag(info);
                holder = new ServiceItemHolder(tollStationItemView);
                holders.add(holder);
            }

        }

        // MAX_WIDTH is the base vertical offset between stacked cards; each card is fixed at 110
        // by 68 dp.
        final int MAX_WIDTH = ResUtil.dipToPixel(context, 60);
        final int ITEM_WIDTH = ResUtil.dipToPixel(context, 110);
        final int ITEM_HEIGHT = ResUtil.dipToPixel(context, 68);

        // Rebuilds when the count or the name/type sequence changed. Two entries of one type share
        // a single view and give only one child, so such a list always takes this branch.
        if (serviceBoard.getChildCount() != facilities.length || !isSame) {
            serviceBoard.removeAllViews();
            serviceBoard.setVisibility(View.GONE);

            for (int i = 0; i < holders.size(); i++) {
                final ServiceItemHolder holder = holders.get(i);
                final View itemView = holder.itemView;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // MAX_WIDTH * 2 / 3 uses integer division on pixels. With MAX_WIDTH at 90 px, card
                // 0 sits 90 px above the bottom and card 1 sits 150 px above it.
                lp.bottomMargin = MAX_WIDTH + MAX_WIDTH * 2 / 3 * i; // 第一项距底部MAX_WIDTH，之后依次上移
                // This margin is in raw pixels, 30 per card position, and is not converted from
                // dp.
                lp.topMargin = 30 * (i + 1);
                final int f_width = ITEM_WIDTH;
                final int f_height = ITEM_HEIGHT;
                lp.width = f_width;
                lp.height = f_height;

                // The listener reads the displayedInfos field when it fires, so it sees the latest
                // snapshot. It also keeps its own holder and the holders list built in this call.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        // The id is the facility type that was set with setId when the card was
                        // prepared.
                        final int id = view.getId();
                        // Gives 0 or 1 only when exactly two entries share that type, and -1
                        // otherwise, which picks below whether the view's tag or a type lookup
                        // supplies the info.
                        final int type = getUniformType(displayedInfos);
                        try {
                            // Moves the tapped card above the others in the board's drawing order.
                            serviceBoard.bringChildToFront(view);
                            if (id == SERVICE_AREA) {

                                // 点击的服务区置顶并纵向显示
                                ServiceFacilityInfo serviceInfo = null;
                                // When both entries are service areas the tag says which one this
                                // card shows; otherwise the only service area is looked up by
                                // type.
                                if (type == SERVICE_AREA) {
                                    serviceInfo = (ServiceFacilityInfo) view.getTag();
                                } else {
                                    serviceInfo = findByType(id, displayedInfos);
                                }

                                if (serviceInfo == null) {
                                    return;
                                }
                                // The expanded layout is applied to containers found on the tapped
                                // view itself rather than through a holder.
                                LinearLayout serviceContainer = (LinearLayout) view
                                        .findViewById(R.id.service_container);
                                serviceContainer.setOrientation(LinearLayout.VERTICAL);

                                // 设置服务区名字
                                TextView serviceName = (TextView) view.findViewById(R.id.service_name);
                                // The name takes weight 1 at full height, with 4 dp side margins
                                // and 2 px extra on top.
                                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.FILL_PARENT, 1);

                                int padding = ResUtil.dipToPixel(context, 4);
                                p.setMargins(padding, padding + 2, padding, 0);
                                if (!TextUtils.isEmpty(serviceInfo.name)) {
                                    serviceName.setText(serviceInfo.name);
                                }
                                serviceName.setLayoutParams(p);

                                // 查找到服务区距离，设置之
                                p = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.FILL_PARENT, 1);
                                p.setMargins(0, 0, padding, padding);

                                TextView serviceDistance = (TextView) view
                                        .findViewById(R.id.service_distance);
                                serviceDistance.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                // On the expanded card the number gets the 13 dp size and the unit
                                // gets 10 dp.
                                setDistanceText(serviceDistance, serviceInfo.remainDist,
                                        largeFontSize, smallFontSize);
                                serviceDistance.setLayoutParams(p);

                                // 其余项横向显示距离
                                for (int i = 0; i < holders.size(); i++) {
                                    ServiceItemHolder viewHolder = holders.get(i);
                                    final View goneItemView = viewHolder.itemView;
                                    if (goneItemView == view) {
                                        continue;
                                    }
                                    if (goneItemView.getId() == SERVICE_AREA) {
                                        // Takes the info by holder index, so it matches only while
                                        // holders and displayedInfos line up.
                                        serviceInfo = displayedInfos[i];
                                        if (serviceInfo == null) {
                                            return;
                                        }
                                        // (i ^ 0) == 0 is true only for i == 0, so the first card
                                        // aligns its content to the bottom, with a bottom margin
                                        // of padding minus 4 px, and the others align to the top.
                                        int align = (i ^ 0) == 0 ? Gravity.BOTTOM : Gravity.TOP;
                                        int dis = align == Gravity.BOTTOM ? padding - 4 : padding;
                                        int top = padding + 4;
                                        // service_container排列方式为横向
                                        viewHolder.serviceContainer
                                                .setOrientation(LinearLayout.HORIZONTAL);
                                        viewHolder.serviceContainer.setGravity(align);

                                        // 设置服务区名字
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(padding, top, 0, dis);
                                        // A collapsed card shows only its distance; any non-empty
                                        // name is blanked.
                                        if (!TextUtils.isEmpty(serviceInfo.name)) {
                                            viewHolder.serviceName.setText("");
                                        }

                                        viewHolder.serviceName.setPadding(0, 0,
                                                ResUtil.dipToPixel(context, 2), 0);
                                        viewHolder.serviceName.setLayoutParams(p);

                                        // 服务区距离设置
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(0, top, padding, dis);
                                        viewHolder.serviceDistance.setGravity(Gravity.RIGHT);
                                        // Collapsed cards use 11 dp for both the number and the
                                        // unit.
                                        setDistanceText(viewHolder.serviceDistance,
                                                serviceInfo.remainDist, smallFontSize_2,
                                                smallFontSize_2);
                                        viewHolder.serviceDistance.setLayoutParams(p);

                                    } else if (goneItemView.getId() == TOLL_STATION) {
                                        // The toll station's info is found by type, which is the
                                        // first toll station in displayedInfos.
                                        ServiceFacilityInfo goneFacilityInfo = findByType(
                                                goneItemView.getId(), displayedInfos);
                                        if (goneFacilityInfo == null) {
                                            return;
                                        }
                                        int align = (i ^ 0) == 0 ? Gravity.BOTTOM : Gravity.TOP;
                                        int dis = align == Gravity.BOTTOM ? padding - 4 : padding;
                                        viewHolder.tollStationContainer
                                                .setOrientation(LinearLayout.HORIZONTAL);
                                        viewHolder.tollStationContainer.setGravity(align);

                                        // 设置收费站名字
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(padding, padding, 0, dis);
                                        viewHolder.tollStationName.setLayoutParams(p);
                                        if (!TextUtils.isEmpty(goneFacilityInfo.name)) {
                                            viewHolder.tollStationName.setText("");
                                        }

                                        // 收费站距离设置
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(0, padding, padding, dis);

                                        viewHolder.tollStationDistance.setGravity(Gravity.RIGHT);
                                        setDistanceText(viewHolder.tollStationDistance,
                                                goneFacilityInfo.remainDist, smallFontSize_2,
                                                smallFontSize_2);
                                        viewHolder.tollStationDistance.setLayoutParams(p);
                                    }
                                }

                            } else if (id == TOLL_STATION) {

                                // Same choice as for service areas: tag when both entries are toll
                                // stations, type lookup otherwise.
                                ServiceFacilityInfo stationInfo = null;
                                if (type == TOLL_STATION) {
                                    stationInfo = (ServiceFacilityInfo) view.getTag();
                                } else {
                                    stationInfo = findByType(id, displayedInfos);
                                }

                                // 点击的收费站置顶并纵向显示
                                if (stationInfo == null) {
                                    return;
                                }
                                // Uses the Alt fields of this card's own holder, which hold the
                                // same views as the plain fields because they are looked up by the
                                // same ids.
                                LinearLayout tollStationContainer = holder.tollStationContainerAlt;
                                tollStationContainer.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.FILL_PARENT, 1);

                                if (!TextUtils.isEmpty(stationInfo.name)) {
                                    holder.tollStationNameAlt.setText(stationInfo.name);
                                }
                                int padding = ResUtil.dipToPixel(context, 4);
                                // Same expanded margins as the service-area case: 4 dp sides and 2
                                // px extra on top.
                                p.setMargins(padding, padding + 2, padding, 0);

                                holder.tollStationNameAlt.setLayoutParams(p);

                                // 查找到收费站距离，设置之
                                holder.tollStationDistanceAlt.setGravity(Gravity.BOTTOM
                                        | Gravity.RIGHT);
                                // Expanded toll card: 13 dp number and 10 dp unit, aligned
                                // bottom-right.
                                setDistanceText(holder.tollStationDistanceAlt,
                                        stationInfo.remainDist, largeFontSize, smallFontSize);

                                p = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.FILL_PARENT, 1);
                                p.setMargins(0, 0, padding, padding);

                                holder.tollStationDistanceAlt.setLayoutParams(p);
                                for (int i = 0; i < holders.size(); i++) {
                                    ServiceItemHolder viewHolder = holders.get(i);
                                    final View goneItemView = viewHolder.itemView;
                                    // Skips the tapped card by identity and also by equals.
                                    if (goneItemView == view || goneItemView.equals(view)) {
                                        continue;
                                    }
                                    if (goneItemView.getId() == SERVICE_AREA) {
                                        // The collapsed service area's info comes from the first
                                        // service area in displayedInfos, not from the holder
                                        // index.
                                        stationInfo = findByType(goneItemView.getId(), displayedInfos);
                                        if (stationInfo == null) {
                                            return;
                                        }
                                        int align = (i ^ 0) == 0 ? Gravity.BOTTOM : Gravity.TOP;
                                        int dis = align == Gravity.BOTTOM ? padding - 4 : padding;
                                        viewHolder.serviceContainer.setOrientation(LinearLayout.HORIZONTAL);
                                        viewHolder.serviceContainer.setGravity(align);
                                        // 设置服务区名字
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(padding, padding, 0, dis);
                                        viewHolder.serviceName.setLayoutParams(p);
                                        if (!TextUtils.isEmpty(stationInfo.name)) {
                                            viewHolder.serviceName.setText("");
                                        }
                                        // This branch pads the name 3 dp on the left, whereas the
                                        // service-area click branch pads it 2 dp on the right.
                                        viewHolder.serviceName.setPadding(
                                                ResUtil.dipToPixel(context, 3), 0, 0, 0);
                                        // 服务区距离设置
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(0, padding, padding, dis);
                                        viewHolder.serviceDistance.setGravity(Gravity.RIGHT);
                                        setDistanceText(viewHolder.serviceDistance,
                                                stationInfo.remainDist, smallFontSize_2,
                                                smallFontSize_2);
                                        viewHolder.serviceDistance.setLayoutParams(p);

                                    } else if (goneItemView.getId() == TOLL_STATION) {
                                        // Here a collapsed toll station takes its info by holder
                                        // index.
                                        stationInfo = displayedInfos[i];
                                        if (stationInfo == null) {
                                            return;
                                        }
                                        int align = (i ^ 0) == 0 ? Gravity.BOTTOM : Gravity.TOP;
                                        int dis = align == Gravity.BOTTOM ? padding - 4 : padding;
                                        viewHolder.tollStationContainerAlt
                                                .setOrientation(LinearLayout.HORIZONTAL);
                                        viewHolder.tollStationContainerAlt.setGravity(align);

                                        // 设置收费站名字
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        if (!TextUtils.isEmpty(stationInfo.name)) {
                                            viewHolder.tollStationNameAlt.setText("");
                                        }
                                        p.setMargins(padding, padding, 0, dis);
                                        viewHolder.tollStationNameAlt.setLayoutParams(p);
                                        // 收费站距离设置
                                        TextView tollStationDistanceText = (TextView) goneItemView
                                                .findViewById(R.id.toll_station_distance);
                                        tollStationDistanceText.setGravity(Gravity.RIGHT);
                                        p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                        p.setMargins(0, padding, padding, dis);
                                        setDistanceText(tollStationDistanceText,
                                                stationInfo.remainDist, smallFontSize_2,
                                                smallFontSize_2);
                                        tollStationDistanceText.setLayoutParams(p);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown during the re-layout is printed and dropped,
                            // which can leave cards partly updated.
                            e.printStackTrace();
                        }
                    }
                });

                // The cached card may still be attached from a previous rebuild, and addView
                // rejects a child that already has a parent.
                if (itemView.getParent() != null) {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                }
                // Adding a shared view again moves it, so each type gets at most one child on the
                // board.
                serviceBoard.addView(itemView, lp);

                // 延迟模拟点击第一项
                if (i == 0) {
                    // The Handler posts on the current thread's looper. After 50 ms, holder 0 is
                    // clicked, so the nearest facility starts expanded and the others start
                    // collapsed.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ServiceItemHolder viewHolder = holders.get(0);
                            viewHolder.itemView.performClick();
                        }
                    }, 50);
                }
            }
            // On the rebuild path the leftMargin argument is not used: the left margin is 185 dp
            // on the index page and 5 dp elsewhere.
            serviceBoard.setVisibility(View.VISIBLE);
            int marginLeft = 5;
            if (isIndexPage) {
                marginLeft = ResUtil.dipToPixel(context, 185); // 默认index页面，放在导航信息面板右侧
            } else {
                marginLeft = ResUtil.dipToPixel(context, 5);
            }

            // The board sits flush with the bottom on the index page and 45 dp up elsewhere.
            int marginBottom = ResUtil.dipToPixel(context, 45);
            if (isIndexPage) {
                marginBottom = 0;
            }

            // The cast requires the board's parent to be a RelativeLayout, since these are the
            // board's own layout params.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) serviceBoard
                    .getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(marginLeft, 0, 0, marginBottom);
            return;
        }

        // Unchanged list: the cards keep their orientation from the last click, and only names and
        // distances are rewritten to match it.
        for (int i = 0; i < holders.size(); i++) {
            ServiceItemHolder holder = holders.get(i);

            View itemView = holder.itemView;
            if (itemView.getId() == SERVICE_AREA) {
                ServiceFacilityInfo serviceInfo = null;
                // As in the click handler, when both entries share this type the index picks the
                // info; otherwise the tag supplies it.
                final int type = getUniformType(displayedInfos);
                if (type == SERVICE_AREA) {
                    serviceInfo = displayedInfos[i];
                } else {
                    serviceInfo = (ServiceFacilityInfo) itemView.getTag();
                }
                // The orientation was set by a click, so a horizontal container means this card is
                // currently collapsed.
                boolean bHorz = false;
                if (holder.serviceContainer != null) {
                    bHorz = holder.serviceContainer.getOrientation() == LinearLayout.HORIZONTAL;
                }
                // The info is not null-checked here, so displayedInfos[i] or the tag must be set
                // for every service-area holder.
                String serviceAreaName = serviceInfo.name;
                // 服务区横向显示时显示服务区距离
                if (bHorz) {
                    serviceAreaName = "";
                    if (holder.serviceDistance != null) {
                        setDistanceText(holder.serviceDistance, serviceInfo.remainDist,
                                smallFontSize_2, smallFontSize_2);
                    }
                } else {
                    if (holder.serviceDistance != null) {
                        setDistanceText(holder.serviceDistance, serviceInfo.remainDist,
                                largeFontSize, smallFontSize);
                    }

                }
                if (holder.serviceName != null) {
                    holder.serviceName.setText(serviceAreaName);
                }

                // 更新其余项
                for (int j = 0; j < holders.size(); j++) {
                    ServiceItemHolder viewHolder = holders.get(j);
                    final View goneItemView = viewHolder.itemView;

                    if (goneItemView == itemView) {
                        continue;
                    }

                    if (goneItemView.getId() == SERVICE_AREA) {
                        // Any null snapshot entry ends the whole refresh, including the margin
                        // update at the end.
                        serviceInfo = displayedInfos[j];
                        if (serviceInfo == null) {
                            return;
                        }
                        if (viewHolder.serviceContainerAlt != null
                                && viewHolder.serviceContainerAlt.getOrientation() == LinearLayout.HORIZONTAL) {
                            serviceAreaName = "";
                            if (viewHolder.serviceDistanceAlt != null) {
                                setDistanceText(viewHolder.serviceDistanceAlt,
                                        serviceInfo.remainDist, smallFontSize_2, smallFontSize_2);
                            }
                        } else {
                            serviceAreaName = serviceInfo.name;
                            if (viewHolder.serviceDistanceAlt != null) {
                                setDistanceText(viewHolder.serviceDistanceAlt,
                                        serviceInfo.remainDist, largeFontSize, smallFontSize);
                            }
                        }
                        if (viewHolder.serviceNameAlt != null) {
                            viewHolder.serviceNameAlt.setText(serviceAreaName);

                        }
                    } else if (goneItemView.getId() == TOLL_STATION) {
                        // Toll-station cards take their info from the tag, the last toll-station
                        // entry assigned to the shared view.
                        ServiceFacilityInfo stationInfo = (ServiceFacilityInfo) goneItemView.getTag();
                        String stationName = stationInfo.name;
                        if (viewHolder.tollStationContainerAlt != null
                                && viewHolder.tollStationContainerAlt.getOrientation() == LinearLayout.HORIZONTAL) {
                            stationName = "";
                            if (viewHolder.tollStationDistanceAlt != null) {
                                setDistanceText(viewHolder.tollStationDistanceAlt,
                                        stationInfo.remainDist, smallFontSize_2, smallFontSize_2);
                            }

                        } else {
                            stationName = stationInfo.name;
                            if (viewHolder.tollStationDistanceAlt != null) {
                                setDistanceText(viewHolder.tollStationDistanceAlt,
                                        stationInfo.remainDist, largeFontSize, smallFontSize);
                            }
                        }
                        // The name is written through the plain field, which holds the same
                        // TextView as tollStationNameAlt.
                        if (viewHolder.tollStationName != null) {
                            viewHolder.tollStationName.setText(stationName);
                        }
                    }
                }

            } else if (itemView.getId() == TOLL_STATION) {
                ServiceFacilityInfo stationInfo = null;
                // Same index-or-tag choice as the service-area branch.
                final int type = getUniformType(displayedInfos);
                if (type == TOLL_STATION) {
                    stationInfo = displayedInfos[i];
                } else {
                    stationInfo = (ServiceFacilityInfo) itemView.getTag();
                }

                // Horizontal means the toll card was collapsed by an earlier click.
                boolean bHorz = false;
                if (holder.tollStationContainer != null) {
                    bHorz = holder.tollStationContainer.getOrientation() == LinearLayout.HORIZONTAL;
                }
                String stationName = stationInfo.name;
                if (bHorz) {
                    stationName = "";
                    if (holder.tollStationDistance != null) {
                        setDistanceText(holder.tollStationDistance, stationInfo.remainDist,
                                smallFontSize_2, smallFontSize_2);
                    }
                } else {
                    if (holder.tollStationDistance != null) {
                        setDistanceText(holder.tollStationDistance, stationInfo.remainDist,
                                largeFontSize, smallFontSize);
                    }
                }
                if (holder.tollStationName != null) {
                    holder.tollStationName.setText(stationName);
                }
                // Refreshes every other card, as in the service-area branch above.
                for (int j = 0; j < holders.size(); j++) {
                    ServiceItemHolder viewHolder = holders.get(j);
                    final View goneItemView = viewHolder.itemView;

                    if (goneItemView == itemView) {
                        continue;
                    }

                    if (goneItemView.getId() == SERVICE_AREA) {
                        // Service-area cards take their info from the tag.
                        ServiceFacilityInfo serviceInfo = (ServiceFacilityInfo) goneItemView.getTag();
                        String serviceAreaName = serviceInfo.name;
                        if (viewHolder.serviceContainerAlt != null
                                && viewHolder.serviceContainerAlt.getOrientation() == LinearLayout.HORIZONTAL) {
                            serviceAreaName = "";
                            if (viewHolder.serviceDistanceAlt != null) {
                                setDistanceText(viewHolder.serviceDistanceAlt,
                                        serviceInfo.remainDist, smallFontSize_2, smallFontSize_2);
                            }

                        } else {
                            serviceAreaName = serviceInfo.name;
                            if (viewHolder.serviceDistanceAlt != null) {
                                setDistanceText(viewHolder.serviceDistanceAlt,
                                        serviceInfo.remainDist, largeFontSize, smallFontSize);
                            }
                        }
                        if (viewHolder.serviceNameAlt != null) {
                            viewHolder.serviceNameAlt.setText(serviceAreaName);
                        }
                    } else if (goneItemView.getId() == TOLL_STATION) {
                        // Other toll cards take their info by holder index, and a null entry ends
                        // the refresh.
                        stationInfo = displayedInfos[j];
                        if (stationInfo == null) {
                            return;
                        }
                        stationName = stationInfo.name;
                        if (viewHolder.tollStationContainer != null
                                && viewHolder.tollStationContainer.getOrientation() == LinearLayout.HORIZONTAL) {
                            stationName = "";
                            if (viewHolder.tollStationDistanceAlt != null) {
                                setDistanceText(viewHolder.tollStationDistanceAlt,
                                        stationInfo.remainDist, smallFontSize_2, smallFontSize_2);
                            }
                        } else {
                            stationName = stationInfo.name;
                            if (viewHolder.tollStationDistanceAlt != null) {
                                setDistanceText(viewHolder.tollStationDistanceAlt,
                                        stationInfo.remainDist, largeFontSize, smallFontSize);
                            }
                        }
                        if (viewHolder.tollStationNameAlt != null) {
                            viewHolder.tollStationNameAlt.setText(stationName);
                        }

                    }
                }
            }

        }

        // Only this refresh path applies the caller's leftMargin, together with the same bottom
        // rule as a rebuild.
        int marginBottom = ResUtil.dipToPixel(context, 45);
        if (isIndexPage) {
            marginBottom = 0;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) serviceBoard
                .getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins(leftMargin, 0, 0, marginBottom);
    }

    /**
     * 当前infos和displayedInfos展示相同
     */
    private boolean isSameAsDisplayed(ServiceFacilityInfo[] infos) {
        // Lists are equal only with the same length and the same name and type at each index.
        // Distances are ignored, so a change in distance alone takes the text-refresh path.
        if (displayedInfos == null || infos == null || displayedInfos.length != infos.length) {
            return false;
        }
        int length = displayedInfos.length;
        for (int i = 0; i < length; i++) {
            // An entry that is null or has an empty name on either side counts as a difference, so
            // such a list is always rebuilt.
            if (infos[i] == null || TextUtils.isEmpty(infos[i].name) || displayedInfos[i] == null
                    || TextUtils.isEmpty(displayedInfos[i].name)) {
                return false;
            }
            if (!infos[i].name.equals(displayedInfos[i].name) || infos[i].type != displayedInfos[i].type) {
                return false;
            }

        }
        return true;
    }

    /**
     * 设置距离文本
     */
    private void setDistanceText(TextView tv, int distance, int largeFontSize, int smallFontSize) {
        // Builds "number + unit" text and sets it on the view.
        String distanceText;
        SpannableString string;
        // From 1000 m up, kilometres are rounded to one decimal: 1250 becomes 12.5, which rounds
        // to 13, giving "1.3". A whole result drops its decimal, so 2000 gives "2".
        if (distance >= 1000) {
            float f = ((float) distance) / 1000f;
            float f2 = ((float) Math.round(f * 10)) / 10f;
            String dStr = String.valueOf(f2);
            if (f2 * 10 % 10 == 0f) {
                dStr = String.valueOf((int) f2);
            }
            string = buildDistanceText(dStr, context.getString(R.string.km), largeFontSize,
                    smallFontSize);
        } else {
            // Below 1000 the metre count is shown as it is, so 999 gives "999" with the metre
            // unit.
            distanceText = String.valueOf(distance);
            string = buildDistanceText(distanceText, context.getString(R.string.autonavi_end_meter),
                    largeFontSize, smallFontSize);
        }
        // A null view is ignored; if buildDistanceText returned null, the view is set to empty
        // text.
        if (tv != null) {
            tv.setText(string);
        }
    }

    /**
     * 获得统一的type类型
     * 
     * @return 0为全部为服务区，1为全部为收费站，-1为不一致
     */
    static int getUniformType(ServiceFacilityInfo[] infos) {
        // Returns 0 or 1 only for exactly two non-null entries of that same type. A single entry,
        // three entries, or a mixed pair all give -1.
        int ret = -1;
        if (infos == null || infos.length <= 0) {
            return ret;
        }
        if (infos.length == 2) {
            if (infos[0] != null && infos[1] != null && infos[0].type == infos[1].type
                    && infos[0].type == SERVICE_AREA) {
                ret = SERVICE_AREA;
            } else if (infos[0] != null && infos[1] != null && infos[0].type == infos[1].type
                    && infos[0].type == TOLL_STATION) {
                ret = TOLL_STATION;
            }
        }
        return ret;
    }

    /**
     * Holds the text views and containers of one card so they are looked up once. findViewById
     * gives null for an id the inflated layout lacks, and the refresh path null-checks these
     * fields before use.
     */
    static final class ServiceItemHolder {
        final View itemView;
        final LinearLayout serviceContainer;
        final LinearLayout serviceContainerAlt;
        final LinearLayout tollStationContainer;
        final LinearLayout tollStationContainerAlt;
        final TextView serviceName;
        final TextView tollStationName;
        final TextView serviceDistance;
        final TextView tollStationDistance;
        final TextView serviceNameAlt;
        final TextView tollStationNameAlt;
        final TextView serviceDistanceAlt;
        final TextView tollStationDistanceAlt;

        ServiceItemHolder(View itemView) {
            this.itemView = itemView;
            serviceContainer = (LinearLayout) itemView.findViewById(R.id.service_container);
            // Each Alt field is looked up with the same id as its plain counterpart, so both refer
            // to the same view; writing through either one changes the same widget.
            serviceContainerAlt = (LinearLayout) itemView.findViewById(R.id.service_container);

            tollStationContainer = (LinearLayout) itemView.findViewById(R.id.toll_station_container);
            tollStationContainerAlt = (LinearLayout) itemView
                    .findViewById(R.id.toll_station_container);

            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            tollStationName = (TextView) itemView.findViewById(R.id.toll_station_name);
            serviceDistance = (TextView) itemView.findViewById(R.id.service_distance);
            tollStationDistance = (TextView) itemView.findViewById(R.id.toll_station_distance);

            serviceNameAlt = (TextView) itemView.findViewById(R.id.service_name);
            tollStationNameAlt = (TextView) itemView.findViewById(R.id.toll_station_name);
            serviceDistanceAlt = (TextView) itemView.findViewById(R.id.service_distance);
            tollStationDistanceAlt = (TextView) itemView.findViewById(R.id.toll_station_distance);
        }
    }

    /**
     * 构建Span
     */
    private static SpannableString buildDistanceText(String destStr, String postfixStr,
            int destStrSize, int postfixStrSize) {
        // Returns null when either part is empty; otherwise the number span covers [0, number
        // length) and the unit covers the rest.
        SpannableString ss = null;
        if (!TextUtils.isEmpty(destStr) && !TextUtils.isEmpty(postfixStr)) {
            // For "1.3" plus a unit, the number span covers characters 0 to 3 and the unit span
            // runs from 3 to 3 plus the unit length.
            String showString = destStr + postfixStr;
            ss = new SpannableString(showString);
            int strLength1 = destStr.length();
            // 数字
            ss.setSpan(new AbsoluteSizeSpan(destStrSize), 0, strLength1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The number is drawn white and bold at its own size.
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, strLength1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, strLength1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 单位
            int strLength2 = postfixStr.length() + strLength1;
            // The unit is drawn white, without bold, at the smaller size.
            ss.setSpan(new AbsoluteSizeSpan(postfixStrSize), strLength1, strLength2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), strLength1, strLength2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 根据距离升序排列
     */
    final class DistanceComparator implements Comparator {
        /**
         * Orders ascending by remaining distance with plain comparisons, so no subtraction can
         * overflow, and returns 0 for equal distances.
         */
        @Override
        public final int compare(final Object a, final Object b) {
            final ServiceFacilityInfo ai = (ServiceFacilityInfo) a;
            final ServiceFacilityInfo bi = (ServiceFacilityInfo) b;

            return ai.remainDist > bi.remainDist ? 1 : (ai.remainDist < bi.remainDist ? -1 : 0);
        }
    }
}
