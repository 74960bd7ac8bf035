/*
 * A panel on the group-buy order page that shows one selected POI and turns taps on its areas into
 * navigation. The constructor inflates the layout into this view and registers the view as click
 * listener on five areas. onClick tells them apart by reference and passes poi and the host
 * fragment to PoiNavigator or GroupBuyManager. poi must be set before any tap, since every branch
 * uses it directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;

/**
 * 团购提交订单页面的选定POI详细信息area
 * 
 */
public final class GroupBuyPoiDetailView extends RelativeLayout implements
        View.OnClickListener {

    private View rootView;
    private LayoutInflater inflater;
    /**
     * 打开和关闭详情的布局
     */
    private RelativeLayout detailLayout;
    /**
     * POI名字
     */
    public TextView nameView;
    /**
     * POI其他信息
     */
    public TextView otherInfoView;
    /**
     * POI详情
     */
    private TextView toggleView;

    /**
     * 附近查找按钮
     */
    private LinearLayout nearbySearchLayout;

    /**
     * 路线按钮
     */
    private LinearLayout routeLayout;
    /**
     * 导航按钮
     */
    private LinearLayout naviLayout;
    private NodeFragment fragment;

    /*
     * 选择poi的索引
     */
    public int position;
    public POI poi;

    public GroupBuyPoiDetailView(NodeFragment f) {
        super(f.getContext());

        fragment = f;
        this.inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated layout to the view, so rootView is this view
        // itself.
        rootView = inflater.inflate(R.layout.groupbuy_one_poi_detail, this);

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        otherInfoView = (TextView) rootView.findViewById(R.id.tv_other_info);

        this.toggleView = (TextView) rootView.findViewById(R.id.detail_btn_toggle);
        this.detailLayout = (RelativeLayout) rootView.findViewById(R.id.detail_layout);
        this.detailLayout.setOnClickListener(this);
        this.toggleView.setOnClickListener(this);
        
        this.nearbySearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_nearbysearch);
        this.nearbySearchLayout.setOnClickListener(this);
        this.routeLayout = (LinearLayout) rootView.findViewById(R.id.ll_route);
        this.routeLayout.setOnClickListener(this);
        this.naviLayout = (LinearLayout) rootView.findViewById(R.id.ll_navi);
        this.naviLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reference comparison works because each target is a field set in the constructor; a
        // click from any other view does nothing.
        if (v == nearbySearchLayout) {
            //附近查找按钮
            PoiNavigator.showPoiDetail(fragment, poi);
        }else if (v == routeLayout) {
            // 路线按钮
            PoiNavigator.showPoiDetailOnMap(poi);
        }else if (v == naviLayout) {
            // 导航按钮，先清掉poi的extra信息
            poi.getPoiExtra().clear();
            PoiNavigator.showPoiDetailCard(poi);
        } else if(v == toggleView || v == detailLayout) {
            // 查看poi详情
            GroupBuyManager.getInstance().showPOIDetailWebFragment(fragment, poi);
        }
    }
}
