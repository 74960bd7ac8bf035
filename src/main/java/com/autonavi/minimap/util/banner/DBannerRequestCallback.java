package com.autonavi.minimap.util.banner;

/** Shows the loaded banners and reports to the state listener whether any came. */
public class DBannerRequestCallback extends DBanner.Shower {
    private final DBanner.StateListener listener;

    public DBannerRequestCallback(DBanner banner, DBanner.StateListener listener) {
        super(banner);
        this.listener = listener;
    }

    @Override
    void done(boolean shown) {
        if (listener != null) {
            listener.onBannerState(shown);
        }
    }
}
