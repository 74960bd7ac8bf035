/*
 * Mirrors a DBanner visibility callback onto the header's banner and its divider line, posting the
 * change to the banner's queue so both views switch together on the UI thread.
 */
package com.autonavi.minimap.life.widget;

import android.view.View;

import com.autonavi.minimap.util.banner.DBanner;

public final class BannerVisibilityListener implements DBanner.OnVisibilityChangeListener {

    /**
     * Header whose banner and bannerLine are toggled; its initViews must have run before callbacks
     * arrive, or those fields are null.
     */
    final GroupBuyHomePageMainHeader header;

    public BannerVisibilityListener(GroupBuyHomePageMainHeader header) {
        this.header = header;
    }

    @Override
    public final void onVisibilityChanged(final boolean visible) {
        header.banner.post(new Runnable() {
            @Override
            public final void run() {
                header.banner.setVisibility(visible ? View.VISIBLE : View.GONE);
                header.bannerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
