/*
 * Lets the user pick a start or end city by typing a keyword, for a screen that plans
 * along-the-way offline data. Each text change goes through SearchTextWatcher to searchCitys,
 * which filters the city categories passed in the fragment arguments into cityList.
 * SearchCityListAdapter renders cityList, and CityViewHolder forwards row taps to the listener set
 * in onViewCreated. That listener returns the chosen city through setResult under startCity or
 * endCity and closes the fragment, unless the city is the same instance as the other endpoint.
 * cityList and searchResults are shared by the search, the adapter and the click listener, and
 * searchCitys does nothing until onViewCreated has created the adapter and list.
 */
package com.autonavi.minimap.offline.offlinedata.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.common.widget.view.recyclerview.LinearLayoutManager;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.offlinedata.model.CategoryCitys;
import com.autonavi.minimap.offline.offlinedata.model.CityController;
import com.autonavi.minimap.offline.offlinedata.model.CityInfoInMemory;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlongWayCitySetFragment extends NodeFragment implements View.OnClickListener, LocationMode.LocationNone {
    /**
     * Argument key whose int value selects the mode: VALUE_SET_CITY_START (0) picks the start
     * city, and any other value picks the end city.
     */
    public static final String KEY_SET_CITY = "set_city";
    public static final String KEY_SET_CITY_END = "endCity";
    public static final String KEY_SET_CITY_START = "startCity";
    public static final int VALUE_SET_CITY_END = 1;
    public static final int VALUE_SET_CITY_START = 0;
    /**
     * The already chosen end city from the arguments, compared by reference when a start city is
     * picked.
     */
    private CityInfoInMemory endCity;
    private TextView mBackBt;
    private RecyclerView mCityList;
    private EditText mEtChoosePoint;
    /**
     * City groups from the "allcities" argument, walked by searchCitys; null or empty means no
     * keyword can match.
     */
    private List<CategoryCitys> mAllCategoryCities = null;
    private Button mRemoveBt;
    private TextView mTvNotCity;
    private SearchCityListAdapter searchCityListAdapter;
    /**
     * The already chosen start city from the arguments, compared by reference when an end city is
     * picked.
     */
    private CityInfoInMemory startCity;
    /**
     * Current matches in display order; the adapter's row count and row positions index straight
     * into it.
     */
    ArrayList<CityInfoInMemory> cityList = new ArrayList<>();
    /**
     * Matches keyed by adcode, cleared together with cityList; searchCitys skips a city when an
     * entry already exists under that city's id.
     */
    SparseArray<CityInfoInMemory> searchResults = new SparseArray<>();

    /**
     * Returns the city groups stored under "allcities", or null when the fragment has no
     * arguments.
     */
    public List<CategoryCitys> getmAllCategoryCities() {
        NodeFragmentBundle currentBundle = getNodeFragmentArguments();
        if (currentBundle != null) {
            return (List) currentBundle.getObject("allcities");
        }
        return null;
    }

    /**
     * Both values may be absent, leaving the fields null, so the same-city check never fires for
     * that side.
     */
    private void setStartCityAndEndCity(NodeFragmentBundle arguments) {
        this.startCity = (CityInfoInMemory) arguments.getObject(KEY_SET_CITY_START);
        this.endCity = (CityInfoInMemory) arguments.getObject(KEY_SET_CITY_END);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alongwaycityset, container, false);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mAllCategoryCities = getmAllCategoryCities();
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        setStartCityAndEndCity(arguments);
        // Read once here to choose the hint; the click listener reads the same key again from the
        // arguments at tap time.
        int setCity = arguments.getInt(KEY_SET_CITY);
        this.mEtChoosePoint = (EditText) view.findViewById(R.id.edit_choose_point);
        this.mBackBt = (TextView) view.findViewById(R.id.btn_search_back);
        this.mCityList = (RecyclerView) view.findViewById(R.id.rv_qurry_citylist);
        this.mRemoveBt = (Button) view.findViewById(R.id.remove_edit);
        this.mTvNotCity = (TextView) view.findViewById(R.id.tv_not_city);
        // Clearing the text also triggers the text watcher, so the search runs with an empty
        // keyword and the list is hidden.
        this.mRemoveBt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AlongWayCitySetFragment.this.mEtChoosePoint.setText("");
                AlongWayCitySetFragment.this.mRemoveBt.setVisibility(4);
            }
        });
        this.mBackBt.setOnClickListener(this);
        // Mode 0 asks for the departure city, and any other value asks for the destination city.
        if (setCity == 0) {
            this.mEtChoosePoint.setHint("请输入出发城市名称");
        } else {
            this.mEtChoosePoint.setHint("请输入目的地城市名称");
        }
        // Hide the soft keyboard and drop focus when the list scroll state changes
        this.mCityList.q = new RecyclerView.i() {
            public final void a(RecyclerView recyclerView, int position) {
                super.a(recyclerView, position);
                ((InputMethodManager)recyclerView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                View v = AlongWayCitySetFragment.this.getActivity().getCurrentFocus();
                if (v != null) {
                    v.clearFocus();
                }
            }
        };
        SearchTextWatcher listener = new SearchTextWatcher();
        this.mEtChoosePoint.addTextChangedListener(listener);
        this.searchCityListAdapter = new SearchCityListAdapter();
        this.searchCityListAdapter.itemClickListener = new CityItemClickListener() {
            public final void onItemClick(int position) {
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                // The mode is read as an Integer, so an argument bundle without KEY_SET_CITY would
                // fail when it is unboxed.
                Integer value = (Integer) AlongWayCitySetFragment.this.getNodeFragmentArguments().get(AlongWayCitySetFragment.KEY_SET_CITY);
                if (value.intValue() == 0) {
                    // In start mode a position outside cityList is ignored, which keeps a stale
                    // tap after the list has shrunk from throwing.
                    if (AlongWayCitySetFragment.this.cityList != null && position < AlongWayCitySetFragment.this.cityList.size()) {
                        nodeFragmentBundle.putObject(AlongWayCitySetFragment.KEY_SET_CITY_START, AlongWayCitySetFragment.this.cityList.get(position));
                        // Reference equality: picking the exact object already set as end city
                        // shows a toast and leaves the fragment open.
                        if (AlongWayCitySetFragment.this.endCity == AlongWayCitySetFragment.this.cityList.get(position)) {
                            ToastHelper.showToast("起点和终点不能设定相同");
                            return;
                        }
                        AlongWayCitySetFragment.this.setResult(null, nodeFragmentBundle);
                        AlongWayCitySetFragment.this.finishFragment();
                    }
                } else {
                    // In end mode the position is used without a bounds check, so it relies on
                    // cityList still holding that row.
                    nodeFragmentBundle.putObject(AlongWayCitySetFragment.KEY_SET_CITY_END, AlongWayCitySetFragment.this.cityList.get(position));
                    if (AlongWayCitySetFragment.this.startCity == AlongWayCitySetFragment.this.cityList.get(position)) {
                        ToastHelper.showToast("起点和终点不能设定相同");
                        return;
                    }
                    AlongWayCitySetFragment.this.setResult(null, nodeFragmentBundle);
                    AlongWayCitySetFragment.this.finishFragment();
                }
            }
        };
        RecyclerView recyclerView = this.mCityList;
        getContext();
        recyclerView.a(new LinearLayoutManager());
        this.mCityList.a(this.searchCityListAdapter);
        // Focus and the soft keyboard are requested so typing can start at once; scrolling the
        // list hides the keyboard again.
        this.mEtChoosePoint.requestFocus();
        ((InputMethodManager) PluginManager.getApplication().getSystemService("input_method")).showSoftInput(this.mEtChoosePoint, 0);
    }

    interface CityItemClickListener {
        void onItemClick(int i);
    }

    /**
     * Row holder that keeps the name view and passes its own position to the listener on each tap
     * of the whole row.
     */
    static final class CityViewHolder extends RecyclerView.r implements View.OnClickListener {
        TextView cityNameView;
        CityItemClickListener itemClickListener;

        public final void onClick(View v) {
            this.itemClickListener.onItemClick(getPosition());
        }

        public CityViewHolder(View itemView, CityItemClickListener listener) {
            super(itemView);
            this.cityNameView = (TextView) itemView.findViewById(R.id.tv_cityname);
            this.itemClickListener = listener;
            itemView.setOnClickListener(this);
        }
    }

    final class SearchTextWatcher implements TextWatcher {
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Toggles the remove button, then runs the search; searchCitys sets the button's
         * visibility again from the keyword, so its result is the one that stays.
         */
        public final void afterTextChanged(Editable s) {
            if (!AlongWayCitySetFragment.this.mEtChoosePoint.getText().equals("")) {
                AlongWayCitySetFragment.this.mRemoveBt.setVisibility(0);
            } else {
                AlongWayCitySetFragment.this.mRemoveBt.setVisibility(4);
            }
            if (s != null) {
                String editTextstr = s.toString();
                AlongWayCitySetFragment.this.searchCitys(editTextstr);
            }
        }
    }

    final class SearchCityListAdapter extends RecyclerView.a {
        CityItemClickListener itemClickListener;

        @Override
        public final RecyclerView.r onCreateViewHolder(ViewGroup arg13, int arg14) {

            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied against the list.
            View itemContainer = LayoutInflater.from(AlongWayCitySetFragment.this.getActivity()).inflate(R.layout.fragment_alongwayquery_item, null);

            CityViewHolder holder = new CityViewHolder(itemContainer, this.itemClickListener);
            holder.cityNameView = ((TextView) itemContainer.findViewById(R.id.tv_cityname));
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.r holder, int position) {
            ((CityViewHolder) holder).cityNameView.setText(AlongWayCitySetFragment.this.cityList.get(position).getCityName());
        }

        public int getItemCount() {
            return AlongWayCitySetFragment.this.cityList.size();
        }
    }

    /**
     * Rebuilds cityList from the keyword, then sets the visibility of the list, the no-city text
     * and the remove button. An empty keyword clears the results and hides the list. A keyword
     * with no match shows the no-city text instead of the list.
     */
    public void searchCitys(String keyWord) {
        if (this.searchCityListAdapter == null || this.mCityList == null) {
            return;
        }
        if (TextUtils.isEmpty(keyWord)) {
            this.cityList.clear();
            this.searchResults.clear();
            if (this.mRemoveBt != null) {
                this.mRemoveBt.setVisibility(4);
            }
        }
        if (!TextUtils.isEmpty(keyWord) && this.mAllCategoryCities != null && this.mAllCategoryCities.size() > 0) {
            // Lowercased with a fixed locale so pinyin comparisons do not depend on the device
            // language.
            String keyWordLower = keyWord.toLowerCase(Locale.US);
            if (this.mRemoveBt != null) {
                this.mRemoveBt.setVisibility(0);
            }
            // Earlier results are dropped before each new scan, so only matches for the current
            // keyword remain.
            if (this.cityList.size() > 0) {
                this.cityList.clear();
                this.searchResults.clear();
            }
            for (CategoryCitys allCategoryCity : this.mAllCategoryCities) {
                if (!(allCategoryCity == null || allCategoryCity.childCities == null || allCategoryCity.childCities.size() <= 0)) {
                    for (CityInfoInMemory subCity : allCategoryCity.childCities) {
                        // A city is considered only if it is non-null, its id is not 0, it is not
                        // a province-level entry, and searchResults has no entry under its id.
                        if (((this.searchResults == null || subCity == null || this.searchResults.get(Integer.parseInt(String.valueOf(subCity.getId()))) == null) && (subCity == null || subCity.getId().intValue() != 0)) && subCity != null && !CityController.isProvinceCity(subCity)) {
                            // A city matches if its pinyin address equals the keyword, or if its
                            // pinyin address, name or pinyin starts with it. For example "bei"
                            // matches pinyin "beijing" (index 0) but not "hebei" (index 2).
                            if (subCity.getPinyinAddress().equals(keyWordLower) || subCity.getPinyinAddress().indexOf(keyWordLower) == 0 || subCity.getCityName().indexOf(keyWordLower) == 0 || subCity.getPinyin().indexOf(keyWordLower) == 0) {
                                this.cityList.add(subCity);
                                this.searchResults.put(subCity.getAdcode(), subCity);
                            }
                        }
                    }
                }
            }
        }
        // Visibility codes are 0 visible, 4 invisible and 8 gone, so a keyword with no match shows
        // the no-city text and removes the list.
        if (!TextUtils.isEmpty(keyWord) && this.cityList.size() <= 0) {
            this.mTvNotCity.setVisibility(0);
            this.mCityList.setVisibility(8);
        } else {
            this.mTvNotCity.setVisibility(4);
            this.mCityList.setVisibility(0);
        }
        // Overrides the branch above for an empty keyword, so the list is gone even though the
        // no-city text stays hidden.
        if (TextUtils.isEmpty(keyWord)) {
            this.mCityList.setVisibility(8);
        }
        // Always called last so the adapter redraws from the rebuilt cityList, including after it
        // has been cleared.
        this.searchCityListAdapter.notifyDataSetChanged();
    }

    /**
     * The back button closes the fragment without setting a result, so the caller receives no
     * city.
     */
    public void onClick(View v) {
        if (v == this.mBackBt) {
            finishFragment();
        }
        if (v == this.mCityList) {
            finishFragment();
        }
    }
}
