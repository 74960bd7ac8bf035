package com.autonavi.map.route.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public class RouteResultDetailFooterView extends LinearLayout implements android.view.View.OnClickListener
{

    private final TextView mSaveText;
    private Context mContext;
    public FooterActionListener listener;

    public RouteResultDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        setBaselineAligned(false);
        setBackgroundColor(getResources().getColor(R.color.color_funicon_poidetail_bg));
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This inflates with this view as root, so the bottom bar's children sit directly in this
        // vertical layout. The comments entry is always hidden.
        inflate(context, R.layout.poi_detail_bottom_bar, this);
        findViewById(R.id.comments).setVisibility(View.GONE);
        mSaveText = (TextView) findViewById(R.id.save);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_save).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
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

    
    /**
     * This keeps no saved flag of its own, so the display shows only what the last call passed.
     */
    public final void setSaved(boolean isSaved) {
        if (isSaved) {
            mSaveText.setText(R.string.v4_saved);
            mSaveText.setTextColor(getResources().getColor(R.color.color_poi_detail_check));
            Drawable savedDrawable = mContext.getResources().getDrawable(R.drawable.funicon_poidetail_fav);
            // setCompoundDrawables uses each drawable's bounds as they are, so each one is first
            // sized to its minimum width and height. Without this it would draw at zero size.
            savedDrawable.setBounds(0, 0, savedDrawable.getMinimumWidth(), savedDrawable.getMinimumHeight());
            mSaveText.setCompoundDrawables(savedDrawable, null, null, null);
        } else {
            mSaveText.setText(R.string.v4_save);
            mSaveText.setTextColor(getResources().getColor(R.color.color_poi_detail));
            Drawable unSavedDrawable = mContext.getResources().getDrawable(R.drawable.funicon_poidetail_fav_un);
            unSavedDrawable.setBounds(0, 0, unSavedDrawable.getMinimumWidth(), unSavedDrawable.getMinimumHeight());
            mSaveText.setCompoundDrawables(unSavedDrawable, null, null, null);
        }
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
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
