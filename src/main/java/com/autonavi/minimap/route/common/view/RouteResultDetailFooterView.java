/*
 * Builds the bottom action bar of a route result detail page from the POI detail bottom bar
 * layout, hiding its comments entry and passing share, save and feedback taps to one
 * FooterListener. The listener is held through a WeakReference, so the bar does not keep it alive;
 * before setListener is called or after the listener is collected, taps do nothing. setSaved
 * switches the save label's text, colour and left icon between saved and unsaved looks, while
 * showFeedDot and hideFeedDot toggle the feed_double_red image.
 */
package com.autonavi.minimap.route.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.lang.ref.WeakReference;

/**
 * 路线结果详情页底部操作栏
 */
public class RouteResultDetailFooterView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private final TextView saveText;
    private WeakReference<FooterListener> listenerRef;
    private ImageView feedDoubleRedDot;

    public interface FooterListener {
        void onShare();

        void onSave();

        void onFeedback();
    }

    public RouteResultDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBaselineAligned(false);
        setBackgroundColor(getResources().getColor(R.color.color_funicon_poidetail_bg));
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // Inflates into this LinearLayout itself, so the ids looked up below resolve among its new
        // children.
        inflate(context, R.layout.poi_detail_bottom_bar, this);
        findViewById(R.id.comments).setVisibility(View.GONE);
        saveText = (TextView) findViewById(R.id.save);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_save).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);

    }

    /**
     * setBounds with the drawable's minimum size is needed because setCompoundDrawables, unlike
     * the WithIntrinsicBounds variant, draws nothing for a drawable whose bounds are empty.
     */
    public final void setSaved(boolean isSaved) {
        if (isSaved) {
            saveText.setText(R.string.v4_saved);
            saveText.setTextColor(getResources().getColor(R.color.color_poi_detail_check));
            Drawable drawable = context.getResources().getDrawable(R.drawable.funicon_poidetail_fav);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            saveText.setCompoundDrawables(drawable, null, null, null);
        } else {
            saveText.setText(R.string.v4_save);
            saveText.setTextColor(getResources().getColor(R.color.color_poi_detail));
            Drawable drawable = context.getResources().getDrawable(R.drawable.funicon_poidetail_fav_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            saveText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public final void showFeedDot() {
        // The dot is looked up again on every call rather than cached at construction.
        feedDoubleRedDot = (ImageView) findViewById(R.id.feed_double_red);
        feedDoubleRedDot.setVisibility(View.VISIBLE);
    }

    public final void hideFeedDot() {
        feedDoubleRedDot = (ImageView) findViewById(R.id.feed_double_red);
        feedDoubleRedDot.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the three layouts registered in the constructor send clicks here; any other id
        // matches no case.
        switch (v.getId()) {
            case R.id.layout_share:
                if (listenerRef != null) {
                    FooterListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onShare();
                    }
                }
                break;
            case R.id.layout_save:
                if (listenerRef != null) {
                    FooterListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSave();
                    }
                }
                break;
            case R.id.layout_feedback:
                if (listenerRef != null) {
                    FooterListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onFeedback();
                    }
                }
                break;
        }
    }

    /**
     * Each call replaces the earlier reference; passing null makes get() return null, so taps then
     * do nothing.
     */
    public final void setListener(FooterListener listener) {
        listenerRef = new WeakReference<FooterListener>(listener);
    }
}
