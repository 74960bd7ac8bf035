/*
 * Page for adding or editing the note on a saved route. onCreate reads the route item and its
 * store index from the fragment arguments. onViewCreated picks the title and prefills the field
 * depending on whether a note exists, and attaches a MaxTextWatcher with a limit of 20 that shows
 * its tips. On OK, the note is written into the item, the old entry at the saved index is removed,
 * the edited item is added and the store is saved, then an OK result is returned. The left title
 * button closes without saving.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.util.MaxTextWatcher;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.widget.ClearableEditText;

import unnamed.FavoriteManager;

public class AddRouteNoteFragment extends NodeFragment implements View.OnClickListener {
    private ClearableEditText routeNoteEditText;
    private TextView titleText;
    private RouteItem routeItem;
    private int selectedRouteIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 4 is SOFT_INPUT_STATE_VISIBLE, so the keyboard shows when the page opens.
        this.getActivity().getWindow().setSoftInputMode(4);
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        if(arguments != null) {
            this.routeItem = (RouteItem)arguments.getObject("routeItem");
            // This index locates the route's old copy in the route store when saving.
            this.selectedRouteIndex = arguments.getInt("selectedRouteIndex");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_route_note_add_fragment, (ViewGroup)null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView)view.findViewById(R.id.title_text_name);
        routeNoteEditText = (ClearableEditText)view.findViewById(R.id.edit_tag);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        MaxTextWatcher watcher = new MaxTextWatcher(routeNoteEditText, 20, new MaxTextWatcher.MaxCharCallBack() {
            @Override
            public void afterChangeText(String text) {
            }

            @Override
            public void showMaxTip(String tip) {
                CC.showTips(tip);
            }
        });
        // The field is filled before the watcher is added, so the prefilled note is not run
        // through it.
        routeNoteEditText.removeTextChangedListener(watcher);
        if(routeItem.routeNote != null && routeItem.routeNote.length() != 0) {
            titleText.setText(R.string.edit_one_route_tag_page_title);
            routeNoteEditText.setText((CharSequence)routeItem.routeNote);
            // Selecting the whole note lets the first keystroke replace it.
            routeNoteEditText.setSelection(0, routeItem.routeNote.length());
        } else {
            titleText.setText(R.string.add_one_route_tag_page_title);
            routeNoteEditText.setText("");
        }

        routeNoteEditText.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_ok) {
            ((InputMethodManager)this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.routeNoteEditText.getApplicationWindowToken(), 0);
            String note = this.routeNoteEditText.getText().toString();
            this.routeItem.routeNote = note;
            // The route is removed by its old index and then the edited item is added, so the
            // store keeps one copy. save persists both changes.
            FavoriteManager.getRouteStore(this.getActivity()).removeRoute(this.selectedRouteIndex);
            FavoriteManager.getRouteStore(this.getActivity()).addRoute(this.routeItem);
            FavoriteManager.getRouteStore(this.getActivity()).save();
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putInt("result", 0);
            this.setResult(ResultType.OK, bundle);
            this.finishFragment();
        } else if(id == R.id.title_btn_left) {
            this.finishFragment();
        }

    }
}
