/*
 * Shows a dialog holding one image, chosen by the integer "type" argument, and closes on any
 * touch, or on a tap on the frame or the image. Type 0 and type 1 each select their own drawable.
 */
package com.autonavi.carowner.owner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.minimap.custom.R;

public class DueDateSettingsFragment extends DialogFragment  {

    LinearLayout frameLayout;
    ImageView contentImage;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The dialog is finished before the event is passed to the superclass, so every touch
        // closes it.
        finishFragment();
        return super.onTouch(v,event);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_owner_due_date, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing "type" argument defaults to 0.
        int i = getNodeFragmentArguments().getInt("type", 0);
        frameLayout = (LinearLayout)view.findViewById(R.id.frame);
        contentImage = (ImageView)view.findViewById(R.id.content);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishFragment();
            }
        });
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishFragment();
            }
        });
        switch (i){
            case 0:
                contentImage.setImageResource(R.drawable.car_car_licence_negative);
                break;
            case 1:
                contentImage.setImageResource(R.drawable.car_driving_licence);
                break;
            // Any other type leaves the ImageView with whatever the layout set.
            default:
                break;
        }
    }
}
