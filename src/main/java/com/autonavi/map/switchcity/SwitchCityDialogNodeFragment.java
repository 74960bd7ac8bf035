/*
 * A full-screen city picker dialog that shows every city from the adcode provider in groups keyed
 * by the first letter of its pinyin, led by a short group of frequent or popular cities, with an
 * index bar that follows the scroll position. onViewCreated reads the mode from the arguments,
 * calls buildCityList to gather cities and fill the hotCities and popularCities caches, and only
 * then builds CityListAdapter, whose constructor replaces provinceList with the non-empty groups.
 * The scroll listener, the child-click listener, the adapter and the index bar all read that same
 * provinceList by position. A pick may reorder the four stored frequent-city codes in
 * SharedPreferences, then is handed back as a result or, for the home map, opens DefaultFragment
 * centred on the city.
 */
package com.autonavi.map.switchcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdProvince;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Constant;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.DialogNodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.CityHistoryCookie;
import com.autonavi.minimap.widget.IndexView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import unnamed.CityComparator;
import unnamed.CinemaListHost;

public class SwitchCityDialogNodeFragment extends DialogNodeFragment implements CinemaListHost.Listener {
    public static final String TAG = SwitchCityDialogNodeFragment.class.getName();

    /**
     * Both keys are built from TAG plus a nested type's name; KEY_FROM_TYPE is written by
     * startForResult and read in onViewCreated.
     */
    public static final String KEY_FROM_TYPE = TAG + "." + CityFromType.class.getName();

    public static final String KEY_CALLBACK = TAG + "." + SwitchCityCallback.class.getName();

    /**
     * NORMAL fills the first group from the stored frequent codes, ORDER fills it from the fixed
     * popular list, renames it and skips saving picks, and TAOBAO adds nothing to it, so that
     * empty group is dropped from the list.
     */
    public enum CityFromType {CITY_FROM_NORMAL, CITY_FROM_TAOBAO, CITY_FROM_ORDER}

    /**
     * 构造器
     */
    public SwitchCityDialogNodeFragment() {
        // indexCount is passed to IndexView.setPageViewId together with 2.
        indexCount = 15;
        isReturnCity = false;
        hotCities = new ArrayList<AdCity>();
        popularCities = new ArrayList<AdCity>();
        cityFromType = CityFromType.CITY_FROM_NORMAL;
    }

