/*
 * Form for creating or editing a shipping address: contact name, mobile number, city and street
 * address. When opened with is_edit, it loads the address at the given index from AddressManager;
 * saving then writes it back to the manager's store and continues according to key_to_type. A new
 * address, or a location pick while editing, goes through geocodeAddress. That method either uses
 * known coordinates or geocodes the typed text behind a cancelable progress dialog, then opens
 * OrderFoodSelectLoactionFragment. ResultType.OK is set for the caller when the activity is
 * created and again on back.
 */
package com.autonavi.map.life.orderfood;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.map.switchcity.SwitchCityDialogNodeFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.location.geocode.GeocodeParam;

import java.util.List;
import java.util.regex.Pattern;

import unnamed.AddressManager;
import unnamed.CityLookup;
import unnamed.GeocodeCallback;
import unnamed.GeocodeResult;
import unnamed.NaviSoundManager;
import unnamed.OrderFoodUtil;
import unnamed.OrderFoodItem;

public class OrderFoodEditAddressFragment extends OrderFoodBaseFragment implements View.OnClickListener {
    /**
     * Coordinates of the address. 0.0 in either one means unknown, and geocodeAddress then
     * geocodes the typed text instead.
     */
    private double latitude;
    private double longitude;
    private final boolean readOnly = false;

    private EditText contactsNameEdit;

    private EditText mobileEdit;

    private TextView cityText;

    private EditText addressEdit;
    /**
     * City code sent with the geocode request. It comes from the current map city, is overwritten
     * by the stored address when editing, and is replaced by the city picker.
     */
    private String adcode;

    private Button saveButton;

    /**
     * Set from the is_edit argument; it decides whether saving updates the stored address or
     * starts the location flow.
     */
    private boolean isEdit = false;

    /**
     * Position, in AddressManager.getAddresses(), of the address being edited; it must be in range
     * when isEdit is set.
     */
    private int index = 0;

    /**
     * What follows saving an edited address: 0 finishes with OK, 1 opens OrderFoodFragment, and 2
     * opens the order detail for taoddData. The value 2 also makes the new-address location pick
     * wait for a result.
     */
    private int toType = 0;

    /**
     * Order data passed along from the caller to the detail and location screens.
     */
    private OrderFoodItem taoddData = null;

    private View editTipsView;

    private LinearLayout selectLocationLayout;

    /**
     * Receives the geocode result; both paths dismiss the progress dialog first.
     */
    class GeoCodeListener implements Callback<GeocodeResult> {
        private GeoCodeListener() {
        }

        GeoCodeListener(byte b) {
            this();
        }

        public void error(Throwable ex, boolean isOnCallback) {
            OrderFoodEditAddressFragment.this.destroyProgressDialog();
            CC.showLongTips(OrderFoodEditAddressFragment.this.getContext().getResources().getString(R.string.ic_net_error_tipinfo));
        }

        public void callback(GeocodeResult geocodeResult) {
            OrderFoodEditAddressFragment.this.destroyProgressDialog();
            // An errorCode other than 1 still opens location selection, starting at the latest
            // position when one is reported and at the map center otherwise. Code 1 with no POI is
            // reported as a network error.
            if (geocodeResult.errorCode != 1) {
                // Fall back to the current position, or the map center when it is unknown
                GeoPoint latestPosition = CC.getLatestPosition(5) != null ? CC.getLatestPosition() : null;
                int x = latestPosition != null ? latestPosition.x : OrderFoodEditAddressFragment.this.getMapContainer().getMapView().getMapCenter().x;
                int y = latestPosition != null ? latestPosition.y : OrderFoodEditAddressFragment.this.getMapContainer().getMapView().getMapCenter().y;
                OrderFoodEditAddressFragment.this.openLocationSelect(x, y, OrderFoodEditAddressFragment.this.isEdit);
            } else if (geocodeResult.poi == null) {
                CC.showLongTips(OrderFoodEditAddressFragment.this.getContext().getResources().getString(R.string.ic_net_error_tipinfo));
            } else {
                CC.showLongTips(OrderFoodEditAddressFragment.this.getString(R.string.life_orderfood_success));
                OrderFoodEditAddressFragment.this.openLocationSelect(geocodeResult.poi.getPoint().x, geocodeResult.poi.getPoint().y, OrderFoodEditAddressFragment.this.isEdit);
            }
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.order_food_edit_address, null);
    }

