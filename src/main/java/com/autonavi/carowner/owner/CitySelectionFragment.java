/*
 * Lets the user pick a city from those the server supports and returns the choice to the caller
 * through the callback passed in the arguments. onViewCreated shows the current city from the
 * arguments, then requests the supported-city list with a progress dialog. The response fills the
 * shared cities list, which CityListAdapter reads directly. Tapping a row looks up the city's
 * coordinates by adcode and returns action, adcode, name, lon and lat as JSON, then closes the
 * fragment.
 */
package com.autonavi.carowner.owner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.carowner.owner.net.CarOwnerSupportedCitiesParam;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogHelper;

public class CitySelectionFragment extends NodeFragment {
    Callback<JSONObject> resultCallback;
    String action;

    ImageButton backButton;
    TextView currentCityView;

    CityEntry currentCity;
    ListView cityList;
    ProgressDlg progressDlg;
    /**
     * Filled only by the network callback and read by CityListAdapter. It starts empty, so the
     * list shows nothing until a non-empty response arrives.
     */
    LinkedList<CityEntry> cities = new LinkedList<CityEntry>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Logs.d("Debug", "onCreateView" + "#" + "Data in bundle is " + savedInstanceState.getInt("Date"));
        }
        return inflater.inflate(R.layout.car_owner_select_city_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments supply the caller's action, the current city's name and adcode, and the
        // callback that receives the selection.
        NodeFragmentBundle nodeFragmentBundle = getNodeFragmentArguments();
        String currentCityName = null;
        String currentCityAdcode = null;
        if (nodeFragmentBundle != null) {
            action = nodeFragmentBundle.getString("_action");
            currentCityName = nodeFragmentBundle.getString("cityName");
            currentCityAdcode = nodeFragmentBundle.getString("adcode");
            resultCallback = (Callback<JSONObject>) nodeFragmentBundle.getObject("callback");
            currentCity = new CityEntry(currentCityName, currentCityAdcode);
        }

        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        currentCityView = (TextView) view.findViewById(R.id.current_city_content);
        // The current city's adcode is kept as the view tag next to its name.
        if (currentCityName != null) {
            currentCityView.setText(currentCityName);
            currentCityView.setTag(currentCityAdcode);
        }

        cityList = (ListView) view.findViewById(R.id.city_list);

        progressDlg = new ProgressDlg(getActivity(), getString(R.string.loading), "");
        // The request carries only the tid value taken from NetworkParam.
        CarOwnerSupportedCitiesParam param = new CarOwnerSupportedCitiesParam();
        param.tid = NetworkParam.getTaobaoID();
        Callback.Cancelable cancelable = CC.get(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject jsonObject) {
                // The list is replaced only when "data" holds at least one city. An empty or
                // missing array keeps the earlier entries, and no adapter is set while the list is
                // empty.
                JSONArray jaCities = jsonObject.optJSONArray("data");
                if (jaCities != null && jaCities.length() > 0) {
                    cities.clear();
                    for (int i = 0; i < jaCities.length(); i++) {
                        JSONObject city = jaCities.optJSONObject(i);
                        Logs.d("Debug", city.optInt("adcode") + ":" + city.optString("name"));
                        cities.add(new CityEntry(city.optString("name"), city.optString("adcode")));
                    }
                }
                if (!cities.isEmpty()) {
                    cityList.setAdapter(new CityListAdapter());
                }
                DialogHelper.dismissProgress(progressDlg);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                Logs.d("Debug", "AOSSupportedCitiesParam callbackError is " + isCallbackError);
                ToastHelper.showLongToast(getString(R.string.network_error_message));
                DialogHelper.dismissProgress(progressDlg);
            }
        }, param);
        DialogHelper.bindProgress(progressDlg, this, cancelable);
    }

    final class CityEntry {

        String name;
        String adcode;

        public CityEntry(final String name, final String adcode) {
            this.name = name;
            this.adcode = adcode;
        }
    }

    final class CityListAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // Returns 0 when the list is null, so the ListView shows no rows.
            return cities != null ? cities.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return (cities != null && position < cities.size()) ? cities
                    .get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            // The item id is the adcode string read as a number, so "110000" gives id 110000.
            return Long.valueOf(cities.get(position).adcode);
        }

        @Override
        public final View getView(final int position, final View convertView,
                                  final ViewGroup parent) {
            ViewHolder viewHolder;
            View view = null;
            // Reuses recycled rows through the ViewHolder stored in the view tag, and inflates and
            // tags a new row only when none is passed in.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.car_owner_select_city_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) view.findViewById(R.id.title);
                viewHolder.dividerView = view.findViewById(R.id.city_dividing_line);
                view.setTag(viewHolder);
            }

            viewHolder.titleView.setText(cities.get(position).name);
            // The adcode is stored on the title view. The click handler reads it from the tag, not
            // from the position, so a recycled row reports the city it currently shows.
            viewHolder.titleView.setTag(String.valueOf(cities.get(position).adcode));
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the adcode to an AdCity through the app's adcode instance and
                    // builds a GeoPoint from the city's integer X and Y values. Its longitude and
                    // latitude go into the result. finishFragment runs only if every put succeeds.
                    long adcode = Long.valueOf(String.valueOf(v.getTag()));
                    AdCity adCity = AppManager.getInstance().getAdCodeInst().getAdCity(adcode);
                    GeoPoint geoPoint = new GeoPoint(Integer.valueOf(adCity.getCityX()).intValue(), Integer.valueOf(adCity.getCityY()).intValue());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("_action", action);
                        jsonObject.put("adcode", String.valueOf(adcode));
                        jsonObject.put("cityName", ((TextView) v).getText());
                        jsonObject.put("lon", geoPoint.getLongitude());
                        jsonObject.put("lat", geoPoint.getLatitude());
                        resultCallback.callback(jsonObject);
                        finishFragment();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The divider is reset to visible first because a recycled row may have been the last
            // row before. It is then hidden only on the final row.
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            if (cities != null && position == cities.size() - 1)
                viewHolder.dividerView.setVisibility(View.GONE);
            return view;
        }

        final class ViewHolder {
            TextView titleView;
            View dividerView;
        }
    }
}
