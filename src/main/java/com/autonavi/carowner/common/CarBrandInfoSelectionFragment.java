package com.autonavi.carowner.common;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.model.CarInfoParser;
import com.autonavi.carowner.common.net.CarBrandParamWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BrandItem;
import unnamed.DateUtils;
import unnamed.ItemCollection;
import unnamed.RequestSigner;

/**
 * Brand picker. It loads brand groups from the server, filters them as the user types, opens style
 * selection for the tapped brand and returns the combined brand and style text to its caller.
 */
public class CarBrandInfoSelectionFragment extends CarInfoSelectionFragment {
    String brandListVersion;
    ArrayList<ItemCollection> brandGroups = new ArrayList<>();

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the first back press is consumed here; repeated key events and all other keys go to
        // the superclass.
        if (i != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(i, keyEvent);
        }
        finishFragment();
        LogUtil.actionLogV2("P00146", "B002", null);
        return true;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.car_owner_brand_brand_title);
    }

    @Override
    protected final void onSearchCleared() {
        finishFragment();
        LogUtil.actionLogV2("P00146", "B002", null);
    }

    @Override
    protected final void loadData() {
        CarBrandParamWrapper carBrandParamWrapper = new CarBrandParamWrapper();
        Map hashMap = new HashMap();
        // The JSON body is stored under a null key, so the map must allow null keys.
        hashMap.put(null, buildRequestBody());
        // The signature parameter is appended straight after the built URL, followed by the
        // wrapper's common parameters.
        String commParam = URLBuilderFactory.build(carBrandParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBrandParamWrapper.getCommParam();
        CC.post(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject obj) {
                JSONArray jSONArray;
                Logs.e("carowner", "result:" + obj);
                JSONObject data = CarInfoParser.getData(obj);
                // errorType is read from CarInfoParser statically right after getData; parsing
                // continues only on success and with a non-null data object.
                if (CarInfoParser.errorType == CarInfoParser.ErrorType.SUCCESS && data != null) {
                    try {
                        if (data.has("version")) {
                            brandListVersion = data.getString("version");
                        }
                        if (data.has("listBrandName")) {
                            JSONArray jSONArray2 = data.getJSONArray("listBrandName");
                            if (jSONArray2 != null) {
                                // Cleared before refilling so a second load does not duplicate
                                // groups.
                                brandGroups.clear();
                                int length = jSONArray2.length();
                                // Sized to the server's group count; the slot for a null group
                                // object stays null.
                                groupNames = new String[length];
                                for (int i = 0; i < length; i++) {
                                    JSONObject jSONObject = jSONArray2.getJSONObject(i);
                                    ItemCollection itemCollection = new ItemCollection();
                                    if (jSONObject != null) {
                                        String string;
                                        itemCollection.label = jSONObject.has("classify") ? jSONObject.getString("classify") : "";
                                        itemCollection.total = jSONObject.has("count") ? Integer.valueOf(jSONObject.getString("count")).intValue() : 0;
                                        if (jSONObject.has("brandItemList")) {
                                            jSONArray = jSONObject.getJSONArray("brandItemList");
                                        } else {
                                            jSONArray = null;
                                        }
                                        // Items are filled only when the list exists and count is
                                        // positive; a group with count 0 keeps no items even if
                                        // brandItemList has entries.
                                        if (!(jSONArray == null || itemCollection.total <= 0)) {
                                            itemCollection.items.clear();
                                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                                BrandItem brandItem = new BrandItem();
                                                JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                                                string = itemCollection.label;
                                                if (jSONObject2 != null) {
                                                    brandItem.name = jSONObject2.has("brandName") ? jSONObject2.getString("brandName") : "";
                                                    brandItem.logoUrl = jSONObject2.has("logoUrl") ? jSONObject2.getString("logoUrl") : "";
                                                    // Each brand carries its group label, which the
                                                    // search compares against.
                                                    brandItem.group = string;
                                                }
                                                // A null brand object still adds an empty BrandItem,
                                                // keeping positions aligned with the server list.
                                                itemCollection.items.add(brandItem);
                                            }
                                        }
                                        groupNames[i] = itemCollection.label;
                                    }
                                    // The group is added even when its JSON object is null, so
                                    // brandGroups indexes match groupNames.
                                    brandGroups.add(itemCollection);
                                }
                            } else {
                                return;
                            }
                        }
                        // This also runs when listBrandName is absent, using whatever brandGroups
                        // already held.
                        indexView.setup(getContext(), brandGroups, categoryListView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logs.e("carowner", brandListVersion);
                    Logs.e("carowner", brandGroups.toString());
                    // Reached even after a JSONException, so a partly filled list can be shown.
                    updateBrandList(brandGroups);
                }
            }

            @Override
            public void error(Throwable th, boolean z) {
                ToastHelper.showLongToast(getString(R.string.network_error_message));
            }
        }, commParam, hashMap);
        Logs.e("carowner", commParam);
    }

    /**
     * An empty query shows every group as loaded. Otherwise the result is one flat group of
     * matches.
     */
    @Override
    protected final synchronized void onSearchTextChanged(String str) {
        ArrayList arrayList;
        ArrayList arrayList2;
        ArrayList arrayList3 = new ArrayList();
        if (TextUtils.isEmpty(str)) {
            arrayList = arrayList3;
            arrayList3.addAll(this.brandGroups);
            Logs.d("CarBrandInfoSelectionFragment", "mBrandList = " + this.brandGroups);
        } else {
            ArrayList arrayList4 = new ArrayList();
            arrayList = new ArrayList();
            arrayList2 = new ArrayList();
            Iterator it = this.brandGroups.iterator();
            while (it.hasNext()) {
                ItemCollection itemCollection = (ItemCollection) it.next();
                // A null or empty group is skipped, and the scan goes on with later groups.
                if (itemCollection == null || itemCollection.items == null || itemCollection.items.isEmpty()) {
                    continue;
                }
                for (int i = 0; i < itemCollection.items.size(); i++) {
                    BrandItem brandItem = (BrandItem) itemCollection.items.get(i);
                    if (brandItem == null || TextUtils.isEmpty(brandItem.name)) {
                        break;
                    } else if (!TextUtils.isEmpty(brandItem.group) && brandItem.group.toUpperCase().charAt(0) == str.charAt(0)) {
                        arrayList4.add(brandItem);
                    } else if (brandItem.name.toUpperCase().charAt(0) == str.charAt(0)) {
                        arrayList2.add(brandItem);
                    }
                }
            }
            // brands whose group letter matches come before brands matched by name
            arrayList.addAll(arrayList4);
            arrayList.addAll(arrayList2);
            arrayList = wrapBrandList(arrayList);
        }
        // The flag tells the adapter it is showing search results rather than the full grouped
        // list.
        this.adapter.setData(arrayList, !TextUtils.isEmpty(str));
        this.adapter.notifyDataSetChanged();
        // Every group is expanded so its children show; in search mode this is the single wrapped
        // group.
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            this.categoryListView.expandGroup(i2);
        }
        this.categoryListView.setSelection(0);
    }

    @Override
    protected final void bindChildView(int i, int i2, ArrayList<ItemCollection> arrayList, TextView textView, ImageView imageView, View view) {
        ArrayList arrayList2 = (ArrayList) arrayList.get(i).items;
        BrandItem brandItem = (BrandItem) arrayList2.get(i2);
        textView.setText(brandItem.name);
        CC.bind(imageView, brandItem.logoUrl);
        // The given view is hidden for the last item of the group; 8 is View.GONE.
        if (arrayList2 != null && arrayList2.indexOf(brandItem) >= arrayList2.size() - 1) {
            view.setVisibility(8);
        }
    }

    @Override
    protected final void onGroupClicked(int i, int i2) {
        BrandItem brandItem = (BrandItem) this.adapter.brands.get(i).items.get(i2);
        Logs.d("CarBrandInfoSelectionFragment", "jump to item " + brandItem.name);
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("brand_name", brandItem.name);
        nodeFragmentBundle.putObject("carOwnerInfoObj", this.carOwnerInfo);
        // Request code 34 must match the check in onFragmentResult.
        startFragmentForResult(CarStyleSelectionFragment.class, nodeFragmentBundle, 34);
        LogUtil.actionLogV2("P00146", "B001", null);
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> cls, int i, NodeFragment.ResultType resultType, NodeFragmentBundle nodeFragmentBundle) {
        super.onFragmentResult(cls, i, resultType, nodeFragmentBundle);
        if (i == 34 && resultType == NodeFragment.ResultType.OK) {
            // A result is accepted only with a non-empty vehicle_code. The code is logged but not
            // passed on; only the brand and style text is returned.
            if (nodeFragmentBundle == null || TextUtils.isEmpty(nodeFragmentBundle.getString("vehicle_code"))) {
                Logs.e("CarBrandInfoSelectionFragment", "result error : " + nodeFragmentBundle);
                return;
            }
            String string = nodeFragmentBundle.getString("vehicle_code");
            String joinWithDash = DateUtils.joinWithDash(nodeFragmentBundle.getString("brand_name"), nodeFragmentBundle.getString("style_name"));
            Logs.d("CarBrandInfoSelectionFragment", "result: " + string);
            NodeFragmentBundle nodeFragmentBundle2 = new NodeFragmentBundle();
            nodeFragmentBundle2.putString("bundle_brand_string", joinWithDash);
            setResult(NodeFragment.ResultType.OK, nodeFragmentBundle2);
            finishFragment();
        }
    }

    // puts all search hits into one single group
    private static ArrayList<ItemCollection> wrapBrandList(ArrayList<BrandItem> arrayList) {
        ArrayList<ItemCollection> arrayList2 = new ArrayList<>();
        ItemCollection itemCollection = new ItemCollection<>();
        itemCollection.items = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            BrandItem brandItem = arrayList.get(i);
            itemCollection.items.add(brandItem);
        }
        arrayList2.add(itemCollection);
        return arrayList2;
    }

    private static JSONObject buildRequestBody() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            String buildTinfoSign = RequestSigner.buildTinfoSign(currentTimeMillis);
            // The same timestamp feeds the sign and ts, with ts in seconds. For example,
            // 1500000000123 ms gives 1500000000.
            long j = currentTimeMillis / 1000;
            // Defaults to "0.0" when no vehicle version is stored.
            String stringValue = new MapSharePreference(MapSharePreference.SharePreferenceName.CAR_OWNER).getStringValue(MapSharePreference.SharePreferenceKeyEnum.VEHICLE_VERSION, "0.0");
            String uid = RequestSigner.getCurrentUid();
            jSONObject.put("sign", buildTinfoSign);
            jSONObject.put("ts", j);
            jSONObject.put("vehicleVersion", stringValue);
            jSONObject.put("uid", uid);
            Logs.e("carowner", "body:" + jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