    /**
     * Clears the form and fills the city from the current map city; when editing, it then
     * overwrites every field with the stored address.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(getResources().getString(R.string.order_food_new_address_title));
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        this.saveButton = (Button) view.findViewById(R.id.doconfirmmappoint);
        this.saveButton.setText(getResources().getString(R.string.order_food_save));
        this.saveButton.setVisibility(View.VISIBLE);
        this.saveButton.setOnClickListener(this);
        this.selectLocationLayout = (LinearLayout) view.findViewById(R.id.layout_select_location);
        this.selectLocationLayout.setOnClickListener(this);
        this.editTipsView = view.findViewById(R.id.layout_address_edit_tips);
        view.findViewById(R.id.layout_city).setOnClickListener(this);
        this.contactsNameEdit = (EditText) view.findViewById(R.id.edit_contacts_name);
        this.mobileEdit = (EditText) view.findViewById(R.id.edit_mobile);
        this.cityText = (TextView) view.findViewById(R.id.edit_city);
        this.addressEdit = (EditText) view.findViewById(R.id.edit_address);
        this.contactsNameEdit.setText(null);
        this.mobileEdit.setText(null);
        this.cityText.setText(null);
        this.addressEdit.setText(null);
        this.isEdit = false;
        this.adcode = null;
        NaviSoundManager.getInstance();
        AdCity city = NaviSoundManager.getCurrentCity(getMapView());
        if (city != null) {
            this.cityText.setText(city.getCity());
            this.adcode = city.getAdCode();
        }
        this.longitude = 0.0d;
        this.latitude = 0.0d;
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        if (nodeFragmentArguments != null) {
            this.isEdit = nodeFragmentArguments.getBoolean("is_edit", false);
            this.index = nodeFragmentArguments.getInt("index", 0);
            this.toType = nodeFragmentArguments.getInt("key_to_type", 0);
            this.taoddData = (OrderFoodItem) nodeFragmentArguments.getObject("orderfood_to_taodd_data");
            if (this.isEdit) {
                // get throws if index is outside the manager's current list.
                ShippingAddress shippingAddress = (ShippingAddress) AddressManager.getInstance().getAddresses().get(this.index);
                this.contactsNameEdit.setText(shippingAddress.name);
                this.mobileEdit.setText(shippingAddress.mobile);
                this.cityText.setText(shippingAddress.city);
                this.addressEdit.setText(shippingAddress.address);
                this.longitude = shippingAddress.longitude;
                this.latitude = shippingAddress.latitude;
                this.adcode = shippingAddress.adcode;
            }
        } else {
            // Without arguments this is a plain new-address form with no follow-up screen.
            this.taoddData = null;
            this.toType = 0;
            setResult(ResultType.OK);
        }
        // A new address shows the edit tips and hides the location row; editing shows the location
        // row instead.
        this.selectLocationLayout.setVisibility(8);
        this.editTipsView.setVisibility(0);
        if (this.isEdit) {
            this.selectLocationLayout.setVisibility(0);
            this.editTipsView.setVisibility(8);
        }
    }

    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The caller receives OK even if nothing is saved.
        setResult(ResultType.OK);
    }

    @Override
    protected final boolean usesAddressCache() {
        // This screen is not registered as an AddressManager listener.
        return false;
    }

    public void onPause() {
        super.onPause();
        Context context = MapApplication.getContext();
        // Any view in the window supplies the token needed to hide the soft keyboard.
        View view = this.contactsNameEdit;
        ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void onStop() {
        super.onStop();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            setResult(ResultType.OK);
            finishFragment();
        } else if (id == R.id.doconfirmmappoint) {
            // validateInput blocks saving and shows its own tip when a check fails.
            if (validateInput()) {
                if (this.isEdit) {
                    AddressManager manager = AddressManager.getInstance();
                    ShippingAddress shippingAddress = (ShippingAddress) manager.getAddresses().get(this.index);
                    fillAddress(shippingAddress);
                    int index = this.index;
                    // The object from the manager's list is updated in place and written to the
                    // store at the same index. The manager's list is then reloaded from the store
                    // and its listeners are told.
                    if (manager.store != null) {
                        manager.store.update(index, shippingAddress);
                        manager.addresses = manager.store.getAll();
                        manager.notifyListeners(manager.addresses);
                    }
                    // A value outside 0 to 2 saves the address but stays on this screen.
                    switch (this.toType) {
                        case 0:
                            setResult(ResultType.OK);
                            finishFragment();
                            break;
                        case 1:
                            startFragment(OrderFoodFragment.class);
                            break;
                        case 2:
                            OrderFoodUtil.openOrderFoodDetail(this, this.taoddData, null, 2, 1001);
                            break;
                        default:
                            break;
                    }
                } else {
                    this.addressEdit.getText().toString();
                    // A new address is not saved here; its form contents go on to geocoding and
                    // the location screen.
                    geocodeAddress();
                }
            }
        } else if (id == R.id.layout_select_location) {
            // Picking the location of an existing address also needs a valid form.
            if (validateInput()) {
                this.addressEdit.getText().toString();
                geocodeAddress();
            }
        } else if (id == R.id.layout_city) {
            // 4098 is the city picker's request code; the chosen city comes back in
            // onFragmentResult.
            SwitchCityDialogNodeFragment.startForResult(this, SwitchCityDialogNodeFragment.CityFromType.CITY_FROM_ORDER, 4098);
        }
    }

    /**
     * Overwrites each field of the given address with the form text and the current coordinates
     * and city code.
     */
    private void fillAddress(ShippingAddress shippingAddress) {
        shippingAddress.name = this.contactsNameEdit.getText().toString();
        shippingAddress.mobile = this.mobileEdit.getText().toString();
        shippingAddress.city = this.cityText.getText().toString();
        shippingAddress.address = this.addressEdit.getText().toString();
        shippingAddress.longitude = this.longitude;
        shippingAddress.latitude = this.latitude;
        shippingAddress.adcode = this.adcode;
    }

