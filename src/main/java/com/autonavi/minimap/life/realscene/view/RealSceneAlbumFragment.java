/*
 * Shows the real-scene album layout as a node fragment. Right after its view is created it calls
 * finishFragment when it was started without node arguments. Back presses are answered with
 * TYPE_IGNORE.
 */
package com.autonavi.minimap.life.realscene.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

public class RealSceneAlbumFragment extends NodeFragment implements View.OnClickListener {
    private static boolean enabled = false;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element aren't
        // resolved against any container.
        View contentView = inflater.inflate(R.layout.real_scene_album_fragment, null);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle nodeFragmentBundle = getNodeFragmentArguments();
        // finishFragment is called here, but the method doesn't return early; it simply has
        // nothing more to do.
        if (nodeFragmentBundle == null) {
            finishFragment();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Returned for every back press, whatever the fragment's state.
        return ON_BACK_TYPE.TYPE_IGNORE;
    }
}
