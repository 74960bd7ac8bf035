/*
 * Implements SearchBarController as a results title bar with a back button, a search button
 * showing the keyword and a map/list switch, routing clicks by view id to the SearchBarListener.
 * The switch's tag holds its current mode (true means map), and setSwitchChecked updates the tag,
 * label and icon together. mapSwitchEnabled decides whether a click actually flips the switch.
 * show() sets the switch to GONE and reset() makes it VISIBLE, while hide() only stops clicks from
 * flipping it.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import unnamed.SearchBarController;
import unnamed.SearchBarListener;

public class SearchKeywordResultTitleView extends RelativeLayout implements View.OnClickListener, SearchBarController {
    private View backButton;
    public SearchBarListener listener;
    private boolean mapSwitchEnabled = true;
    private TextView mapSwitchButton;
    private View headerLayout;
    private Button searchButton;

    @Override
    public final void hide() {
        this.mapSwitchEnabled = false;
    }

    /** Lets clicks flip the switch again (hide stops them). */
    public final void setMapSwitchEnabled(boolean enabled) {
        this.mapSwitchEnabled = enabled;
    }

    @Override
    public final void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public SearchKeywordResultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.search_keyword_result_title_layout, this);
        this.backButton = findViewById(R.id.title_btn_left);
        this.searchButton = (Button) findViewById(R.id.btn_search);
        // 0 is View.VISIBLE.
        this.searchButton.setVisibility(0);
        this.mapSwitchButton = (TextView) findViewById(R.id.img_showmap);
        this.headerLayout = findViewById(R.id.header_main_layout);
        // The tag starts as map mode without calling setSwitchChecked, so the label and icon are
        // those defined in the layout until the first switch.
        this.mapSwitchButton.setTag(Boolean.valueOf(true));
        this.searchButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.mapSwitchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean requestedMapMode;
        boolean reportedMapMode = true;
        int id = v.getId();
        if (id == R.id.btn_search) {
            if (this.listener != null) {
                this.listener.onSearchClick();
            }
        } else if (id == R.id.img_showmap) {
            // The requested mode is the opposite of the tag, and a missing tag counts as a request
            // for map mode.
            if (v.getTag() != null) {
                if (((Boolean) v.getTag()).booleanValue()) {
                    requestedMapMode = false;
                } else {
                    requestedMapMode = true;
                }
            } else {
                requestedMapMode = true;
            }
            // When disabled, the switch is left unchanged and the listener receives the mode it
            // still shows. For example, with the tag true the request is false, reportedMapMode
            // stays true, and so true is reported.
            if (this.mapSwitchEnabled) {
                setSwitchChecked(requestedMapMode);
                reportedMapMode = requestedMapMode;
            } else if (requestedMapMode) {
                reportedMapMode = false;
            }
            if (this.listener != null) {
                this.listener.onSwitchClick(reportedMapMode);
            }
        } else if (id == R.id.title_btn_left && this.listener != null) {
            this.listener.onLeftButtonClick();
        }
    }

    @Override
    public final void setSwitchChecked(boolean isMapMode) {
        if (isMapMode) {
            this.mapSwitchButton.setTag(Boolean.valueOf(true));
            this.mapSwitchButton.setText(getContext().getString(R.string.map_btn_text));
            this.mapSwitchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ditu, 0, 0, 0);
            return;
        }
        this.mapSwitchButton.setTag(Boolean.valueOf(false));
        this.mapSwitchButton.setText(getContext().getString(R.string.list_btn_text));
        this.mapSwitchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liebiao, 0, 0, 0);
    }

    @Override
    public final void setText(String keyword) {
        this.searchButton.setText(keyword);
    }

    @Override
    public final String getText() {
        // Returns an empty string when the search button is absent.
        return this.searchButton != null ? this.searchButton.getText().toString() : "";
    }

    @Override
    public final void show() {
        if (this.mapSwitchButton != null) {
            this.mapSwitchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void reset() {
        if (this.mapSwitchButton != null) {
            this.mapSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides the title bar's loading indicator. */
    public final void setProgressVisible(boolean visible) {
        findViewById(R.id.progress_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setHeaderBackground(int resId) {
        this.headerLayout.setBackgroundResource(resId);
    }
}