    public void onFragmentResult(Class<? extends NodeFragment> cls, int requestCode, ResultType resultType, NodeFragmentBundle nodeFragmentBundle) {
        super.onFragmentResult(cls, requestCode, resultType, nodeFragmentBundle);
        if (resultType == ResultType.OK) {
            switch (requestCode) {
                // A follow-up screen finished OK, so this form closes with OK as well.
                case 1001:
                    setResult(ResultType.OK);
                    finishFragment();
                    return;
                case 4098:
                    // A new city replaces the code and label but keeps any coordinates already
                    // set.
                    AdCity adCity = (AdCity) nodeFragmentBundle.getSerializable("select_city");
                    this.adcode = adCity.getAdCode();
                    this.cityText.setText(adCity.getCity());
                    return;
                // Result of the location pick started with editMode true: key_x is read as
                // longitude and key_y as latitude, and a null bundle is ignored.
                case 286331153:
                    if (nodeFragmentBundle != null) {
                        this.longitude = nodeFragmentBundle.getDouble("key_x", 0.0d);
                        this.latitude = nodeFragmentBundle.getDouble("key_y", 0.0d);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The editMode argument, not the isEdit field, chooses the flow. With false, a new
     * ShippingAddress built from the form goes along as key_address, and a result is awaited only
     * when toType is 2. With true, the screen waits for the picked coordinates under request
     * 286331153.
     */
    private void openLocationSelect(int moveX, int moveY, boolean editMode) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putBoolean("is_edit", editMode);
        nodeFragmentBundle.putInt("key_move_x", moveX);
        nodeFragmentBundle.putInt("key_move_y", moveY);
        nodeFragmentBundle.putInt("key_to_type", this.toType);
        nodeFragmentBundle.putObject("orderfood_to_taodd_data", this.taoddData);
        if (!editMode) {
            ShippingAddress shippingAddress = new ShippingAddress();
            fillAddress(shippingAddress);
            nodeFragmentBundle.putObject("key_address", shippingAddress);
            if (2 == this.toType) {
                startFragmentForResult(OrderFoodSelectLoactionFragment.class, nodeFragmentBundle, 1001);
                return;
            } else {
                startFragment(OrderFoodSelectLoactionFragment.class, nodeFragmentBundle);
                return;
            }
        } else {
            startFragmentForResult(OrderFoodSelectLoactionFragment.class, nodeFragmentBundle, 286331153);
        }
    }

    private void geocodeAddress() {
        // Both coordinates must be non-zero to skip geocoding, so latitude 0.0 with longitude
        // 116.4 still sends a request. Known coordinates are projected to pixels at zoom level 20,
        // and the location screen opens in its editMode flow.
        if (this.longitude != 0.0d && this.latitude != 0.0d) {
            Point LatLongToPixels = VirtualEarthProjection.LatLongToPixels(this.latitude, this.longitude, 20);
            openLocationSelect(LatLongToPixels.x, LatLongToPixels.y, true);
            return;
        }
        String address = this.addressEdit.getText().toString();
        String adcode = this.adcode;
        GeoCodeListener listener = new GeoCodeListener((byte) 0);
        GeocodeParam param = new GeocodeParam();
        param.adcode = adcode;
        param.address = address;
        // The request starts before the dialog appears; cancelling the dialog cancels this
        // request.
        final Callback.Cancelable cancelable = CC.get(new GeocodeCallback(listener), param);
        String progressMessage = getResources().getString(R.string.get_address);
        // An existing dialog is reused and is only shown again when it is hidden.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDlg(getActivity(), progressMessage);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public final void onCancel(DialogInterface dialogInterface) {
                    cancelable.cancel();
                }
            });
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public final void onAddressesLoaded(List<ShippingAddress> list) {
    }

    private boolean validateInput() {
        boolean mobileValid;
        // All four fields must pass CityLookup.isValid before the format checks run.
        if (CityLookup.isValid(this.contactsNameEdit.getText().toString()) && CityLookup.isValid(this.mobileEdit.getText().toString()) && CityLookup.isValid(this.cityText.getText().toString()) && CityLookup.isValid(this.addressEdit.getText().toString())) {
            String mobileText = this.mobileEdit.getText().toString();
            String addressText = this.addressEdit.getText().toString();
            if (mobileText == null || TextUtils.isEmpty(mobileText)) {
                mobileValid = false;
            } else {
                // The mobile number must be exactly 11 digits starting with 1: 13800000000 passes,
                // while 23800000000 and 1380000000 fail.
                mobileValid = Pattern.compile("^(1)\\d{10}$").matcher(mobileText).matches();
            }
            if (!mobileValid) {
                CC.showTips(getString(R.string.life_orderfood_mobile_formatter_error));
                return false;
            } else if (addressText.length() < 5 || addressText.length() > 120) {
                CC.showTips(getString(R.string.life_orderfood_incomplete_address));
                return false;
            } else {
                return true;
            }
        } else {
            CC.showTips(getString(R.string.life_orderfood_incomplete_information));
            return false;
        }
    }

    /**
     * Back also reports OK to the caller before the default handling runs.
     */
    public ON_BACK_TYPE onBackPressed() {
        setResult(ResultType.OK);
        return super.onBackPressed();
    }
}
