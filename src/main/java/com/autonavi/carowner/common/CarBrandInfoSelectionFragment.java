/*
 * Lets the user pick a car brand from a grouped list that is fetched from the server, filter that
 * list by first letter, and pass the chosen brand on to a style screen. loadData posts a signed
 * request built by buildRequestBody, and its callback rebuilds brandGroups and groupNames before
 * handing the groups to the index view and updateBrandList. onSearchTextChanged rebuilds what the
 * adapter shows from brandGroups: all groups for an empty query, otherwise one group of hits made
 * by wrapBrandList. Tapping a brand starts CarStyleSelectionFragment with request code 34, and
 * onFragmentResult turns its OK result into a joined brand string that is returned before this
 * screen finishes.
 */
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

public class CarBrandInfoSelectionFragment extends CarInfoSelectionFragment {
    /**
     * Set from the response's "version" field on a successful load; the shown code only logs it.
     */
    String brandListVersion;
    /**
     * One ItemCollection per group of the last parsed response, in response order, so index i
     * matches groupNames[i]; searches read from it and never change it.
     */
    ArrayList<ItemCollection> brandGroups = new ArrayList<>();

    /**
     * Only the first press of back (repeat count 0) closes the screen and logs the action; other
     * keys and auto-repeated back presses go to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        finishFragment();
        LogUtil.actionLogV2("P00146", "B002", null);
        return true;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.car_owner_brand_brand_title);
    }

    /**
     * Clearing the search closes the screen and logs the same action codes as the back key.
     */
    @Override
    protected final void onSearchCleared() {
        finishFragment();
        LogUtil.actionLogV2("P00146", "B002", null);
    }

