package unnamed;

import com.autonavi.common.Callback;

/**
 * Parses the geocode answer into a GeocodeResult and hands it, or the error, to the listener.
 */
public class GeocodeCallback implements Callback.PrepareCallback<byte[], GeocodeResult> {
    private final Callback<GeocodeResult> listener;

    public GeocodeCallback(Callback<GeocodeResult> listener) {
        this.listener = listener;
    }

    @Override
    public GeocodeResult prepare(byte[] data) {
        GeocodeResult result = new GeocodeResult();
        result.parser(data);
        return result;
    }

    @Override
    public void callback(GeocodeResult result) {
        listener.callback(result);
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        listener.error(ex, isOnCallback);
    }
}
