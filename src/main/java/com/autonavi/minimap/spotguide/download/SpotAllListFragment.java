package com.autonavi.minimap.spotguide.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.spotguide.adapter.SpotDownloadListAdapter;
import com.autonavi.minimap.spotguide.bean.SpotDownloadBean;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;

import java.util.ArrayList;

/** Every spot guide voice pack, grouped by city; the manager refreshes it when the server's list is in. */
public class SpotAllListFragment extends NodeFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        SpotDownloadManager.getInstance().updateControl(this);
        return listView;
    }

    public void freshData() {
        if (listView == null) {
            return;
        }
        ArrayList<SpotDownloadBean> all = new ArrayList<SpotDownloadBean>();
        for (ArrayList<SpotDownloadBean> city : SpotDownloadManager.getInstance().getGroupList()) {
            all.addAll(city);
        }
        listView.setAdapter(new SpotDownloadListAdapter(getContext(), all));
    }
}
