/*
 * Lets the user pick a point by panning the map and confirming the map centre, either to correct
 * an existing address or to place a new one. onViewCreated reads the launch arguments into the
 * fields, and onClick uses them when the confirm button is pressed. In edit mode the centre
 * coordinates go back to the caller as a result. Otherwise the passed address gets the
 * coordinates, is written to the address store and reloaded, and the screen named by the entry
 * type is opened. When the order-food detail screen opened with request 1001 returns OK, this
 * screen also finishes with OK.
 */
package com.autonavi.map.life.orderfood;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.mapinterface.MapView;

import unnamed.CookieEntry;
import unnamed.AddressManager;
import unnamed.AddressStore;
import unnamed.OrderFoodItem;
import unnamed.OrderFoodUtil;

public class OrderFoodSelectLoactionFragment extends MapInteractiveFragment implements View.OnClickListener {
    private boolean flag = false;
    /**
     * 是否在修改地址时进入
     */
    private boolean isEdit = false;
    /**
     * Filled only when adding a new address; it stays null in edit mode or without arguments, and
     * then confirm skips saving but still navigates.
     */
    private ShippingAddress address = null;
    private Button confirmButton;
    private TextView titleText;
    /**
     * 传给淘点点的数据
     */
    private OrderFoodItem toTaoddData = null;
    /**
     * 窗体类型，由哪一个窗体进入本窗体
     * 0=地址列表；1=点餐；2=淘点点
     */
    private int toType = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to the container here.
        return inflater.inflate(R.layout.v4_mappoint_header, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        // INVISIBLE rather than GONE, so the view still takes its place in the header layout.
        view.findViewById(R.id.geoDesView).setVisibility(View.INVISIBLE);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.titleText.setText(R.string.life_orderfood_confrim_address);
        this.confirmButton = (Button) view.findViewById(R.id.doconfirmmappoint);
        this.confirmButton.setText(getResources().getString(R.string.order_food_save));
        this.confirmButton.setOnClickListener(this);
        this.confirmButton.setVisibility(View.VISIBLE);
        this.getMapCustomizeManager().disableView(16);
        this.getMapCustomizeManager().disableView(1);
        // Both offsets stay 0 when no arguments are given, so the map centre is then set to (0,
        // 0).
        int moveX = 0;
        int moveY = 0;
        NodeFragmentBundle args = this.getNodeFragmentArguments();
        if (args != null) {
            //获取是否在修改地址时进来
            this.isEdit = args.getBoolean("is_edit", false);
            moveX = args.getInt("key_move_x", 0);
            moveY = args.getInt("key_move_y", 0);
            this.toTaoddData = (OrderFoodItem) args.getObject("orderfood_to_taodd_data");
            //获取窗口类型，0=地址列表；1=点餐；2=淘点点
            this.toType = args.getInt("key_to_type", 0);
            // In edit mode no address is read, so confirm only returns coordinates and touches no
            // storage.
            if (!this.isEdit) {
                //新增地址时，取得待保存的地址
                this.address = (ShippingAddress) args.getObject("key_address");
            }
        } else {
            // Without arguments the type falls back to 0, so saving a new address leads to the
            // address list.
            this.toType = 0;
            this.toTaoddData = null;
        }
        this.getMapContainer().getGpsController().unLockGpsButton();
        this.getMapView().setMapCenter(moveX, moveY);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            this.finishFragment();
        } else if (id == R.id.doconfirmmappoint) {
            MapView mapView = this.getMapView();
            // The map centre in pixel coordinates is turned into a point at level 20; its x and y
            // are exactly the values stored or returned below.
            DPoint mapCenterPoint = VirtualEarthProjection.PixelsToLatLong(mapView.getCenterX(), mapView.getCenterY(), 20);

            if (this.isEdit) {//修改地址位置
                // The caller reads key_x and key_y from this bundle in its own result handler.
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putDouble("key_x", mapCenterPoint.x);
                bundle.putDouble("key_y", mapCenterPoint.y);
                this.setResult(ResultType.OK, bundle);
                this.finishFragment();
            } else {//新添加地址
                //更新经纬度并保存地址
                if (this.address != null) {
                    this.address.x = mapCenterPoint.x;
                    this.address.y = mapCenterPoint.y;
                    AddressManager asm = AddressManager.getInstance();
                    ShippingAddress la = this.address;
                    asm.open();
                    if (asm.store != null) {
                        // The old entry with the same id is removed first so the address is not
                        // stored twice; inserting at index 0 puts it at the head.
                        asm.store.delete(la.getId());
                        CookieEntry e = AddressStore.toEntry(la);
                        asm.store.storage.insert(e, 0);
                        // A failed commit is logged and the screen stays open, so the list is not
                        // reloaded and no navigation happens.
                        try {
                            // Save must succeed before the entry is selected and the list
                            // reloaded, so memory never shows an unsaved state.
                            asm.store.storage.save();
                        } catch (Exception e2) {
                            CatchExceptionUtil.normalPrintStackTrace(e2);
                            return;
                        }
                        // Index 0 is the entry just inserted, so the saved address becomes the
                        // selected one; the reloaded list is then pushed to the manager.
                        asm.store.select(0);
                        asm.addresses = asm.store.readAll();
                        asm.updateAddresses(asm.addresses);
                    }
                }
                // Navigation also runs when there was no address or no store; a type other than 0,
                // 1 or 2 opens nothing and leaves this screen open.
                switch (this.toType) {
                    case 0:
                        this.startFragment(OrderFoodAddressListFragment.class);
                        break;
                    case 1:
                        this.startFragment(OrderFoodFragment.class);
                        break;
                    case 2:
                        // Request code 1001 is the one matched in onFragmentResult to close this
                        // screen after the detail screen succeeds.
                        OrderFoodUtil.openOrderFoodDetail(this, this.toTaoddData, null, 2, 1001);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    public void onFragmentResult(final Class<? extends NodeFragment> fragmentClass, final int requestCode, final ResultType resultType, final NodeFragmentBundle data) {
        super.onFragmentResult(fragmentClass, requestCode, resultType, data);
        // Results with any other code, or not OK, leave this screen open.
        if (resultType == ResultType.OK && requestCode == 1001) {
            this.setResult(ResultType.OK);
            this.finishFragment();
        }
    }
}