    /**
     * Sends the brand-list request; all list state is changed later, inside the callback.
     */
    @Override
    protected final void loadData() {
        CarBrandParamWrapper carBrandParamWrapper = new CarBrandParamWrapper();
        Map params = new HashMap();
        // The whole JSON body is the only entry, stored under a null key rather than a named form
        // field.
        params.put(null, buildRequestBody());
        // The URL is the builder's base URL followed directly by "sign=", the signature and the
        // wrapper's common parameters, joined with no separator added here.
        String url = URLBuilderFactory.build(carBrandParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBrandParamWrapper.getCommParam();
        CC.post(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                JSONArray brandList;
                Logs.e("carowner", "result:" + result);
                JSONObject data = CarInfoParser.getData(result);
                // A non-success errorType or null data drops the response silently, so the screen
                // keeps whatever groups it had before.
                if (CarInfoParser.errorType == CarInfoParser.ErrorType.SUCCESS && data != null) {
                    try {
                        if (data.has("version")) {
                            brandListVersion = data.getString("version");
                        }
                        if (data.has("listBrandName")) {
                            JSONArray groupList = data.getJSONArray("listBrandName");
                            if (groupList != null) {
                                // Clearing first keeps a repeated load from adding duplicate
                                // groups; groupNames is then re-created with one slot per group.
                                brandGroups.clear();
                                int length = groupList.length();
                                groupNames = new String[length];
                                for (int i = 0; i < length; i++) {
                                    JSONObject groupObject = groupList.getJSONObject(i);
                                    ItemCollection itemCollection = new ItemCollection();
                                    if (groupObject != null) {
                                        String groupLabel;
                                        itemCollection.label = groupObject.has("classify") ? groupObject.getString("classify") : "";
                                        // A missing count gives 0. Items are read only when total
                                        // is positive, so a group with count "0" but three brands
                                        // stays empty.
                                        itemCollection.total = groupObject.has("count") ? Integer.valueOf(groupObject.getString("count")).intValue() : 0;
                                        if (groupObject.has("brandItemList")) {
                                            brandList = groupObject.getJSONArray("brandItemList");
                                        } else {
                                            brandList = null;
                                        }
                                        if (!(brandList == null || itemCollection.total <= 0)) {
                                            itemCollection.items.clear();
                                            for (int j = 0; j < brandList.length(); j++) {
                                                BrandItem brandItem = new BrandItem();
                                                JSONObject brandObject = brandList.getJSONObject(j);
                                                // Each brand keeps its group label, and the search
                                                // later matches on that label's first letter.
                                                groupLabel = itemCollection.label;
                                                if (brandObject != null) {
                                                    brandItem.name = brandObject.has("brandName") ? brandObject.getString("brandName") : "";
                                                    brandItem.logoUrl = brandObject.has("logoUrl") ? brandObject.getString("logoUrl") : "";
                                                    brandItem.group = groupLabel;
                                                }
                                                itemCollection.items.add(brandItem);
                                            }
                                        }
                                        groupNames[i] = itemCollection.label;
                                    }
                                    // One collection is added per array entry, which keeps
                                    // brandGroups and groupNames aligned by index.
                                    brandGroups.add(itemCollection);
                                }
                            } else {
                                return;
                            }
                        }
                        // When "listBrandName" is absent, this still runs with the groups from the
                        // previous load.
                        indexView.setup(getContext(), brandGroups, categoryListView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logs.e("carowner", brandListVersion);
                    Logs.e("carowner", brandGroups.toString());
                    updateBrandList(brandGroups);
                }
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {
                // A network failure only shows a toast; the list on screen is left unchanged.
                ToastHelper.showLongToast(getString(R.string.network_error_message));
            }
        }, url, params);
        Logs.e("carowner", url);
    }

    /**
     * Matching uses only the first character of the query, compared as given against the
     * upper-cased first letter of the group or the name. So "B" matches group "B", while "b" never
     * equals an upper-cased letter.
     */
    @Override
    protected final synchronized void onSearchTextChanged(String query) {
        ArrayList displayed;
        ArrayList nameMatches;
        ArrayList allGroups = new ArrayList();
        if (TextUtils.isEmpty(query)) {
            // The adapter gets a copy of brandGroups rather than the field itself.
            displayed = allGroups;
            allGroups.addAll(this.brandGroups);
            Logs.d("CarBrandInfoSelectionFragment", "mBrandList = " + this.brandGroups);
        } else {
            ArrayList groupMatches = new ArrayList();
            displayed = new ArrayList();
            nameMatches = new ArrayList();
            Iterator it = this.brandGroups.iterator();
            while (it.hasNext()) {
                ItemCollection itemCollection = (ItemCollection) it.next();
                // A null or empty group is skipped, and the scan goes on with later groups.
                if (itemCollection == null || itemCollection.items == null || itemCollection.items.isEmpty()) {
                    continue;
                }
                for (int i = 0; i < itemCollection.items.size(); i++) {
                    BrandItem brandItem = (BrandItem) itemCollection.items.get(i);
                    // A null or nameless brand ends the scan of its group, so the brands after it
                    // in that group are not checked.
                    if (brandItem == null || TextUtils.isEmpty(brandItem.name)) {
                        break;
                    } else if (!TextUtils.isEmpty(brandItem.group) && brandItem.group.toUpperCase().charAt(0) == query.charAt(0)) {
                        groupMatches.add(brandItem);
                    } else if (brandItem.name.toUpperCase().charAt(0) == query.charAt(0)) {
                        nameMatches.add(brandItem);
                    }
                }
            }
            // brands whose group letter matches come before brands matched by name
            displayed.addAll(groupMatches);
            displayed.addAll(nameMatches);
            // Wrapping means a search result always shows exactly one group, even when it has no
            // hits.
            displayed = wrapBrandList(displayed);
        }
        // The second argument is true only while a query is active.
        this.adapter.setData(displayed, !TextUtils.isEmpty(query));
        this.adapter.notifyDataSetChanged();
        // Every shown group is expanded so its brands are visible, then the list scrolls back to
        // the top.
        for (int g = 0; g < displayed.size(); g++) {
            this.categoryListView.expandGroup(g);
        }
        this.categoryListView.setSelection(0);
    }

    @Override
    protected final void bindChildView(int groupPosition, int childPosition, ArrayList<ItemCollection> groups, TextView labelView, ImageView logoView, View divider) {
        // Items come from the groups passed in, which can be the filtered single group during a
        // search.
        ArrayList items = (ArrayList) groups.get(groupPosition).items;
        BrandItem brandItem = (BrandItem) items.get(childPosition);
        labelView.setText(brandItem.name);
        CC.bind(logoView, brandItem.logoUrl);
        // The given divider is hidden for the last item of the group; 8 is View.GONE.
        if (items != null && items.indexOf(brandItem) >= items.size() - 1) {
            divider.setVisibility(8);
        }
    }

    @Override
    protected final void onGroupClicked(int groupPosition, int childPosition) {
        // Positions are looked up in the adapter's current groups, so during a search they refer
        // to the single group of hits.
        BrandItem brandItem = (BrandItem) this.adapter.brands.get(groupPosition).items.get(childPosition);
        Logs.d("CarBrandInfoSelectionFragment", "jump to item " + brandItem.name);
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("brand_name", brandItem.name);
        nodeFragmentBundle.putObject("carOwnerInfoObj", this.carOwnerInfo);
        // Request code 34 is the one onFragmentResult checks for.
        startFragmentForResult(CarStyleSelectionFragment.class, nodeFragmentBundle, 34);
        LogUtil.actionLogV2("P00146", "B001", null);
    }

    /**
     * Only an OK result for request 34 is handled. A missing vehicle_code is logged and leaves
     * this screen open.
     */
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> cls, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle nodeFragmentBundle) {
        super.onFragmentResult(cls, requestCode, resultType, nodeFragmentBundle);
        if (requestCode == 34 && resultType == NodeFragment.ResultType.OK) {
            if (nodeFragmentBundle == null || TextUtils.isEmpty(nodeFragmentBundle.getString("vehicle_code"))) {
                Logs.e("CarBrandInfoSelectionFragment", "result error : " + nodeFragmentBundle);
                return;
            }
            String vehicleCode = nodeFragmentBundle.getString("vehicle_code");
            // The returned text is the brand name and the style name joined by joinWithDash;
            // vehicleCode is only logged.
            String brandText = DateUtils.joinWithDash(nodeFragmentBundle.getString("brand_name"), nodeFragmentBundle.getString("style_name"));
            Logs.d("CarBrandInfoSelectionFragment", "result: " + vehicleCode);
            NodeFragmentBundle result = new NodeFragmentBundle();
            result.putString("bundle_brand_string", brandText);
            setResult(NodeFragment.ResultType.OK, result);
            finishFragment();
        }
    }

    // puts all search hits into one single group
    private static ArrayList<ItemCollection> wrapBrandList(ArrayList<BrandItem> items) {
        // The wrapper group gets no label, and its items keep the order of the hits list.
        ArrayList<ItemCollection> result = new ArrayList<>();
        ItemCollection group = new ItemCollection<>();
        group.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BrandItem brandItem = items.get(i);
            group.items.add(brandItem);
        }
        result.add(group);
        return result;
    }

    /**
     * ts is the same instant as the one passed to the signer, in seconds. vehicleVersion falls
     * back to "0.0" when the preference is unset. Any exception is printed, and the body is
     * returned with only the fields put before the failure.
     */
    private static JSONObject buildRequestBody() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        try {
            String sign = RequestSigner.buildTinfoSign(currentTimeMillis);
            long ts = currentTimeMillis / 1000;
            String vehicleVersion = new MapSharePreference(MapSharePreference.SharePreferenceName.CAR_OWNER).getStringValue(MapSharePreference.SharePreferenceKeyEnum.VEHICLE_VERSION, "0.0");
            String uid = RequestSigner.getCurrentUid();
            body.put("sign", sign);
            body.put("ts", ts);
            body.put("vehicleVersion", vehicleVersion);
            body.put("uid", uid);
            Logs.e("carowner", "body:" + body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }
}
