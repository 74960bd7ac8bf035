/*
 * Shows the favorite POIs as a checkable list for adding to a tag. Rows are pre-checked when a POI
 * already carries currentTag or is in selectedPois. Tapping a row or the select-all box changes
 * the PoiCheckItem flags. refreshSelectionState, or the select-all handler itself, then updates
 * the footer text, whether it can be clicked, and the select-all icon. On confirm with no
 * currentTag, the checked POIs are returned as "result". With a currentTag, every POI has that tag
 * added or removed and is synced. An EDIT_TAG caller then receives the newly tagged POIs, and
 * other callers receive selectedPois.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FavoriteManager;
import unnamed.FavoriteTagHelper;
import unnamed.FavoriteTagStore;
import unnamed.SyncTask;
import unnamed.Synchronizer;

public class PoiAddTagFragment extends NodeFragment implements View.OnClickListener {
    private ListView poiListView;
    PoiTagAdapter adapter;
    TextView finishText;
    LinearLayout okLayout;
    ImageView selectAllView;
    /**
     * True only while every row is checked; the select-all box flips it and refreshSelectionState
     * recomputes it.
     */
    boolean allSelected;
    /**
     * One entry per listed POI, in list order, so list positions index straight into it;
     * PoiTagAdapter renders it directly.
     */
    List<PoiCheckItem> checkItems = new ArrayList();
    private PageFrom fromPage;
    private String currentTag;
    /**
     * Filled only on the no-tag confirm path and returned as the result for callers other than
     * EDIT_TAG.
     */
    private ArrayList<POI> selectedPois = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        // NewTagFragment passes only fromPage, so currentTag is absent on that path and confirm
        // just returns the checked POIs.
        this.currentTag = arguments.getString("currentTag");
        this.fromPage = (PageFrom) arguments.getObject("fromPage");
        View v = inflater.inflate(R.layout.favorite_poi_add_to_tag_fragment, container, false);
        ((TextView) v.findViewById(R.id.title_text_name)).setText(R.string.add_fav_poi);
        v.findViewById(R.id.title_btn_left).setOnClickListener(this);
        v.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        this.finishText = (TextView) v.findViewById(R.id.btn_finish);
        this.okLayout = (LinearLayout) v.findViewById(R.id.okLayout);
        this.okLayout.setOnClickListener(this);
        this.selectAllView = (ImageView) v.findViewById(R.id.addAll);
        this.selectAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Select-all sets the footer directly rather than through refreshSelectionState:
                // on enables confirm, off disables it. Every row is then forced to the new value.
                PoiAddTagFragment.this.allSelected = !PoiAddTagFragment.this.allSelected;
                if (PoiAddTagFragment.this.allSelected) {
                    PoiAddTagFragment.this.finishText.setText(R.string.fav_finished);
                    PoiAddTagFragment.this.okLayout.setClickable(true);
                    PoiAddTagFragment.this.selectAllView.setImageResource(R.drawable.checkbox_on_directions);
                } else {
                    PoiAddTagFragment.this.finishText.setText(R.string.check_poi_to_be_added);
                    PoiAddTagFragment.this.okLayout.setClickable(false);
                    PoiAddTagFragment.this.selectAllView.setImageResource(R.drawable.checkbox_off_directions);
                }
                Iterator<PoiCheckItem> it = PoiAddTagFragment.this.checkItems.iterator();
                while (it.hasNext()) {
                    it.next().checked = PoiAddTagFragment.this.allSelected;
                }
                PoiAddTagFragment.this.adapter.notifyDataSetChanged();
            }
        });
        this.poiListView = (ListView) v.findViewById(R.id.poiList);
        this.poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (PoiAddTagFragment.this.checkItems != null) {
                    // The tapped row's flag is flipped, the list is redrawn, and the footer and
                    // select-all icon are then recomputed from all rows.
                    PoiAddTagFragment.this.checkItems.get(position).checked = !PoiAddTagFragment.this.checkItems.get(position).checked;
                    PoiAddTagFragment.this.adapter.notifyDataSetChanged();
                    PoiAddTagFragment.this.refreshSelectionState();
                }
            }
        });
        // The rows are rebuilt from scratch each time the view is created.
        this.checkItems.clear();
        boolean hasSelectedPois = this.selectedPois != null && this.selectedPois.size() > 0;
        // The list comes from the first entry of the store's tag collection, and the order of its
        // child POIs is the row order.
        List<POI> list = FavoriteTagStore.getInstance(getContext()).tagCollection.get(0).getChildPOIs();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            FavoritePOI favoritePOI = list.get(index).as(FavoritePOI.class);
            // There are three cases. A POI with no custom tags is checked only if it is in
            // selectedPois. A POI whose tags contain currentTag is always checked. Any other POI
            // is checked only if it is in selectedPois. For example, with currentTag "Work", a POI
            // tagged [Work, Home] starts checked.
            if (favoritePOI.getCustomTags() == null) {
                if (hasSelectedPois) {
                    POI poi = list.get(index);
                    if (this.selectedPois.contains(poi)) {
                        this.checkItems.add(new PoiCheckItem(poi, true));
                    } else {
                        this.checkItems.add(new PoiCheckItem(poi, false));
                    }
                } else {
                    this.checkItems.add(new PoiCheckItem(list.get(index), false));
                }
            } else if (favoritePOI.getCustomTags().contains(this.currentTag)) {
                this.checkItems.add(new PoiCheckItem(list.get(index), true));
            } else if (hasSelectedPois) {
                POI poi = list.get(index);
                if (this.selectedPois.contains(poi)) {
                    this.checkItems.add(new PoiCheckItem(poi, true));
                } else {
                    this.checkItems.add(new PoiCheckItem(poi, false));
                }
            } else {
                this.checkItems.add(new PoiCheckItem(list.get(index), false));
            }
        }
        this.adapter = new PoiTagAdapter();
        this.poiListView.setAdapter(this.adapter);
        // Confirm starts disabled; the refresh below enables it again if any row was pre-checked.
        this.okLayout.setClickable(false);
        refreshSelectionState();
        return v;
    }

    /**
     * Counts checked rows, for example 2 of 3. Confirm is enabled whenever at least one row is
     * checked. allSelected is true only when all rows are checked and there is at least one, so 3
     * of 3 gives true while 0 of 0 gives false with confirm disabled.
     */
    final void refreshSelectionState() {
        boolean allChecked = true;
        int allCount = this.checkItems.size();
        int checkedCount = 0;
        for (int index = 0; index < allCount; index++) {
            if (this.checkItems.get(index).checked) {
                checkedCount++;
            }
        }
        if (checkedCount != allCount || checkedCount == 0) {
            allChecked = false;
        }
        this.allSelected = allChecked;
        if (checkedCount > 0) {
            this.finishText.setText(R.string.fav_finished);
            this.okLayout.setClickable(true);
        } else {
            this.finishText.setText(R.string.check_poi_to_be_added);
            this.okLayout.setClickable(false);
        }
        if (this.allSelected) {
            this.selectAllView.setImageResource(R.drawable.checkbox_on_directions);
        } else {
            this.selectAllView.setImageResource(R.drawable.checkbox_off_directions);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            // Back finishes the screen without setting a result.
            this.currentTag = null;
            finishFragment();
        } else if (id == R.id.okLayout) {
            // selectedPois is rebuilt on every confirm, so nothing carries over from an earlier
            // one.
            this.selectedPois.clear();
            ArrayList arrayList = new ArrayList();
            if (TextUtils.isEmpty(this.currentTag)) {
                for (PoiCheckItem poiCheckItem : this.checkItems) {
                    if (poiCheckItem.checked) {
                        this.selectedPois.add(poiCheckItem.poi);
                    }
                }
            } else {
                arrayList.clear();
                for (PoiCheckItem poiCheckItem2 : this.checkItems) {
                    FavoritePOI favoritePOI = poiCheckItem2.poi.as(FavoritePOI.class);
                    if (poiCheckItem2.checked) {
                        // A checked POI gets the tag and joins arrayList for the batch sync below.
                        // An unchecked POI has the tag removed and is passed to the synchronizer
                        // on its own with addPoi.
                        FavoriteTagHelper.addTag(favoritePOI, this.currentTag);
                        poiCheckItem2.poi = favoritePOI;
                        arrayList.add(poiCheckItem2.poi);
                    } else {
                        FavoriteTagHelper.removeTag(favoritePOI, this.currentTag);
                        FavoriteManager.getSynchronizer(getActivity()).addPoi(favoritePOI);
                    }
                }
                // The tagged POIs are removed and added again, with a save after each step. A sync
                // task starts only if one is created.
                Synchronizer synchronizer = FavoriteManager.getSynchronizer(getContext());
                synchronizer.removePois(arrayList);
                synchronizer.save();
                synchronizer.addPois(arrayList);
                synchronizer.save();
                SyncTask syncTask = synchronizer.createSyncTask();
                if (syncTask != null) {
                    syncTask.start();
                }
                this.currentTag = null;
            }
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // An EDIT_TAG caller receives the POIs that now carry the tag. Other callers receive
            // selectedPois, which stays empty when currentTag was set.
            if (PageFrom.EDIT_TAG.equals(this.fromPage)) {
                bundle.putObject("result", arrayList);
                setResult(ResultType.OK, bundle);
                finishFragment();
                return;
            }
            bundle.putObject("result", this.selectedPois);
            setResult(ResultType.OK, bundle);
            finishFragment();
        }
    }

    /**
     * Pairs a POI with its checkbox state; the row position in checkItems identifies it.
     */
    static final class PoiCheckItem {
        POI poi;
        boolean checked;

        PoiCheckItem() {
        }

        PoiCheckItem(POI poi, boolean checked) {
            this.poi = poi;
            this.checked = checked;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static final class PoiViewHolder {
        TextView nameView;
        TextView addressView;
        ImageView checkView;
    }

    /**
     * Reads checkItems live, so notifyDataSetChanged after changing a flag redraws the new state.
     */
    final class PoiTagAdapter extends BaseAdapter {
        PoiTagAdapter() {
        }

        public final int getCount() {
            return PoiAddTagFragment.this.checkItems.size();
        }

        public final Object getItem(int position) {
            return PoiAddTagFragment.this.checkItems.get(position);
        }

        public final long getItemId(int position) {
            // The row position doubles as the id because rows have no other key.
            return (long) position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            PoiViewHolder poiViewHolder;
            View v;
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                PoiViewHolder newHolder = new PoiViewHolder();
                View newView = LayoutInflater.from(PoiAddTagFragment.this.getActivity()).inflate(R.layout.favorite_check_item, (ViewGroup) null);
                newHolder.nameView = (TextView) newView.findViewById(R.id.poiName);
                newHolder.addressView = (TextView) newView.findViewById(R.id.poiAddr);
                newHolder.checkView = (ImageView) newView.findViewById(R.id.selectPoi);
                newView.setTag(newHolder);
                poiViewHolder = newHolder;
                v = newView;
            } else {
                poiViewHolder = (PoiViewHolder) convertView.getTag();
                v = convertView;
            }
            POI poi = PoiAddTagFragment.this.checkItems.get(position).poi;
            poiViewHolder.nameView.setText(poi.getName());
            poiViewHolder.addressView.setText(poi.getAddr());
            // The checkbox image is set on every bind, so a recycled row never keeps the previous
            // row's state.
            if (PoiAddTagFragment.this.checkItems.get(position).checked) {
                poiViewHolder.checkView.setImageResource(R.drawable.checkbox_on_directions);
            } else {
                poiViewHolder.checkView.setImageResource(R.drawable.checkbox_off_directions);
            }
            return v;
        }
    }
}
