/*
 * Pager item for one group-buy order on the movie page, with a detail area and a more-group-buy
 * link. Callers fill the public text and image fields and set groupBuyOrder; clicks then open a
 * group-buy page through the group-buy manager and record an action log.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.server.data.life.GroupBuyOrder;
import com.autonavi.sdk.log.LogManager;

/**
 * 电影的某一团购项
 */
public final class GroupBuyItemView extends RelativeLayout implements View.OnClickListener {

    private NodeFragment fragment;

    public TextView descText;

    public TextView presentPriceText;

    public TextView originalPriceText;

    public ImageView picView;

    private RelativeLayout groupBuyLayout;

    private TextView moreGroupBuyText;

    public GroupBuyOrder groupBuyOrder;

    public GroupBuyItemView(NodeFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        inflate(getContext(), R.layout.movie_groupbuy_pager_item, this);
        descText = (TextView) findViewById(R.id.groupbuy_desc);
        presentPriceText = (TextView) findViewById(R.id.present_price);
        originalPriceText = (TextView) findViewById(R.id.original_price);
        picView = (ImageView) findViewById(R.id.groupbuy_pic);
        groupBuyLayout = (RelativeLayout) findViewById(R.id.movie_groupbuy);

        moreGroupBuyText = (TextView) findViewById(R.id.more_groupbuy);
        moreGroupBuyText.setOnClickListener(this);

        groupBuyLayout.setOnClickListener(this);
    }

    /**
     * 跳转到goupbuy
     */
    @Override
    public final void onClick(View v) {
        // Handlers are chosen by view id, and each branch sends its log even when groupBuyOrder or
        // the needed data is missing and nothing opens.
        int id = v.getId();
        if (id == R.id.more_groupbuy) {// 更多团购
            if (groupBuyOrder != null) {
                POI poi = groupBuyOrder.getPoi();
                // Opens the nearby group-buy page for the order's POI id; the two trailing numbers
                // are passed as given.
                if (poi != null) {
                    GroupBuyManager.getInstance().showNearbyGroupBuyFragmentById(fragment, poi.getId(), 0, 1);
                }
            }
            LogManager.actionLogV2("P00082", "B008");

        } else if (id == R.id.movie_groupbuy) {// 团购详情
            if (groupBuyOrder != null) {
                String id1 = groupBuyOrder.getId();
                String mergeId = groupBuyOrder.getMergeid();
                String src = groupBuyOrder.getSrc();

                // All three of id, merge id and source must be non-empty; if any is null or empty,
                // only the log below is sent.
                if (!TextUtils.isEmpty(id1) && !TextUtils.isEmpty(mergeId) && !TextUtils.isEmpty(src)) {
                    // 团购商品
                    POI groupbuyPoi = POIFactory.createPOI();
                    groupbuyPoi.getPoiExtra().put("GROUPBUY_ORDER", groupBuyOrder);
                    GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(fragment, groupbuyPoi);
                }
            }
            LogManager.actionLogV2("P00082", "B007");
        }
    }
}
