package unnamed;

import com.autonavi.minimap.util.banner.DBanner;

public final class MovieHomeHeader$1 implements DBanner.BannerListener {
    final MovieHomeHeader header;

    public MovieHomeHeader$1(MovieHomeHeader header) {
        this.header = header;
    }

    @Override
    public final void onFinish(final boolean visible) {
        // Posting to the banner applies the change on the UI thread, whichever thread calls
        // onFinish. 0 is VISIBLE and 8 is GONE.
        this.header.banner.post(new Runnable() {
            @Override
            public final void run() {
                MovieHomeHeader$1.this.header.banner.setVisibility(visible ? 0 : 8);
            }
        });
    }
}
