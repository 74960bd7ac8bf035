/*
 * Lists every tag name from FavoriteTagStore after reloading the store. Tapping a row returns its
 * position as the int "result" with OK and closes the screen. The new-tag button opens
 * NewTagFragment with request code 1. Any OK result rebuilds the list, so a newly created tag
 * appears.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

import unnamed.FavoriteTagStore;
import unnamed.TagCollection;
import unnamed.TagEditAdapter;

public class TagEditFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Request code used when opening NewTagFragment.
     */
    private final int newTagRequestCode = 1;
    public TagCollection tagCollection;
    TagEditAdapter adapter;
    ListView tagListView;
    /**
     * Tag names in collection order, so index i in this list names tagCollection entry i.
     */
    ArrayList<String> tagNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_tag_edit_fragment, container, false);
        ((TextView) v.findViewById(R.id.title_text_name)).setText(R.string.fav_tag_select_page_title);
        v.findViewById(R.id.title_btn_left).setOnClickListener(this);
        v.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        v.findViewById(R.id.new_tag).setOnClickListener(this);
        this.tagListView = (ListView) v.findViewById(R.id.tag_list);
        this.tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NodeFragmentBundle arg = new NodeFragmentBundle();
                // The position is an index into the tag collection, because tagNames is built in
                // collection order.
                arg.putInt("result", position);
                TagEditFragment.this.setResult(ResultType.OK, arg);
                TagEditFragment.this.finishFragment();
            }
        });
        loadTags();
        return v;
    }

    private void loadTags() {
        // Reloads the store before reading it, so tags saved by other screens are included.
        FavoriteTagStore.getInstance(getContext()).reload();
        this.tagCollection = FavoriteTagStore.getInstance(getContext()).tagCollection;
        // The list object is reused across reloads and only cleared, then refilled.
        if (this.tagNames == null) {
            this.tagNames = new ArrayList<>();
        } else {
            this.tagNames.clear();
        }
        int n = this.tagCollection.size();
        for (int i = 0; i < n; i++) {
            this.tagNames.add(this.tagCollection.get(i).getTag());
        }
        this.adapter = new TagEditAdapter(this, this.tagCollection, this.tagNames);
        this.tagListView.setAdapter(this.adapter);
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragmentClass, int requestCode, ResultType resultType, NodeFragmentBundle data) {
        // Any OK result reloads the list, whatever its request code.
        if (resultType == ResultType.OK) {
            loadTags();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.new_tag) {
            startFragmentForResult(NewTagFragment.class, 1);
        }
    }
}
