/*
 * Shows the styles of one car brand, lets the user filter them and binds the chosen style to the
 * account. loadData posts the brand name taken from the fragment arguments. StyleListCallback
 * turns the returned groups into styles and groupNames through parseStyleGroup and passes them to
 * updateBrandList. Typing filters styles into a single flat group, and an empty query restores the
 * full list. A click stores the item's vehicleCode and styleName in fields and posts a bind
 * request; on status 0, BindStyleCallback runs SaveOwnerInfoTask, returns brand, style and code as
 * the result, and closes the fragment.
 */
package com.autonavi.carowner.common;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.model.CarInfoParser;
import com.autonavi.carowner.common.net.CarBindingParamWrapper;
import com.autonavi.carowner.common.net.CarStyleParamWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CarOwnerInfoManager;
import unnamed.CarStyleItem;
import unnamed.DateUtils;
import unnamed.ItemCollection;
import unnamed.RequestSigner;

public class CarStyleSelectionFragment extends CarInfoSelectionFragment {
    /**
     * Full parsed group list; search results are built from it, and it is shown again when the
     * query is emptied.
     */
    ArrayList<ItemCollection> styles = new ArrayList<>();
    /**
     * brandName is set from the "brand_name" argument in loadData, while styleName and vehicleCode
     * are set only when a style is clicked; the bind callback and the save task read all three.
     */
    String brandName;
    String styleName;
    String vehicleCode;

    /**
     * Fills a style group from one entry of the response and records its label as group name.
     */
    static void parseStyleGroup(CarStyleSelectionFragment fragment, ItemCollection brandItem, JSONObject dataItem, int index) throws JSONException {
        // A null entry leaves brandItem empty and its groupNames slot null, since the callback
        // allocates a fresh array.
        if (dataItem != null) {
            brandItem.label = dataItem.has("classify") ? dataItem.getString("classify") : "";
            // A missing "count" gives 0; for example "count":"3" is parsed from its string form to
            // a total of 3.
            brandItem.total = dataItem.has("count") ? Integer.valueOf(dataItem.getString("count")).intValue() : 0;
            JSONArray styleList = null;
            if (dataItem.has("stylesItemList")) {
                styleList = dataItem.getJSONArray("stylesItemList");
            }
            // Items are filled only when the count is positive, so with "count":"0" the style list
            // is ignored even if it is present.
            if (styleList != null && brandItem.total > 0) {
                brandItem.items.clear();
                for (int j = 0; j < styleList.length(); j++) {
                    CarStyleItem styleItem = new CarStyleItem();
                    JSONObject styleObject = styleList.getJSONObject(j);
                    // Each style takes its group's "classify" label as its brandName, which the
                    // search later matches against.
                    String brandStr = brandItem.label;
                    // A null entry still adds a CarStyleItem, with none of its fields set from the
                    // response.
                    if (styleObject != null) {
                        styleItem.vehicleCode = styleObject.has("vehicleCode") ? styleObject.getString("vehicleCode") : "";
                        styleItem.styleName = styleObject.has("styleName") ? styleObject.getString("styleName") : "";
                        styleItem.logoUrl = styleObject.has("logoUrl") ? styleObject.getString("logoUrl") : "";
                        styleItem.brandName = brandStr;
                    }
                    brandItem.items.add(styleItem);
                }
            }
            fragment.groupNames[index] = brandItem.label;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Only the first back event is handled here; auto-repeat events from a held key pass to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishFragment();
            LogUtil.actionLogV2("P00147", "B002", null);
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.car_owner_brand_style_title);
    }

    @Override
    protected final void onSearchCleared() {
        // Clearing the search closes the fragment rather than restoring the list, and logs the
        // same action as the back key.
        finishFragment();
        LogUtil.actionLogV2("P00147", "B002", null);
    }

