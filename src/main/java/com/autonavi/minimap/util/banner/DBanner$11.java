package com.autonavi.minimap.util.banner;

/** Shows the loaded banners and tells the callback whether any came. */
public class DBanner$11 extends DBanner.Shower {
    private final DBanner.BannerCallback callback;

    public DBanner$11(DBanner banner, DBanner.BannerCallback callback) {
        super(banner);
        this.callback = callback;
    }

    @Override
    void done(boolean shown) {
        if (callback != null) {
            callback.onBannerResult(shown);
        }
    }
}
