package com.autonavi.minimap.util.banner;

/** Shows the loaded banners and tells the listener whether the banner is visible. */
public class DBanner$12 extends DBanner.Shower {
    private final DBanner.OnBannerVisibleListener listener;

    public DBanner$12(DBanner banner, DBanner.OnBannerVisibleListener listener) {
        super(banner);
        this.listener = listener;
    }

    @Override
    void done(boolean shown) {
        if (listener != null) {
            listener.onVisibleChanged(shown);
        }
    }
}
