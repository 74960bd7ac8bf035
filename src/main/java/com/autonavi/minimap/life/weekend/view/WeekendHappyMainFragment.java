/*
 * Weekend home page. It opens with an optional ad code, attaches itself as the CityTagView of a
 * CityTagPresenter, and asks the presenter to load the city and its tags with a main-thread
 * Handler. Results reach the screen through the CityTagView methods: setStatus and showError use
 * the status text, showCitySelection sets the city, and showTags fills the tag list. tags and the
 * adapter's rows are kept in the same order, so a tap opens WeekendHappyListByTagFragment for the
 * tag at that position, together with the current city code.
 */
package com.autonavi.minimap.life.weekend.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityInfo;
import unnamed.CityTagPresenter;
import unnamed.CityTagView;

/**
 * 周末去哪 (weekend home): the city, chosen from the ad code it is opened with, and the city's
 * article tags; a tag opens its articles.
 */
public class WeekendHappyMainFragment extends NodeFragment implements CityTagView {
    private final CityTagPresenter presenter = new CityTagPresenter();
    private final List<TagItem> tags = new ArrayList<TagItem>();
    private ArrayAdapter<String> adapter;
    private TextView cityView;
    private TextView statusView;
    /**
     * Starts as the argument's ad code, or null, and is replaced by the code that
     * showCitySelection receives. Taps use the latest value.
     */
    private String cityCode;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weekend_happy_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        cityCode = args == null ? null : args.getString("WeekendHappyMainFragmentAdCode");
        // An empty code becomes null, so the presenter gets null rather than "" when no city was
        // given.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = null;
        }
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        cityView = (TextView) view.findViewById(R.id.weekend_city);
        statusView = (TextView) view.findViewById(R.id.weekend_status);
        ListView list = (ListView) view.findViewById(R.id.weekend_tag_list);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Relies on showTags filling tags and the adapter in the same order.
                TagItem tag = tags.get(position);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("WeekendHappyListByTagTagName", tag.getName());
                bundle.putString("WeekendHappyListByTagTagId", tag.getId());
                // A null code or "-1" is passed on as an empty string, and the list page sends
                // that as its ad code.
                bundle.putString("WeekendHappyListByTagAdCode", cityCode == null || "-1".equals(cityCode) ? "" : cityCode);
                startFragment(WeekendHappyListByTagFragment.class, bundle);
            }
        });
        // The view is attached before the load, so the results have a view to go to.
        presenter.attachView(this);
        // The loading status is shown before the request starts.
        setStatus(View.VISIBLE);
        presenter.loadCityAndTags(cityCode, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void setStatus(int visibility) {
        // Every call writes the loading text, whatever the visibility. Showing the status again
        // therefore replaces an earlier error message.
        if (statusView != null) {
            statusView.setText(R.string.weekend_list_loading);
            statusView.setVisibility(visibility);
        }
    }

    @Override
    public void showError(String message) {
        if (statusView != null) {
            statusView.setText(message);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCitySelection(String code, List<CityInfo> cities, List<CityInfo> districts) {
        // code must not be null. It is stored before the search, so later taps use it even if no
        // city matches. Each city in cities whose ad code equals code writes its name into
        // cityView. When none matches, the old text stays.
        cityCode = code;
        for (CityInfo city : cities) {
            if (code.equals(city.getAdcode()) && cityView != null) {
                cityView.setText(city.getName());
            }
        }
    }

    @Override
    public void showDistricts(List<CityInfo> districts) {
    }

    /**
     * tags is replaced even if the adapter is missing. When the adapter exists, it is rebuilt from
     * the same items in the same order.
     */
    @Override
    public void showTags(List<TagItem> items) {
        tags.clear();
        tags.addAll(items);
        if (adapter != null) {
            adapter.clear();
            for (TagItem tag : items) {
                adapter.add(tag.getName());
            }
        }
    }

    @Override
    public void showSelectedTags(List<TagItem> items, String code, String tagId) {
    }
}
