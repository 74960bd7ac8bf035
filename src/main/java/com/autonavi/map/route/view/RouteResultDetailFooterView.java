package com.autonavi.map.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.minimap.custom.R;

/**
 * The older pages' detail footer: the newer footer (whose layouts both versions' pages share) with
 * the older pages' public listener.
 */
public class RouteResultDetailFooterView extends com.autonavi.minimap.route.common.view.RouteResultDetailFooterView
{

    public FooterActionListener listener;

    public RouteResultDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * These are callbacks for the three footer actions. Assign the public listener field to
     * receive them.
     */
    public interface FooterActionListener {
        void onShareClick();
        void onSaveClick();
        void onFeedbackClick();
    }

    
    @Override
    public void onClick(View v) {
        // A newer page's listener (setListener) hears the tap too; taps are ignored while no listener is set.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_share) {
            if(listener != null) {
                listener.onShareClick();
            }
        } else if (id == R.id.layout_save) {
            if(listener != null) {
                listener.onSaveClick();
            }
        } else if (id == R.id.layout_feedback) {
            if(listener != null) {
                listener.onFeedbackClick();
            }
        }
    }


}
