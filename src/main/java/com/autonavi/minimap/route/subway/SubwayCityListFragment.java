/*
 * Shows the subway city list from the subwaylist_names string array and acts on a tap in one of
 * two ways, chosen by the actionType argument. Each entry is split at "#". The part before it is
 * the visible name, and the part after the last "#" is the city code. In NEED_TO_SUBWAY mode a tap
 * fills the amap-subway-init web store and replaces this screen with SubwayWebViewFragment. In
 * SELECT_CITY_CALLBACK mode it hands the code back as a result under RESULT_KEY_ADCODE and closes,
 * and the adapter reads the shared cityNames field for its rows.
 */
package com.autonavi.minimap.route.subway;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.H5WebStroageProxy;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

import proguard.annotation.KeepPublicClassMembers;

/**
 * 地铁城市界面
 *
 */
@KeepPublicClassMembers
public class SubwayCityListFragment extends NodeFragment {
    /**
     * Created in onViewCreated; it reads cityNames from this outer instance, as the item click
     * handler does.
     */
    private SubwayListAdapter adapter;

    /**
     * 地铁列表名称
     */
    private String[] cityNames = new String[0];
    /**
     * Bundle key read in onCreate. SubwayWebViewFragment and SubwayControllerImpl write the
     * literal "actionType" rather than this constant, so the two must stay equal.
     */
    public static final String KEY_ACTION_TYPE_STRING = "actionType";
    /**
     * Default used when no argument is given; onCreate also resets to this when the bundle yields
     * null.
     */
    private ActionType actionType = ActionType.NEED_TO_SUBWAY;
    /**
     * Key under which SELECT_CITY_CALLBACK returns the chosen code;
     * SubwayWebViewFragment.onFragmentResult reads it with this same constant.
     */
    public static final String RESULT_KEY_ADCODE = "SubwayCityListFragment.adCode";

    public enum ActionType {
        /**
         * 选择城市返回界面
         */
        SELECT_CITY_CALLBACK,
        /**
         * 需要打开地铁网页
         */
        NEED_TO_SUBWAY
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        // The cast expects the caller to have stored an ActionType under this key; a null result
        // is replaced just below.
        actionType = (ActionType) bundle.getObject(KEY_ACTION_TYPE_STRING);
        if (null == actionType) {
            actionType = ActionType.NEED_TO_SUBWAY;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_subway_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A cancel result carries no bundle, so a caller waiting in SELECT_CITY_CALLBACK
                // mode gets no code.
                setResult(NodeFragment.ResultType.CANCEL);
                finishFragment();
            }
        });
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.city_choose);
        // INVISIBLE hides the right button but keeps its space, so the title layout does not
        // shift.
        view.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        adapter = new SubwayListAdapter();
        ListView listView = (ListView) view.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        // The adapter was attached while cityNames was still the empty array, so getCount returned
        // 0. notifyDataSetChanged makes the list query again and draw one row per entry.
        cityNames = getResources().getStringArray(R.array.subwaylist_names);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cityNames directly, since getItemId returns the array index and
                // no header rows are added.
                final String str = cityNames[position];
                // The title stops at the first "#" and the code starts after the last one, so an
                // entry "A#B#C" gives title "A" and code "C". An entry without "#" throws here,
                // because indexOf returns -1.
                final String title = str.substring(0, str.indexOf("#"));
                final String cityCode = str.substring(str.lastIndexOf("#") + 1);
                switch (actionType) {
                case NEED_TO_SUBWAY:
                    boolean isLatestCity = false;
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    String lnglat = null;
                    // With no position, lnglat stays null and isLatestCity stays false, so the
                    // page gets the city code alone.
                    GeoPoint position2 = CC.getLatestPosition(5);
                    if (position2 != null) {
                        lnglat = position2.getLongitude() + "," + position2.getLatitude();
                        String addressCode = String.valueOf(CC.Ext.getLocator().getAddressCode(position2.x, position2.y));
                        if (!TextUtils.isEmpty(addressCode)) {
                            // The current coordinate is passed to the page only when the located
                            // address code equals the tapped code.
                            if (addressCode.contentEquals(cityCode)) {
                                isLatestCity = true;
                            }
                        }
                    }
                    bundle.putString("title", title);
                    // Both branches set the same url and write city into the just-cleared
                    // amap-subway-init store; only this branch adds lnglat.
                    if (isLatestCity == true) {
                        bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl());
                        H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                        mWebStroage.clear("amap-subway-init");
                        mWebStroage.setItem("amap-subway-init", "city", cityCode);
                        mWebStroage.setItem("amap-subway-init", "lnglat", lnglat);

                    } else { // 不是定位城市，存缓存adcode
                        bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl());
                        H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                        mWebStroage.clear("amap-subway-init");
                        mWebStroage.setItem("amap-subway-init", "city", cityCode);
                    }
                    bundle.putBoolean("use_web_title", false);
                    bundle.putBoolean("show_bottom_bar", false);
                    bundle.putBoolean("show_loading_anim", false);
                    bundle.putBoolean("support_zoom", true);
                    // SubwayWebViewFragment reads showRightBtnForOther and rightBtnName to show
                    // and label its right button.
                    bundle.putBoolean("showRightBtnForOther", true);
                    // The web page's right button opens the city picker only when its label equals
                    // subway_city_switch. With any other label it runs the page's own action or
                    // reloads instead.
                    bundle.putString("rightBtnName", CC.getApplication().getString(R.string.subway_city_switch));
                    replaceFragment(SubwayWebViewFragment.class, bundle);

                    break;
                case SELECT_CITY_CALLBACK:
                    NodeFragmentBundle bundle2 = new NodeFragmentBundle();
                    // Only the code is returned; the receiver looks the title up again in the same
                    // string array.
                    bundle2.putString(RESULT_KEY_ADCODE, cityCode);
                    setResult(ResultType.OK, bundle2);
                    finishFragment();
                    break;
                default:
                    // 不会到这个case
                    break;
                }
            }
        });
    }

    /* ------------地铁城市列表适配器部分---------- */
    final class SubwayListAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // Zero until onViewCreated loads the array.
            return cityNames.length;
        }

        @Override
        public final Object getItem(int position) {
            return cityNames[position];
        }

        @Override
        public final long getItemId(int position) {
            // The row id is the array index, which matches the position the click handler uses.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The row shows everything before the last "#", so "A#B#C" displays "A#B", while a tap
            // passes "A" as the title.
            View view = convertView;
            // A recycled row from the ListView is reused, and a layout is inflated only for new
            // rows.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_subwaylist_list, parent, false);
            }

            ((TextView) view.findViewById(R.id.textView1)).setText(cityNames[position].substring(0, cityNames[position]
                    .lastIndexOf("#")));
            return view;
        }
    }
}