    private ExpandableListView expandableListView;
    private CityListAdapter cityAdapter;
    /**
     * Six strings set on each child click, in order province, city, code, cx, cy, level, and sent
     * back as the "selectcity" extra.
     */
    String selectedCityInfo[] = null;
    final private int indexCount;
    /**
     * Group list shared by the adapter, index bar and listeners; the adapter constructor swaps in
     * a new list holding only non-empty groups, so every position refers to that filtered list.
     */
    ArrayList<AdProvince> provinceList = null;
    IndexView indexView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setDialogStyle(0, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_switch_city, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (provinceList != null) {
            provinceList.clear();
        }
        NodeFragmentBundle argumentsBundle = this.getNodeFragmentArguments();
        if (null != argumentsBundle) {
            // Without the key the mode stays CITY_FROM_NORMAL from the constructor.
            if (argumentsBundle.containsKey(KEY_FROM_TYPE)) {
                cityFromType = (CityFromType) argumentsBundle.getSerializable(KEY_FROM_TYPE);
            }
        }

        // Must run before the adapter is built, because the constructor copies hotCities or
        // popularCities into the first group.
        ArrayList<AdCity> cityList = buildCityList();
        cityAdapter = new CityListAdapter(cityList, getActivity());

        indexView = (IndexView) view.findViewById(R.id.index_view);
        indexView.setPageViewId(indexCount, 2);

        // 热门
        if (cityFromType == CityFromType.CITY_FROM_ORDER) {
            // In ORDER mode the first index entry is relabelled to match the first group's
            // shortened name used by the scroll listener.
            indexView.setIndexValue(0, "热");
            indexView.postInvalidate();
        }

        expandableListView = (ExpandableListView) view.findViewById(R.id.ex_city_list);
        expandableListView.setAdapter(cityAdapter);
        // Called after the adapter exists so the index bar gets the filtered provinceList, not the
        // one cleared above.
        indexView.init(getActivity(), provinceList, expandableListView);
        int provinceLength = provinceList.size();
        // Every group is expanded so the flat list is each header followed by all its children,
        // which is what onScroll counts on.
        for (int ii = 0; ii < provinceLength; ii++) {
            expandableListView.expandGroup(ii);
        }

        // 设置listview的滑动listener
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    String tempText = "";
                    // 查找第一个可见项所在的分组
                    int listsize = provinceList.size();
                    int childrencount = 0;
                    int childindex = 0;
                    // Each group takes its child count plus one header row; e.g. with groups of 4
                    // and 3 children, group 0 covers positions 0 to 4 and group 1 covers 5 to 8,
                    // so firstVisibleItem 6 stops the loop at index 1.
                    for (; childindex < listsize; childindex++) {
                        childrencount += provinceList.get(childindex).getCitiesList().size() + 1;
                        if (firstVisibleItem < childrencount)
                            break;
                    }
                    // A position past all counted rows falls back to the first group.
                    if (childindex >= listsize) {
                        childindex = 0;
                    }
                    tempText = provinceList.get(childindex).getName();

                    // The first group's full name is shortened to one character so it matches the
                    // index bar entry; letter groups already use their letter.
                    if (cityFromType == CityFromType.CITY_FROM_ORDER) {
                        if ("热门城市".equals(tempText)) {
                            tempText = "热";
                        }
                    } else {
                        if ("常用城市".equals(tempText)) {
                            tempText = "常";
                        }
                    }
                    indexView.setSelectChar(tempText);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });

        // listview的点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the list's default expand and collapse on header taps.
                return false;
            }
        });

        // 选中城市处理
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index the filtered provinceList, the same data
                // the adapter shows, so they select the tapped city.
                AdCity city = provinceList.get(groupPosition).getCitiesList().get(childPosition);
                if (city != null) {
                    selectedCityInfo = new String[]{city.getProvince(), city.getCity(), city.getCode(), city.getCx(), city.getCy(), city.getLevel()};
                    if (cityFromType != CityFromType.CITY_FROM_ORDER) {
                        // 将选中城市移到常用城市的首位并保存
                        String adCode = city.getAdCode();
                        SharedPreferences sharedPreferences = MapApplication.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        // Without a stored value the list starts from four default codes.
                        String[] codes = sharedPreferences.getString("hotcity", "110000,310000,440100,440300").split(",");
                        ArrayList<String> hotcityCodes = new ArrayList<String>(Arrays.asList(codes));
                        // A city already first changes nothing; otherwise it is removed from its
                        // slot, or the fourth code is dropped, so three codes stay before
                        // pushHotCity puts the pick in front. E.g. stored A,B,C,D: picking C gives
                        // A,B,D then C,A,B,D; picking E gives A,B,C then E,A,B,C.
                        if (hotcityCodes.indexOf(adCode) != 0) {
                            if (hotcityCodes.contains(adCode)) {
                                hotcityCodes.remove(adCode);
                            } else {
                                hotcityCodes.remove(3);
                            }
                            pushHotCity(adCode, hotcityCodes);
                            // Exactly four codes are joined back, keeping the stored list at four
                            // entries.
                            String newCodes = hotcityCodes.get(0) + "," + hotcityCodes.get(1) + "," + hotcityCodes.get(2) + "," + hotcityCodes.get(3);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("hotcity", newCodes);
                            // commit writes synchronously, so the new order is on disk before the
                            // dialog closes.
                            editor.commit();
                        }
                    }

                    // This branch returns the city's name, code, coordinates and adcode as
                    // separate extras instead of the selectedCityInfo array.
                    if (isReturnCity) {
                        Intent intent = new Intent();
                        intent.putExtra("select_city", city);
                        intent.putExtra("cityName", city.getCity());
                        intent.putExtra("cityCode", city.getCode());
                        intent.putExtra("x", city.getCx());
                        intent.putExtra("y", city.getCy());
                        intent.putExtra("adCode", city.getAdCode());
                        setResult(ResultType.OK, new NodeFragmentBundle(intent));
                        final SwitchCityCallback switchCityCallback = callback;
                        // With a callback set the dialog is dismissed, otherwise the fragment is
                        // finished.
                        if (null != switchCityCallback) {
                            new NodeFragmentBundle(intent);
                            dismissDialog(false);
                        } else {
                            finishFragment();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("select_city", city);
                        intent.putExtra("selectcity", selectedCityInfo);
                        setResult(ResultType.OK, new NodeFragmentBundle(intent));
                        if (cityFromType != CityFromType.CITY_FROM_ORDER) {
                            // Picks made in ORDER mode are not added to the city history.
                            new CityHistoryCookie(MapApplication.getApplication()).saveHistory(city.getCity());
                        }
                        // Opened for the home map: the pick moves the home map to the city.
                        NodeFragmentBundle args = getNodeFragmentArguments();
                        // cx, cy and level go through Integer.parseInt, which throws
                        // NumberFormatException if any of them is not an integer string.
                        if (args != null && args.getInt(Constant.SwitchCityNodeFragment.SWITCH_CITY_FOR) == Constant.SwitchCityNodeFragment.SWITCH_CITY_FOR_MAINMAP) {
                            NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putObject("key_map_center", new GeoPoint(Integer.parseInt(city.getCx()), Integer.parseInt(city.getCy())));
                            bundle.putInt("key_map_level", Integer.parseInt(city.getLevel()));
                            bundle.putString("key_area_name", city.getCity());
                            bundle.putString("key_action", "action_switch_city");
                            startFragment(DefaultFragment.class, bundle);
                            // Returns right after starting DefaultFragment, skipping the
                            // dismiss-or-finish step below.
                            return false;
                        }
                        final SwitchCityCallback switchCityCallback = callback;
                        if (null != switchCityCallback) {
                            new NodeFragmentBundle(intent);
                            dismissDialog(false);
                        } else {
                            finishFragment();
                        }
                    }
                }
                return false;
            }
        });

        // The button shows the cancel string and closes the picker the same way a pick does,
        // without setting a result.
        cleanHistoryButton = (Button) view.findViewById(R.id.clean_history);
        cleanHistoryButton.setText(getResources().getString(R.string.cancel));
        cleanHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SwitchCityCallback switchCityCallback = callback;
                if (null != switchCityCallback) {
                    dismissDialog(false);
                } else {
                    finishFragment();
                }
            }
        });
    }

    boolean isReturnCity = false;

    /**
     * Walks the provider's provinces in order and flattens all their cities into one list, filling
     * the hot-city slots and popularCities along the way. If anything throws, the cities gathered
     * so far are returned and hotCities keeps its earlier value.
     */
    private ArrayList<AdCity> buildCityList() {
        ArrayList<AdCity> allCities = new ArrayList<AdCity>();

        try {
            int citySum = 0;
            int provinceSum = 0;
            // 获取所有的城市
            ArrayList<AdProvince> provinceList = AppManager.getInstance().getAdCodeInst().getProvinceList();
            provinceSum = provinceList.size();
            // One slot per stored frequent code, filled by position, so the first group follows
            // the stored order rather than the province walk order.
            AdCity[] hotCity = new AdCity[4];
            popularCities.clear();
            for (int i = 0; i < provinceSum; i++) {
                ArrayList<AdCity> cityList = provinceList.get(i).getCitiesList();
                citySum = cityList.size();
                for (int j = 0; j < citySum; j++) {
                    AdCity province = cityList.get(j);
                    markHotCity(province, hotCity);
                    collectPopularCity(province);
                    allCities.add(province);
                }
            }
            // Slots whose code matched no city stay null; the child-click handler skips null
            // cities.
            hotCities = new ArrayList<AdCity>(Arrays.asList(hotCity));
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return allCities;
    }

    //缓存热门城市
    private ArrayList<AdCity> hotCities = null;
    private ArrayList<AdCity> popularCities;

    CityFromType cityFromType = CityFromType.CITY_FROM_NORMAL;
    private Button cleanHistoryButton;

    /**
     * Reads the stored codes again for every city and places the city in the slot whose index
     * matches its code's position in that list. Clearing hotCities here is harmless because
     * buildCityList reassigns it after the loop.
     */
    private void markHotCity(AdCity bCity, AdCity[] hotCity) {
        hotCities.clear();
        SharedPreferences sharedPreferences = MapApplication.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        String hotCitys = sharedPreferences.getString("hotcity", "110000,310000,440100,440300");
        String[] adCodes = hotCitys.split(",");

        for (int i = 0; i < adCodes.length; i++) {
            if (bCity.getAdCode().equals(adCodes[i])) {
                hotCity[i] = bCity;
            }
        }
    }

    // 将adcode放到首位，其后保留原列表的前三项
    static void pushHotCity(String adcode, ArrayList<String> hotcityCodes) {
        ArrayList<String> temp = new ArrayList<String>();
        temp.addAll(hotcityCodes);
        hotcityCodes.clear();
        hotcityCodes.add(0, adcode);
        for (int i = 0; i < 3; i++) {
            hotcityCodes.add(i + 1, temp.get(i));
        }
    }

    // 收集订单模式下"热门城市"分组中的城市
    private void collectPopularCity(AdCity adCity) {
        String[] adcodes = {"110000", "310000", "440100", "440300", "330100", "510100", "320100", "350100", "420100",
                "120000", "500000", "430100", "410100", "610100"};
        for (int i = 0; i < 14; i++) {
            if (adCity.getAdCode().equals(adcodes[i])) {
                popularCities.add(adCity);
            }
        }
    }

    /**
     * The constructor builds the group structure once; the getters then read provinceList by
     * position.
     */
    final class CityListAdapter extends BaseExpandableListAdapter {

        Context context;

        public CityListAdapter(ArrayList<AdCity> result, Context context) {
            this.context = context;
            if (provinceList != null) {
                provinceList.removeAll(provinceList);
            }
            provinceList = null;
            provinceList = new ArrayList<AdProvince>();
            // 23 labels: one leading group name plus 22 letters, with I, O, U and V absent.
            String tempText[] = new String[]{"常用城市", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
            if (cityFromType == CityFromType.CITY_FROM_ORDER) {
                tempText = new String[]{"热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
            }
            int tempindex = 0;
            for (String text : tempText) {
                if (tempindex < 23) {
                    AdProvince po = new AdProvince();
                    po.SetName(text);
                    provinceList.add(po);
                    tempindex++;
                }
            }
            // 热门
            if (cityFromType == CityFromType.CITY_FROM_NORMAL) {
                provinceList.get(0).getCitiesList().addAll(hotCities);
            } else if (cityFromType == CityFromType.CITY_FROM_ORDER) {
                provinceList.get(0).getCitiesList().addAll(popularCities);
            }

            int citysize = result.size();
            String temp = null;
            for (int index = 0; index < citysize; index++) {
                AdCity tempCity = result.get(index);
                String pinying = tempCity.getPinyin();

                if (pinying != null) {
                    // Only the first pinyin character decides the group; cities with null pinyin
                    // or a first letter not in the table are left out of the letter groups.
                    temp = pinying.substring(0, 1);
                    // Starts at 1, so no city is placed in the leading group by its letter.
                    for (int j = 1; j < 23; j++) {
                        String groupLetter = tempText[j];
                        if (groupLetter.equalsIgnoreCase(temp)) {
                            provinceList.get(j).getCitiesList().add(tempCity);
                            break;
                        }
                    }
                }
            }

            ArrayList<AdProvince> datas = new ArrayList<AdProvince>();
            // The leading group is kept only when non-empty and is not sorted, so it keeps the
            // stored or walk order.
            if (provinceList.get(0).getCitiesList().size() > 0) {
                datas.add(provinceList.get(0));
            }
            for (int i = 1; i < provinceList.size(); i++) {
                ArrayList<AdCity> temps = provinceList.get(i).getCitiesList();
                // Each letter group is sorted with CityComparator before empty groups are filtered
                // out.
                Collections.sort(temps, new CityComparator());

                if (temps.size() > 0) {
                    datas.add(provinceList.get(i));
                }
            }
            // Positions shift after filtering; e.g. if no city starts with E, position 5 is the F
            // group.
            provinceList = datas;
        }

        // 返回指定分组中的城市
        public Object getChild(int groupPosition, int childPosition) {
            return provinceList.get(groupPosition).getCitiesList().get(childPosition);
        }

        /**
         * Child ids are the child position, and group ids below are the group position, with
         * hasStableIds reporting true.
         */
        public long getChildId(int i, int j) {
            return j;
        }

        // 城市条目视图，分组最后一项隐藏分割线
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.switch_city_list_child_item, null);
            }
            TextView tv = (TextView) view.findViewById(R.id.name);
            view.findViewById(R.id.img_city_select);
            View divider = view.findViewById(R.id.view_switch_city_divider);
            divider.setVisibility(View.VISIBLE);
            try {
                ArrayList<AdCity> temp = provinceList.get(groupPosition).getCitiesList();
                AdCity po = temp.get(childPosition);
                tv.setText(po.getCity());
                // The divider is hidden on the group's last city; indexOf finds the first equal
                // entry, so it is compared against the last index.
                if (temp != null && temp.indexOf(po) >= temp.size() - 1) {
                    divider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return view;
        }

        // 返回分组中的城市数目
        public int getChildrenCount(int j) {
            return provinceList.get(j).getCitiesList().size();
        }

        // 返回第i个分组
        public Object getGroup(int i) {
            return provinceList.get(i);
        }

        // 取得分组的数量
        public int getGroupCount() {
            return provinceList.size();
        }

        // 取得分组的id
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 取得显示给定 groupPosition 的分组所使用的 View 对象。
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.switch_city_list_group_item, null);
            }
            String tempText = provinceList.get(groupPosition).getName();
            TextView tv = (TextView) view.findViewById(R.id.name);
            tv.setText(tempText);
            return view;
        }

        // 子节点均可选中
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public boolean hasStableIds() {
            return true;
        }
    }

    SwitchCityCallback callback;

    /**
     * Passes the mode under KEY_FROM_TYPE; the picked city comes back with ResultType.OK under the
     * given requestCode.
     */
    public static void startForResult(NodeFragment fragment, CityFromType cityFromType, int requestCode) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putSerializable(KEY_FROM_TYPE, cityFromType);

        fragment.startFragmentForResult(SwitchCityDialogNodeFragment.class, bundle, requestCode);
    }

    /**
     * When callback is non-null, closing uses dismissDialog(false) instead of finishFragment.
     */
    public interface SwitchCityCallback {

    }

}
