/*
 * Runs the screen for creating a new tag and, optionally, attaching favorite POIs to it. The user
 * types a name, which is capped at 12 characters, and can open PoiAddTagFragment with request code
 * 1 to pick POIs. The list that comes back replaces selectedPois and refreshes the count label. On
 * confirm, the trimmed name is checked, stored as a TagItem and saved. Then each selected POI is
 * tagged, the POIs are passed through the synchronizer, and the screen finishes with an OK result.
 * The soft keyboard is hidden after every click, whatever its outcome.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.util.MaxTextWatcher;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.TagItem;
import com.autonavi.minimap.widget.ClearableEditText;

import java.util.ArrayList;

import unnamed.FavoriteManager;
import unnamed.FavoriteTagHelper;
import unnamed.FavoriteTagStore;
import unnamed.KeyboardUtils;
import unnamed.SyncTask;
import unnamed.Synchronizer;

public class NewTagFragment extends NodeFragment implements View.OnClickListener {
    private ClearableEditText tagEdit;
    private TextView poiCountView;
    private MaxTextWatcher textWatcher;
    /**
     * POIs picked on PoiAddTagFragment; onFragmentResult fills this list and onClick reads it and
     * clears it.
     */
    private ArrayList<POI> selectedPois = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_new_tag_fragment, container, false);
        ((TextView) v.findViewById(R.id.title_text_name)).setText("新建标签");
        v.findViewById(R.id.title_btn_left).setOnClickListener(this);
        // This screen shows no right title button.
        v.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        v.findViewById(R.id.add_poi).setOnClickListener(this);
        v.findViewById(R.id.tag_ok).setOnClickListener(this);
        this.tagEdit = (ClearableEditText) v.findViewById(R.id.tagEdit);
        this.poiCountView = (TextView) v.findViewById(R.id.poinum);
        // tag names are limited to 12 characters
        this.textWatcher = new MaxTextWatcher(this.tagEdit, 12, new MaxTextWatcher.MaxCharCallBack() {

            @Override
            public final void showMaxTip(String tip) {
                CC.showTips(tip);
            }

            @Override
            public final void afterChangeText(String text) {
            }
        });
        this.tagEdit.removeTextChangedListener(this.textWatcher);
        this.tagEdit.addTextChangedListener(this.textWatcher);
        // Shows or hides the count label to match selectedPois, which is empty on first creation,
        // so the label starts hidden.
        updatePoiCount();
        return v;
    }

    /**
     * Shows the number of picked POIs in brackets, for example "(3)" for three POIs, and hides the
     * label when the list is empty.
     */
    private void updatePoiCount() {
        if (this.selectedPois.size() > 0) {
            this.poiCountView.setVisibility(View.VISIBLE);
            this.poiCountView.setText("(" + this.selectedPois.size() + ")");
            return;
        }
        this.poiCountView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        boolean canContinue = true;
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            // Leaving by the back button drops the typed name and the picked POIs, so nothing is
            // saved.
            this.tagEdit.setText("");
            this.selectedPois.clear();
            CC.closeTop();
        } else if (id == R.id.add_poi) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("fromPage", PageFrom.NEW_TAG);
            // Request code 1 is the one onFragmentResult accepts; fromPage NEW_TAG tells the
            // picker which screen opened it.
            startFragmentForResult(PoiAddTagFragment.class, bundle, 1);
        } else if (id == R.id.tag_ok) {
            String tagText = this.tagEdit.getText().toString();
            if (tagText == null || tagText.length() == 0) {
                canContinue = false;
                CC.showTips(getString(R.string.fav_custom_name_empty_tip));
            } else {
                // The trimmed name is used for every check and is also the stored tag, so "  Home
                // " is saved as "Home", while "   " fails the length check below with its own tip.
                String temp = tagText.trim();
                int tempLen = temp.length();
                if (tempLen == 0) {
                    canContinue = false;
                    CC.showTips(ResUtil.getString(getContext(), R.string.edit_one_tag_tip));
                } else if ("全部".equals(temp)) {
                    canContinue = false;
                    CC.showTips(getString(R.string.edit_system_default_tag_tip));
                } else if (FavoriteTagStore.getInstance(getActivity()).tagCollection.findTag(temp) != null) {
                    canContinue = false;
                    CC.showTips(getString(R.string.edit_duplicate_tag_tip));
                } else {
                    TagItem tagItem = new TagItem(temp);
                    FavoriteManager.getTagList(getActivity()).addTag(tagItem);
                    FavoriteManager.getTagList(getActivity()).save();
                }
            }
            // canContinue stays true only when the name passed every check and the tag was added.
            if (canContinue) {
                // The field is read and trimmed again, so POIs get the same name that was stored.
                String tagName = this.tagEdit.getText().toString().trim();
                if (this.selectedPois != null) {
                    for (int i = 0; i < this.selectedPois.size(); i++) {
                        POI poi = this.selectedPois.get(i);
                        if (poi != null) {
                            // Each non-null picked POI is viewed as a FavoritePOI and handed to
                            // FavoriteTagHelper together with the new name.
                            FavoriteTagHelper.addTag(poi.as(FavoritePOI.class), tagName);
                        }
                    }
                    Synchronizer synchronizer = FavoriteManager.getSynchronizer(getContext());
                    // The picked POIs are removed from the synchronizer and then added again, with
                    // a save after each step. A sync task runs only if createSyncTask returns one.
                    synchronizer.removePois(this.selectedPois);
                    synchronizer.save();
                    synchronizer.addPois(this.selectedPois);
                    synchronizer.save();
                    SyncTask syncTask = synchronizer.createSyncTask();
                    if (syncTask != null) {
                        syncTask.start();
                    }
                }
                this.tagEdit.setText("");
                this.selectedPois.clear();
                // The parent screen receives OK with no data after the fields are cleared.
                setResult(ResultType.OK);
                finishFragment();
            }
        }
        // Runs for every click, including a confirm that failed validation and showed a tip.
        if (this.tagEdit != null) {
            KeyboardUtils.hideKeyboard(CC.getApplication(), this.tagEdit);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragmentClass, int requestCode, ResultType resultType, NodeFragmentBundle data) {
        // Only OK results for request code 1, the POI picker, are used; any other result is
        // ignored.
        if (resultType == ResultType.OK && requestCode == 1) {
            // The returned list replaces the earlier selection instead of being merged with it.
            // Duplicates are dropped through contains, so [A, B, A] becomes [A, B]; a null list
            // leaves the selection unchanged.
            ArrayList<POI> list = (ArrayList) data.getObject("result");
            if (list != null) {
                this.selectedPois.clear();
                for (POI poi : list) {
                    if (!this.selectedPois.contains(poi)) {
                        this.selectedPois.add(poi);
                    }
                }
                updatePoiCount();
            }
        }
    }
}
