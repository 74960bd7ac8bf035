/*
 * Shows a report's saved screenshot full screen. The view is one black-backed ImageView, filled
 * from the file path passed in the node arguments under imagePathKey, and a tap anywhere closes
 * the top page through CC.closeTop.
 */
package com.autonavi.navi.reporterror;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/** The screenshot of a report over the whole screen; a tap closes it. */
public class ReportErrorPicFullScreenFragment extends NodeFragment {
    /**
     * The key is prefixed with the class name, so callers must put the path under this exact
     * constant for it to be found.
     */
    public static final String imagePathKey = ReportErrorPicFullScreenFragment.class.getName() + ".imagePath";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole picture to fit and keeps its aspect ratio, with black
        // filling the rest.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null && arguments.containsKey(imagePathKey)) {
            // decodeFile returns null for a missing or undecodable file, which leaves the view
            // plain black.
            image.setImageBitmap(BitmapFactory.decodeFile(arguments.getString(imagePathKey)));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CC.closeTop();
            }
        });
        return image;
    }
}
