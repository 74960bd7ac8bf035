package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.tbt.ServiceFacilityInfo;
import java.util.ArrayList;
import unnamed.NaviCallbackHub;
import unnamed.NaviState;

/**
 * 导航控制Fragment
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment
        implements NaviCallbackHub.Listener {

    /**
     * Extra keys are prefixed with this class's full name, e.g.
     * "com.autonavi.navi.AutoNaviFragment.action", so they do not clash with keys used elsewhere.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";

    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";

    public static final String DATA_EXTRA = AutoNaviFragment.class.getName() + ".data";

    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";

    /**
     * Added to pixel values in the landscape margin, so it is taken as pixels.
     */
    public int screenWidth;

    LinearLayout infoLayout;
    LinearLayout alternateServiceLayout;//备选服务区
    LinearLayout bottomContainer;
    LinearLayout routePanelLayout;//收费站
    /**
     * 服务区名称
     */
    TextView distanceText;
    /**
     * 收费站名称
     */
    TextView timeText;
    /**
     * 服务区距离
     */
    TextView distanceText2;
    /**
     * 收费站距离
     */
    TextView speedText;
    TextView etaText;
    TextView guideText;
    TextView cameraText;
    TextView distanceText3;

    private View tmcPanelView;

    /**
     * 服务设施（服务区和收费站）的容器
     */
    private FrameLayout containerLayout;

    AlertDialog alertDialog;

    /**
     * 服务设施信息（服务区和收费站）
     */
    ServiceFacilityInfo[] serviceFacilities;

    public boolean offlineNavi = false;
    String pendingTag = null;
    public boolean isExternalCall = false;
    public NaviState naviParams;
    /**
     * Counts clicks on a card whose type matches the shared facility type; its parity picks which
     * of the first two entries is in front. It is reset to 0 when the facilities are cleared.
     */
    int alternateIndex;

    /**
     * Shows upcoming service areas (type 0) and toll stations (type 1) as stacked cards in
     * containerLayout. A matching list refreshes the text on the existing cards, a changed list
     * rebuilds the cards, and null or empty input clears them.
     */
    private void updateServiceFacilities(final ServiceFacilityInfo[] serviceFacilityInfos) {
        // Nothing changes while the TMC panel is shown, and serviceFacilities keeps the older
        // snapshot, so the next call compares against it.
        if (tmcPanelView != null && tmcPanelView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Without the container there is nowhere to place cards, so the snapshot is left
        // untouched.
        if (containerLayout == null) {
            return;
        }

        // isSame only turns false when both snapshots have the same length and some index has a
        // null or unnamed entry or differs in name or type. When either array is null or the
        // lengths differ it stays true, and the child count check below picks between refresh and
        // rebuild.
        boolean isSame = true;
        if (serviceFacilities != null && serviceFacilityInfos != null
                && serviceFacilities.length == serviceFacilityInfos.length) {
            for (int index = 0, length = serviceFacilities.length; index < length; index++) {
                if (serviceFacilityInfos[index] == null
                        || TextUtils.isEmpty(serviceFacilityInfos[index].name)
                        || serviceFacilities[index] == null
                        || TextUtils.isEmpty(serviceFacilities[index].name)
                        || !serviceFacilityInfos[index].name.equals(serviceFacilities[index].name)
                        || serviceFacilityInfos[index].type != serviceFacilities[index].type) {
                    isSame = false;
                    break;
                }
            }
        } else {
            isSame = true;
        }

        if (serviceFacilityInfos != null && serviceFacilityInfos.length > 0) {
            // Sizes are converted to pixels once per call and shared by every path: 13dp and 10dp
            // for the front card, 11dp for back cards.
            final int largeTextSize = ResUtil.dipToPixel(getContext(), 13);
            final int largeSpacing = ResUtil.dipToPixel(getContext(), 10);
            final int smallTextSize = ResUtil.dipToPixel(getContext(), 11);

            final ArrayList<View> views = new ArrayList<View>();

            final int length = serviceFacilityInfos.length;

            // The snapshot is rebuilt on every non-empty call and keeps only type, name and
            // remainDist. Entries for null or unnamed input stay null, and the array keeps the
            // input length even when fewer cards are made.
            serviceFacilities = new ServiceFacilityInfo[length];

            for (int index = 0; index < length; index++) {
                ServiceFacilityInfo item = serviceFacilityInfos[index];
                if (item == null || TextUtils.isEmpty(item.name)) {
                    continue;
                }
                serviceFacilities[index] = new ServiceFacilityInfo();
                serviceFacilities[index].type = item.type;
                serviceFacilities[index].name = item.name;
                serviceFacilities[index].remainDist = item.remainDist;

                // 类型0为服务区，类型1为收费站
                if (item.type == 0) {
                    // Only types 0 and 1 get a card. Other types stay in the snapshot without a
                    // view, so views.size() can be smaller than serviceFacilities.length.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.autonavi_service_ly, null);
                    // The id is the facility type, not a unique view id. The click handler and the
                    // refresh path both branch on getId() being 0 or 1.
                    view.setId(item.type);
                    view.setTag(item);
                    views.add(view);
                } else if (item.type == 1) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.autonavi_toll_station_ly, null);
                    view.setId(item.type);
                    view.setTag(item);
                    views.add(view);
                }
            }

            final int itemSpaceHeight = ResUtil.dipToPixel(getContext(), 60);

            // The in-place refresh runs only when the container already holds one card per
            // facility and isSame holds. The views inflated above are never attached on this path.
            // They only carry the type in their id and the new input item in their tag, and the
            // text goes into the fields captured by the last card click.
            if (containerLayout.getChildCount() == serviceFacilities.length && isSame) {
                for (int index = 0; index < views.size(); index++) {
                    final View view = views.get(index);
                    //服务区
                    if (view.getId() == 0) {
                        ServiceFacilityInfo item;
                        //服务区类型时交替显示
                        if (getServiceFacilityType(serviceFacilities) == 0) {
                            // alternateIndex has already been advanced by the last click, so this
                            // picks the entry that click put in front. For example, the first
                            // click shows index 0 and leaves alternateIndex at 1; an odd value
                            // here picks index 0 again, and the back card (182) gets index 1.
                            item = serviceFacilities[alternateIndex % 2 == 0 ? 1 : 0];
                        } else {
                            // The tag is the new input object, so the distance shown is the latest
                            // remainDist even when names and types are unchanged.
                            item = (ServiceFacilityInfo) view.getTag();
                        }
                        // Orientation marks the card's role: the click handler sets the front
                        // card's layout VERTICAL and the others HORIZONTAL. Horizontal (back)
                        // cards get the shortened name and the small size for both size and
                        // spacing. The front card gets the full name with the large values.
                        boolean isHorizontal = infoLayout != null && infoLayout.getOrientation() == LinearLayout.HORIZONTAL;
                        // 进行裁减
                        String shortenEtaName = item.name;
                        if (isHorizontal) {
                            shortenEtaName = NaviState.shortenName(shortenEtaName);
                            if (distanceText2 != null) {
                                setDistanceText(distanceText2, item.remainDist, smallTextSize, smallTextSize);
                            }
                        } else {
                            if (distanceText2 != null) {
                                setDistanceText(distanceText2, item.remainDist, largeTextSize, largeSpacing);
                            }

                        }
                        if (distanceText != null) {
                            distanceText.setText(shortenEtaName);
                        }
                        // Each outer pass also writes the other cards' fields, so with two cards
                        // some fields are written from both passes.
                        for (int itemIndex = 0; itemIndex < views.size(); itemIndex++) {
                            View itemView = views.get(itemIndex);
                            if (itemView != view) {
                                if (itemView.getId() == 0) {
                                    // The back card of the same type shows the other of the first
                                    // two entries, the one not picked at 157.
                                    item = serviceFacilities[alternateIndex % 2 == 0 ? 0 : 1];
                                    if (item == null) {
                                        // A null entry ends the whole update, so the container
                                        // margins below keep their old values.
                                        return;
                                    }
                                    shortenEtaName = item.name;
                                    isHorizontal = alternateServiceLayout != null && alternateServiceLayout.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = NaviState.shortenName(shortenEtaName);
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (etaText != null) {
                                        etaText.setText(shortenEtaName);
                                    }
                                } else if (itemView.getId() == 1) {
                                    item = (ServiceFacilityInfo) itemView.getTag();
                                    shortenEtaName = item.name;
                                    isHorizontal = routePanelLayout != null && routePanelLayout.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = NaviState.shortenName(shortenEtaName);
                                        if (speedText != null) {
                                            setDistanceText(speedText, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (speedText != null) {
                                            setDistanceText(speedText, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (timeText != null) {
                                        timeText.setText(shortenEtaName);
                                    }
                                }
                            }
                        }
                    } else if (view.getId() == 1) {
                        //收费站
                        ServiceFacilityInfo item;
                        if (getServiceFacilityType(serviceFacilities) == 1) {
                            // Same alternation as for service areas: the entry picked here matches
                            // what the last toll station click put in front.
                            item = serviceFacilities[alternateIndex % 2 == 0 ? 1 : 0];
                        } else {
                            item = (ServiceFacilityInfo) view.getTag();
                        }
                        String shortenEtaName = item.name;
                        boolean isHorizontal = routePanelLayout != null && routePanelLayout.getOrientation() == LinearLayout.HORIZONTAL;
                        // 进行裁减
                        if (isHorizontal) {
                            shortenEtaName = NaviState.shortenName(shortenEtaName);
                            if (speedText != null) {
                                setDistanceText(speedText, item.remainDist, smallTextSize, smallTextSize);
                            }
                        } else {
                            if (speedText != null) {
                                setDistanceText(speedText, item.remainDist, largeTextSize, largeSpacing);
                            }

                        }
                        if (timeText != null) {
                            timeText.setText(shortenEtaName);
                        }
                        for (int itemIndex = 0; itemIndex < views.size(); itemIndex++) {
                            View itemView = views.get(itemIndex);
                            if (itemView != view) {
                                if (itemView.getId() == 0) {
                                    item = (ServiceFacilityInfo) itemView.getTag();
                                    shortenEtaName = item.name;
                                    isHorizontal = alternateServiceLayout != null && alternateServiceLayout.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = NaviState.shortenName(shortenEtaName);
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (etaText != null) {
                                        etaText.setText(shortenEtaName);
                                    }
                                } else if (itemView.getId() == 1) {
                                    // The back toll station card shows the other of the first two
                                    // entries.
                                    item = serviceFacilities[alternateIndex % 2 == 0 ? 0 : 1];
                                    if (item == null) {
                                        return;
                                    }
                                    shortenEtaName = item.name;
                                    isHorizontal = bottomContainer != null && bottomContainer.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = NaviState.shortenName(shortenEtaName);
                                        if (distanceText3 != null) {
                                            setDistanceText(distanceText3, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (distanceText3 != null) {
                                            setDistanceText(distanceText3, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (guideText != null) {
                                        guideText.setText(shortenEtaName);
                                    }
                                }
                            }
                        }
                    }
                }
                // This value is the container's left margin. In landscape with the road
                // enlargement shown it is screenWidth / 11 * 6 plus 5dp, dividing first: 1920 / 11
                // = 174, times 6 = 1044 px, plus 5dp. In landscape without it, 185dp; in portrait,
                // 5dp.
                final int containerWidth = (isLandscape() ? (isRoadEnlargeVisible() ? (screenWidth / 11 * 6 + ResUtil
                        .dipToPixel(getContext(), 5)) : ResUtil.dipToPixel(getContext(), 185)) : ResUtil.dipToPixel(getContext(), 5));
                // The container must sit in a RelativeLayout, or this cast throws. The rules and
                // margin are set on the existing params object.
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                containerParams.setMargins(containerWidth, 0, 0, 0);
            } else {
                // Rebuild path: old cards are dropped and the container stays hidden until every
                // new card is added (559).
                containerLayout.removeAllViews();
                containerLayout.setVisibility(View.GONE);
                for (int index = 0; index < views.size(); index++) {
                    final View view = views.get(index);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    // Cards stack upward from the bottom left. With itemSpaceHeight at 120 px
                    // (60dp at density 2), card 0 gets bottomMargin 120 and card 1 gets 120 + 80 =
                    // 200. topMargin is in raw pixels, not dp.
                    params.bottomMargin = (itemSpaceHeight + (2 * itemSpaceHeight / 3) * index);
                    params.topMargin = ((index + 1) * 30);

                    params.width = ResUtil.dipToPixel(getContext(), 145);
                    params.height = ResUtil.dipToPixel(getContext(), 68);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int viewId = v.getId();
                            final int serviceFacilityType = getServiceFacilityType(serviceFacilities);
                            try {
                                // Raises the clicked card above the others in the FrameLayout. It
                                // then gets the vertical front style and every other card the
                                // horizontal back style.
                                containerLayout.bringChildToFront(v);
                                if (viewId == 0) {
                                    final ServiceFacilityInfo item;
                                    if (serviceFacilityType == 0) {
                                        // When both facilities share a type, each click on a card
                                        // swaps which one is in front. With facilities A and B and
                                        // alternateIndex 0, this click shows A and leaves 1, so
                                        // the back card (355) shows B. The next click shows B,
                                        // leaves 2, and A goes behind.
                                        item = serviceFacilities[(alternateIndex++) % 2];
                                    } else {
                                        item = getServiceFacilityInfo(viewId, serviceFacilities);
                                    }
                                    if (item != null) {
                                        // These fields are reassigned on every click, and the
                                        // refresh path later writes into them. They are null until
                                        // the first click, which is why the refresh path checks
                                        // each one.
                                        infoLayout = (LinearLayout) v
                                                .findViewById(R.id.service_container);
                                        infoLayout.setOrientation(LinearLayout.VERTICAL);
                                        LinearLayout.LayoutParams distanceParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        int padding = ResUtil.dipToPixel(getContext(), 4);
                                        // The front card's name row gets 2 raw pixels more top
                                        // margin than its side margins.
                                        distanceParams.setMargins(padding, padding + 2, padding, 0);
                                        distanceText = (TextView) v.findViewById(R.id.service_name);
                                        if (!TextUtils.isEmpty(item.name)) {
                                            distanceText.setText(item.name);
                                        }
                                        distanceText.setLayoutParams(distanceParams);
                                        distanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        distanceParams.setMargins(0, 0, padding, padding);

                                        distanceText2 = (TextView) v.findViewById(R.id.service_distance);
                                        distanceText2.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        setDistanceText(distanceText2, item.remainDist, largeTextSize, largeSpacing);
                                        distanceText2.setLayoutParams(distanceParams);
                                        for (int itemIndex = 0; itemIndex < views.size(); itemIndex++) {
                                            View itemView = views.get(itemIndex);
                                            if (itemView != v) {
                                                if (itemView.getId() == 0) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = serviceFacilities[alternateIndex % 2];
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    // Gravity follows the position in the views list,
                                                    // not the drawing order after bringChildToFront. The
                                                    // card at list index 0 aligns its row to the bottom,
                                                    // any other to the top.
                                                    int gravity = itemIndex == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    int topMargin = padding;
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        // padding is in pixels and the 4 is raw pixels. At
                                                        // density 2 padding is 8, so a bottom-aligned row
                                                        // gets a top margin of 12 and a bottom margin of 4.
                                                        topMargin = padding + 4;
                                                        bottomMargin = padding - 4;
                                                    } else {
                                                        topMargin = padding + 4;
                                                    }
                                                    alternateServiceLayout = (LinearLayout) itemView
                                                            .findViewById(R.id.service_container);
                                                    alternateServiceLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    alternateServiceLayout.setGravity(gravity);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(padding, topMargin, 0, bottomMargin);
                                                    etaText = (TextView) itemView
                                                            .findViewById(R.id.service_name);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        etaText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    etaText.setPadding(0, 0, ResUtil
                                                            .dipToPixel(getContext(), 2), 0);
                                                    etaText.setLayoutParams(serviceParams);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, topMargin, padding, bottomMargin);

                                                    cameraText = (TextView) itemView.findViewById(R.id.service_distance);
                                                    cameraText.setGravity(Gravity.RIGHT);
                                                    setDistanceText(cameraText, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    cameraText.setLayoutParams(serviceParams);
                                                } else if (itemView.getId() == 1) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = getServiceFacilityInfo(itemView.getId(), serviceFacilities);
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    int gravity = itemIndex == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        bottomMargin = padding - 4;
                                                    }
                                                    routePanelLayout = (LinearLayout) itemView
                                                            .findViewById(R.id.toll_station_container);
                                                    routePanelLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    routePanelLayout.setGravity(gravity);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(padding, padding, 0, bottomMargin);

                                                    timeText = (TextView) itemView
                                                            .findViewById(R.id.toll_station_name);
                                                    timeText.setLayoutParams(serviceParams);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        timeText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, padding, padding, bottomMargin);
                                                    speedText = (TextView) itemView
                                                            .findViewById(R.id.toll_station_distance);
                                                    speedText.setGravity(Gravity.RIGHT);
                                                    setDistanceText(speedText, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    speedText.setLayoutParams(serviceParams);
                                                }
                                            }
                                        }
                                    }
                                } else if (viewId == 1) {
                                    final ServiceFacilityInfo item;
                                    if (serviceFacilityType == 1) {
                                        item = serviceFacilities[(alternateIndex++) % 2];
                                    } else {
                                        item = getServiceFacilityInfo(viewId, serviceFacilities);
                                    }
                                    if (item != null) {
                                        routePanelLayout = (LinearLayout) v
                                                .findViewById(R.id.toll_station_container);
                                        routePanelLayout.setOrientation(LinearLayout.VERTICAL);
                                        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        timeText = (TextView) v
                                                .findViewById(R.id.toll_station_name);
                                        if (!TextUtils.isEmpty(item.name)) {
                                            timeText.setText(item.name);
                                        }
                                        int padding = ResUtil.dipToPixel(getContext(), 4);
                                        timeParams.setMargins(padding, padding + 2, padding, 0);
                                        timeText.setLayoutParams(timeParams);
                                        speedText = (TextView) v
                                                .findViewById(R.id.toll_station_distance);
                                        speedText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        setDistanceText(speedText, item.remainDist, largeTextSize, largeSpacing);
                                        timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        timeParams.setMargins(0, 0, padding, padding);
                                        speedText.setLayoutParams(timeParams);
                                        for (int i = 0; i < views.size(); i++) {
                                            final View itemView = views.get(i);
                                            if (itemView != v && !itemView.equals(v)) {
                                                if (itemView.getId() == 0) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = getServiceFacilityInfo(itemView.getId(), serviceFacilities);
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    final int gravity = i == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    alternateServiceLayout = (LinearLayout) itemView
                                                            .findViewById(R.id.service_container);
                                                    alternateServiceLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    alternateServiceLayout.setGravity(gravity);
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        bottomMargin = padding - 4;
                                                    }
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(padding, padding, 0, bottomMargin);
                                                    etaText = (TextView) itemView
                                                            .findViewById(R.id.service_name);
                                                    etaText.setLayoutParams(serviceParams);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        etaText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    etaText.setPadding(ResUtil.dipToPixel(getContext(), 3), 0, 0, 0);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, padding, padding, bottomMargin);
                                                    cameraText = (TextView) itemView.findViewById(R.id.service_distance);
                                                    cameraText.setGravity(Gravity.RIGHT);
                                                    setDistanceText(cameraText, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    cameraText.setLayoutParams(serviceParams);
                                                } else if (itemView.getId() == 1) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = serviceFacilities[alternateIndex % 2];
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    int gravity = i == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        bottomMargin = padding - 4;
                                                    }
                                                    bottomContainer = (LinearLayout) itemView
                                                            .findViewById(R.id.toll_station_container);
                                                    bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
                                                    bottomContainer.setGravity(gravity);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    guideText = (TextView) itemView
                                                            .findViewById(R.id.toll_station_name);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        guideText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    serviceParams.setMargins(padding, padding, 0, bottomMargin);
                                                    guideText.setLayoutParams(serviceParams);
                                                    distanceText3 = (TextView) itemView
                                                            .findViewById(R.id.toll_station_distance);
                                                    distanceText3.setGravity(Gravity.RIGHT);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, padding, padding, bottomMargin);
                                                    setDistanceText(distanceText3, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    distanceText3.setLayoutParams(serviceParams);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while restyling ends this click with only part of
                                // the styling applied; it is printed and not rethrown.
                                e.printStackTrace();
                            }
                        }
                    });
                    containerLayout.addView(view, params);
                    if (index == 0) {
                        // The first card is clicked once, 50 ms later, so every card is already in
                        // the container when bringChildToFront and the styling run. That click
                        // sets the initial front card and, for two facilities of one type, moves
                        // alternateIndex from 0 to 1. The Handler is bound to the calling thread's
                        // Looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = views.get(0);
                                view.performClick();
                            }
                        }, 50);
                    }
                }
                containerLayout.setVisibility(View.VISIBLE);
                // This margin does not look at isRoadEnlargeVisible: 185dp in landscape, 5dp in
                // portrait.
                int containerWidth = (isLandscape() ? ResUtil.dipToPixel(
                        getContext(), 185) : ResUtil.dipToPixel(
                        getContext(), 5));
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerLayout
                        .getLayoutParams();
                containerParams
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                containerParams.setMargins(containerWidth, 0, 0, 0);
            }
        } else {
            // Null or empty input clears the snapshot and resets alternateIndex, so the next set
            // of facilities starts with index 0 in front.
            serviceFacilities = null;
            alternateIndex = 0;
            containerLayout.removeAllViews();
            containerLayout.setVisibility(View.GONE);
        }
    }

}
