/*
 * Lists the subcategories of one POI category, and picking one starts a nearby POI search.
 * onViewCreated takes the title and the fallback search term from "category" and the rows from the
 * "categroies" array, and wraps the rows in CategoryAdapter. A click resolves the row through the
 * adapter, picks a search origin and hands the term to PoiSearcher. The left title button finishes
 * with CANCEL.
 */
package com.autonavi.map.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.PoiCategories;

public class SubCategoryListFragment extends SearchBaseFragment {
    TextView titleText;
    private ListView listView;
    CategoryAdapter categoryAdapter;
    String categoryName;
    private String firstLevelName;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the root's layout params come from the fragment container.
        View inflate = layoutInflater.inflate(R.layout.sub_category_list_dialog, null);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        // This placeholder title is replaced by the category name when arguments are present.
        this.titleText.setText("全部分类");
        view.findViewById(R.id.title_btn_right).setVisibility(4);
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                SubCategoryListFragment.this.setResult(NodeFragment.ResultType.CANCEL);
                SubCategoryListFragment.this.finishFragment();
            }
        });
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view2, int i, long j) {
                PoiCategories.Category category = (PoiCategories.Category) SubCategoryListFragment.this.categoryAdapter.getItem(i);
                // The latest known position is used when available; otherwise the search starts
                // from the current map center.
                GeoPoint latestPosition = CC.getLatestPosition(5) != null ? CC.getLatestPosition() : null;
                if (latestPosition == null) {
                    latestPosition = SubCategoryListFragment.this.getMapContainer().getMapView().getMapCenter();
                }
                String str = category.name;
                // An "all" entry searches by the parent category name instead
                if (category.name != null && category.name.contains("全部")) {
                    str = SubCategoryListFragment.this.categoryName;
                }
                new PoiSearcher(SubCategoryListFragment.this, str).searchNearby(null, latestPosition, 2);
            }
        });
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        // Without arguments no adapter is set, so the list stays empty and cannot be clicked.
        if (nodeFragmentArguments != null) {
            this.firstLevelName = nodeFragmentArguments.getString("firstlevelname");
            this.categoryName = nodeFragmentArguments.getString("category");
            this.titleText.setText(this.categoryName);
            // The key must match the spelling the caller uses, or the array comes back null and
            // the list stays empty.
            PoiCategories.Category[] categoryArr = (PoiCategories.Category[]) nodeFragmentArguments.getObject("categroies");
            if (categoryArr != null) {
                this.categoryAdapter = new CategoryAdapter(getContext(), categoryArr);
                this.listView.setAdapter(this.categoryAdapter);
            }
        }
    }

    /**
     * Adapts the category array to list rows; a null array gives zero rows.
     */
    final class CategoryAdapter extends BaseAdapter {
        private PoiCategories.Category[] categories;
        private Context context;

        public CategoryAdapter(Context context, PoiCategories.Category[] categoryArr) {
            this.context = context;
            this.categories = categoryArr;
        }

        @Override
        public final int getCount() {
            if (this.categories != null) {
                return this.categories.length;
            }
            return 0;
        }

        @Override
        public final Object getItem(int i) {
            if (this.categories != null) {
                // The index is not checked here; ListView only asks for positions below getCount.
                return this.categories[i];
            }
            return null;
        }

        @Override
        public final long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row view when one is passed in and inflates a new one only
            // otherwise.
            if (view == null) {
                view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.sub_category_list_dialog_list_item, null);
            }
            PoiCategories.Category category = (PoiCategories.Category) getItem(i);
            TextView textView = (TextView) view.findViewById(R.id.name);
            textView.setText(category.name);
            return view;
        }
    }
}
