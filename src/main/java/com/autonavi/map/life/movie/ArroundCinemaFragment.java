/*
 * Hosts an AroundCinemaView in cinema-list mode and keeps it supplied with the fragment arguments.
 * The view is built in onCreateView, initialised in onViewCreated and then given the current
 * arguments. Each bundle delivered later through onNewNodeFragmentBundle is pushed to it again
 * through updateView.
 */
package com.autonavi.map.life.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.movie.view.AroundCinemaView;

import unnamed.CinemaListHost;

public class ArroundCinemaFragment extends NodeFragment implements CinemaListHost.CinemaViewCallback{
    private AroundCinemaView cinemaView;
    @Override
    public View onCreateView(LayoutInflater layoutInflater,@Nullable ViewGroup viewGroup,@Nullable Bundle bundle) {
        cinemaView=new AroundCinemaView(this, getContext(), "SHOW_CINEMA_LIST_VIEW");
        return cinemaView.getContentView();
    }

    @Override
    public void onViewCreated(View view,Bundle bundle) {
        super.onViewCreated(view,bundle);
        cinemaView.initView();
        updateView();
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle param) {
        super.onNewNodeFragmentBundle(param);
        updateView();
    }

    private void updateView(){
        // Skips the update until onCreateView has created the view.
        if (cinemaView!=null) {
            cinemaView.updateArguments(getNodeFragmentArguments());
        }
    }
}