    @Override
    protected final void loadData() {
        // get intent bundle
        NodeFragmentBundle fragmentArguments = getNodeFragmentArguments();
        // Without a non-empty "brand_name" argument no request is sent and only a toast is shown.
        if (fragmentArguments != null && !TextUtils.isEmpty(fragmentArguments.getString("brand_name"))) {
            brandName = fragmentArguments.getString("brand_name");
            CarStyleParamWrapper requestWrapper = new CarStyleParamWrapper();
            Map<String, Object> postParams = new HashMap<>();
            // The whole request body is one JSON object stored under a null key.
            postParams.put(null, buildBrandParams(brandName));
            // The URL is the builder's base URL followed by "sign=", a fresh signature and the
            // wrapper's common parameters, so it is rebuilt for every request.
            final String url = URLBuilderFactory.build(requestWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + requestWrapper.getCommParam();
            // The response arrives in StyleListCallback, which fills styles and refreshes the
            // list.
            CC.post(new StyleListCallback(this), url, postParams);
            Logs.e("carowner", url);
        } else {
            // something went wrong...
            Logs.e("CarStyleSelectionFragment", "get brand name error bundle");
            ToastHelper.showToast("品牌不存在");
        }
    }

    @Override
    protected final void onSearchTextChanged(String searchText) {
        ArrayList<ItemCollection> aList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchText)) {
            ArrayList<CarStyleItem> items = new ArrayList<>();
            ArrayList<CarStyleItem> nameList = new ArrayList<>();
            ArrayList<CarStyleItem> brandList = new ArrayList<>();
            for (int i = 0; i < styles.size(); i++) {
                ItemCollection dataItem = styles.get(i);
                if (dataItem != null && dataItem.items != null && !dataItem.items.isEmpty()) {
                    for (int j = 0; j < dataItem.items.size(); j++) {
                        CarStyleItem styleItem = (CarStyleItem) dataItem.items.get(j);
                        if (styleItem != null && !TextUtils.isEmpty(styleItem.styleName)) {
                            // Matching looks only at first characters: the query's first character
                            // is compared unchanged with the upper-cased first letter of the
                            // brand, then with that of the style name. For example, query "B" puts
                            // an item of brand "bmw" in brandList, and an item of brand "Audi"
                            // named "B5" in nameList. Because of the else-if, an item lands in at
                            // most one list.
                            if (!TextUtils.isEmpty(styleItem.brandName) && styleItem.brandName.toUpperCase().charAt(0) == searchText.charAt(0)) {
                                brandList.add(styleItem);
                            } else if (styleItem.styleName.toUpperCase().charAt(0) == searchText.charAt(0)) {
                                nameList.add(styleItem);
                            }
                        } else {
                            // Scanning of a group stops at its first item without a style name;
                            // empty groups are skipped below.
                            break;
                        }
                    }
                } else {
                    continue;
                }
            }
            // Brand matches are listed before style-name matches in the single result group.
            items.addAll(brandList);
            items.addAll(nameList);
            aList = wrapAsGroup(items);
        } else {
            aList.addAll(styles); // reset the list
            Logs.d("CarStyleSelectionFragment", "mStyleList = " + styles);
        }

        // update data
        adapter.setData(aList, !TextUtils.isEmpty(searchText));
        adapter.notifyDataSetChanged();

