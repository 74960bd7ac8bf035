package com.autonavi.minimap.spotguide.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.spotguide.adapter.SpotDownloadListAdapter;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;

/** The voice packs that are downloaded or on their way; refreshed when a download ends. */
public class SpotDownloadedListFragment extends NodeFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        SpotDownloadManager.getInstance().setSpotDownloadedListFragment(this);
        freshData();
        return listView;
    }

    @Override
    public void onDestroyView() {
        SpotDownloadManager.getInstance().setSpotDownloadedListFragment(null);
        super.onDestroyView();
    }

    public void freshData() {
        if (listView != null) {
            listView.setAdapter(new SpotDownloadListAdapter(getContext(), SpotDownloadManager.getInstance().getExitList()));
        }
    }
}
