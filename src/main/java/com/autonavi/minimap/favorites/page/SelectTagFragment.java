/*
 * Lets the user choose which tags apply to one POI passed in as "currentSelectedPoi". loadTags
 * builds a TagCheckItem for each tag in FavoriteManager's tag list, checked when the POI's custom
 * tags include that name. Confirm adds every checked tag and removes every unchecked one, then
 * passes the POI to the synchronizer. The add-tag button opens AddTagFragment with request code 1,
 * and an OK result rebuilds the list. When opened from POI_DETAIL_PAGE, both back and confirm
 * return OK.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.favorites.data.TagItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FavoriteManager;
import unnamed.FavoriteTagHelper;
import unnamed.FavoriteTagList;
import unnamed.TagCheckItem;
import unnamed.TagSelectAdapter;

public class SelectTagFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Request code for AddTagFragment; the constructor sets it to 1.
     */
    private final int addTagRequestCode;
    /**
     * One entry per known tag, in tag-list order; it is null until loadTags finds a tag list.
     */
    ArrayList<TagCheckItem> tagItems;
    TagSelectAdapter adapter;
    private boolean allSelected;
    private TextView noTagsView;
    private ListView tagListView;
    private LinearLayout okLayout;
    private ImageView selectAllView;
    private View addTagButton;
    private POI currentPoi;
    private PageFrom pageFrom;
    private GroupItem currentGroupItem;

    public SelectTagFragment() {
        this.addTagRequestCode = 1;
        this.allSelected = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        this.currentPoi = (POI) arguments.get("currentSelectedPoi");
        this.currentGroupItem = (GroupItem) arguments.get("currentGroupItem");
        this.pageFrom = (PageFrom) arguments.get("pageFrom");
        View v = inflater.inflate(R.layout.favorite_poi_tag_select_fragment, container, false);
        ((TextView) v.findViewById(R.id.title_text_name)).setText(R.string.select_tag_page_title);
        // The right button keeps its space but is hidden.
        v.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.title_btn_left).setOnClickListener(this);
        this.noTagsView = (TextView) v.findViewById(R.id.no_tags_tv);
        this.tagListView = (ListView) v.findViewById(R.id.tag_list);
        this.tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Flips the tapped tag, recomputes the select-all icon, then redraws the list.
                TagCheckItem tmp = SelectTagFragment.this.tagItems.get(position);
                if (tmp != null) {
                    tmp.checked = !tmp.checked;
                    SelectTagFragment.this.refreshSelectAllState();
                    SelectTagFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });
        this.selectAllView = (ImageView) v.findViewById(R.id.addAll);
        this.selectAllView.setOnClickListener(this);
        this.okLayout = (LinearLayout) v.findViewById(R.id.okLayout);
        this.okLayout.setOnClickListener(this);
        this.addTagButton = v.findViewById(R.id.btn_add_tag);
        this.addTagButton.setOnClickListener(this);
        loadTags();
        return v;
    }

    private void loadTags() {
        FavoriteTagList tagList = FavoriteManager.getTagList(getActivity());
        // When no tag list is available, tagItems keeps its previous value, which is null on first
        // load, so the empty-state text is shown.
        if (tagList != null) {
            List<TagItem> tags = tagList.tags;
            this.tagItems = new ArrayList<>();
            // currentPoi must be present here, because its custom tags decide which rows start
            // checked.
            ArrayList<String> customTags = this.currentPoi.as(FavoritePOI.class).getCustomTags();
            boolean isCustomTags = customTags != null && customTags.size() > 0;
            for (int index = 0; index < tags.size(); index++) {
                TagCheckItem tagCheckItem = new TagCheckItem(tags.get(index).getTag());
                if (isCustomTags) {
                    // Linear search of the POI's tags for this tag name. For example, with custom
                    // tags [Home, Work], the tag "Work" matches at index 1 and is checked.
                    int tagIndex = 0;
                    while (true) {
                        if (tagIndex >= customTags.size()) {
                            break;
                        } else if (customTags.get(tagIndex).equals(tags.get(index).getTag())) {
                            tagCheckItem.checked = true;
                            break;
                        } else {
                            tagIndex++;
                        }
                    }
                }
                this.tagItems.add(tagCheckItem);
            }
        }
        this.adapter = new TagSelectAdapter(getActivity(), this.tagItems);
        this.tagListView.setAdapter(this.adapter);
        if (this.tagItems == null || this.tagItems.size() == 0) {
            this.noTagsView.setVisibility(View.VISIBLE);
        } else {
            this.noTagsView.setVisibility(View.GONE);
        }
        refreshSelectAllState();
    }

    /**
     * Counts checked tags; the icon is on only when every tag is checked and there is at least
     * one. A null or empty list therefore always shows it off.
     */
    final void refreshSelectAllState() {
        boolean allChecked = true;
        int all = this.tagItems != null ? this.tagItems.size() : 0;
        int noSelected = 0;
        int index = 0;
        while (index < all) {
            noSelected = this.tagItems.get(index).checked ? noSelected + 1 : noSelected;
            index++;
        }
        if (noSelected != all || noSelected == 0) {
            allChecked = false;
        }
        this.allSelected = allChecked;
        if (this.allSelected) {
            this.selectAllView.setImageResource(R.drawable.checkbox_on_directions);
        } else {
            this.selectAllView.setImageResource(R.drawable.checkbox_off_directions);
        }
    }

    @Override
    public void onClick(View view) {
        int index = 0;
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            if (this.pageFrom == PageFrom.POI_DETAIL_PAGE) {
                setResult(ResultType.OK);
            }
            finishFragment();
        } else if (id == R.id.addAll) {
            // Turning select-all on with no tags leaves the icon as it was, but the flag and every
            // row are still updated.
            this.allSelected = !this.allSelected;
            if (this.allSelected) {
                if (this.tagItems.size() != 0) {
                    this.selectAllView.setImageResource(R.drawable.checkbox_on_directions);
                }
            } else {
                this.selectAllView.setImageResource(R.drawable.checkbox_off_directions);
            }
            Iterator<TagCheckItem> it = this.tagItems.iterator();
            while (it.hasNext()) {
                it.next().checked = this.allSelected;
            }
            this.adapter.notifyDataSetChanged();
        } else if (id == R.id.okLayout) {
            FavoritePOI favoriteItem = this.currentPoi.as(FavoritePOI.class);
            // Every tag is visited, so unchecking a tag removes it from the POI, not only from the
            // screen.
            while (index < this.tagItems.size()) {
                TagCheckItem tagCheckItem = this.tagItems.get(index);
                if (tagCheckItem.checked) {
                    FavoriteTagHelper.addTag(favoriteItem, tagCheckItem.tag);
                } else {
                    FavoriteTagHelper.removeTag(favoriteItem, tagCheckItem.tag);
                }
                index++;
            }
            // The POI is handed to the synchronizer once, after all of its tags have been changed.
            FavoriteManager.getSynchronizer(getActivity()).addPoi(this.currentPoi);
            if (this.pageFrom == PageFrom.POI_DETAIL_PAGE) {
                setResult(ResultType.OK);
            }
            finishFragment();
        } else if (id == R.id.btn_add_tag) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("currentGroupItem", this.currentGroupItem);
            bundle.putBoolean("isAddOneTag", true);
            // Request code 1 matches the check in onFragmentResult, which reloads the tags after a
            // new one is added.
            startFragmentForResult(AddTagFragment.class, bundle, 1);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragmentClass, int requestCode, ResultType resultType, NodeFragmentBundle data) {
        super.onFragmentResult(targetFragmentClass, requestCode, resultType, data);
        // Only an OK result for the add-tag request rebuilds the tag list.
        if (resultType == ResultType.OK && requestCode == 1) {
            loadTags();
        }
    }
}