        // expand everything!
        for (int p = 0; p < aList.size(); p++) {
            categoryListView.expandGroup(p);
        }
        categoryListView.setSelection(0);
    }

    /**
     * Puts all matches, in order, into one group with no label set; when nothing matches, the
     * result is one empty group.
     */
    private static ArrayList<ItemCollection> wrapAsGroup(ArrayList<CarStyleItem> items) {
        ArrayList<ItemCollection> result = new ArrayList<>();
        ItemCollection<CarStyleItem> vGroup = new ItemCollection<>();
        vGroup.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CarStyleItem cItem = items.get(i);
            vGroup.items.add(cItem);
        }
        result.add(vGroup);
        return result;
    }

    @Override
    protected final void bindChildView(int groupPosition, int childPosition, ArrayList<ItemCollection> mData, TextView labelView, ImageView logoView, View divider) {
        // The group's items are cast to CarStyleItem, so every group passed here must hold
        // CarStyleItem entries.
        ArrayList<CarStyleItem> items = (ArrayList<CarStyleItem>) mData.get(groupPosition).items;
        CarStyleItem item = items.get(childPosition);
        labelView.setText(item.styleName);

        // get correct logo
        if (TextUtils.isEmpty(item.logoUrl)) {
            logoView.setVisibility(View.GONE);
        } else {
            CC.bind(logoView, item.logoUrl);
        }

        // search for the last item in the group
        if (items != null && items.indexOf(item) >= items.size() - 1) {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onGroupClicked(int groupPosition, int childPosition) {
        // trigger jump
        CarStyleItem itemStyle = (CarStyleItem) adapter.brands.get(groupPosition).items.get(childPosition);
        Logs.d("CarStyleSelectionFragment", "jump to item " + itemStyle);
        // Items without a vehicleCode do nothing when clicked.
        if (itemStyle != null && !TextUtils.isEmpty(itemStyle.vehicleCode)) {
            // These fields must be set before the request, because buildBindParams reads
            // vehicleCode and the callbacks read all three.
            vehicleCode = itemStyle.vehicleCode;
            styleName = itemStyle.styleName;
            CarBindingParamWrapper requestWrapper = new CarBindingParamWrapper();
            Map<String, Object> postParams = new HashMap<>();
            postParams.put(null, buildBindParams());
            final String url = URLBuilderFactory.build(requestWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + requestWrapper.getCommParam();
            CC.post(new BindStyleCallback(this), url, postParams);
            Logs.e("carowner", url);
        }
    }

    private static JSONObject buildBrandParams(String searchTerm) {
        // ts is sent in seconds, while the sign is built from the same millisecond value; for
        // example, 12345 ms gives a ts of 12.
        final long time = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put("sign", RequestSigner.buildTinfoSign(time));
            params.put("ts", time / 1000);
            params.put("brandName", searchTerm);
            params.put("uid", RequestSigner.getCurrentUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private JSONObject buildBindParams() {
        JSONObject param = new JSONObject();
        // Same fields as buildBrandParams, plus the device token and the selected vehicleCode.
        final long t = Calendar.getInstance().getTimeInMillis();
        try {
            param.put("sign", RequestSigner.buildTinfoSign(t));
            param.put("ts", t / 1000);
            param.put("uid", RequestSigner.getCurrentUid());
            param.put("token", NetworkParam.getDeviceToken(getContext()));
            param.put("vehicleCode", vehicleCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    static class StyleListCallback implements Callback<JSONObject> {
        final CarStyleSelectionFragment fragment;

        StyleListCallback(CarStyleSelectionFragment carStyleSelectionFragment) {
            this.fragment = carStyleSelectionFragment;
        }

        @Override
        public void callback(JSONObject result) {
            Logs.e("carowner", "result:" + result);
            JSONArray dataList = CarInfoParser.getDataArray(result);
            // On a non-success status or a missing data array nothing changes and no message is
            // shown.
            if (CarInfoParser.errorType == CarInfoParser.ErrorType.SUCCESS && dataList != null) {
                if (dataList != null) {
                    try {
                        // Old groups are dropped and groupNames is resized to the response length
                        // before refilling; parseStyleGroup writes slot i for entry i.
                        this.fragment.styles.clear();
                        int size = dataList.length();
                        this.fragment.groupNames = new String[size];
                        for (int i = 0; i < size; i++) {
                            JSONObject dataItem = dataList.getJSONObject(i);
                            ItemCollection<CarStyleItem> brandItem = new ItemCollection<>();
                            CarStyleSelectionFragment.parseStyleGroup(this.fragment, brandItem, dataItem, i);
                            this.fragment.styles.add(brandItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after a JSON error, so the list shows any groups parsed before
                    // it.
                    Logs.e("carowner", this.fragment.styles.toString());
                    this.fragment.updateBrandList(this.fragment.styles);
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
        }
    }

    static class BindStyleCallback implements Callback<JSONObject> {
        final CarStyleSelectionFragment fragment;

        BindStyleCallback(CarStyleSelectionFragment carStyleSelectionFragment) {
            this.fragment = carStyleSelectionFragment;
        }

        @Override
        public void callback(JSONObject result) {
            Logs.e("carowner", "result: " + result);
            try {
                // getInt throws when "status" is missing or not numeric; that exception is caught
                // below and nothing else happens.
                int status = result.getInt("status");
                if (status == 0) {
                    // The save is handed to TaskManager.run before the result is set and the
                    // fragment is finished.
                    TaskManager.run(new SaveOwnerInfoTask(this.fragment));
                    NodeFragmentBundle arguments = new NodeFragmentBundle();
                    arguments.putString("brand_name", this.fragment.brandName);
                    arguments.putString("style_name", this.fragment.styleName);
                    arguments.putString("vehicle_code", this.fragment.vehicleCode);
                    // The caller receives brand_name, style_name and vehicle_code with an OK
                    // result.
                    this.fragment.setResult(NodeFragment.ResultType.OK, arguments);
                    this.fragment.finishFragment();
                    ToastHelper.showLongToast("车辆品牌已更新");
                    LogUtil.actionLogV2("P00147", "B001", null);
                    return;
                }
                // Any non-zero status goes to RequestSigner.handleErrorCode, and the fragment
                // stays open.
                RequestSigner.handleErrorCode(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
        }
    }

    /**
     * Copies the account uid, the brand name and the style name into the fragment's carOwnerInfo
     * and saves it through CarOwnerInfoManager; the style name is stored in imageUrl.
     */
    static final class SaveOwnerInfoTask implements Runnable {
        final CarStyleSelectionFragment fragment;

        SaveOwnerInfoTask(CarStyleSelectionFragment carStyleSelectionFragment) {
            this.fragment = carStyleSelectionFragment;
        }

        @Override
        public final void run() {
            this.fragment.carOwnerInfo.key = CC.getAccount().getUid();
            this.fragment.carOwnerInfo.title = this.fragment.brandName;
            this.fragment.carOwnerInfo.imageUrl = this.fragment.styleName;
            this.fragment.getContext();
            CarOwnerInfoManager.getInstance().saveCarOwnerInfo(this.fragment.carOwnerInfo);
            Logs.e("carowner", "uid = " + CC.getAccount().getUid() + ", brandStr = " + DateUtils.joinWithDash(this.fragment.brandName, this.fragment.styleName));
        }
    }
}
