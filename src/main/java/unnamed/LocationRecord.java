/*
 * Captures one Android location fix with its time in seconds since boot and serializes it as a
 * one-line JSON object tagged "lo". Coordinates, speed, accuracy, bearing and time are all written
 * as decimal strings rather than JSON numbers.
 */
package unnamed;

import android.location.Location;
import android.os.SystemClock;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public final class LocationRecord extends FormattedValue {
    private double latitude;
    private double longitude;
    private float speed;
    private float accuracy;
    private float bearing;
    private final NumberFormat formatter;

    /**
     * Copies each primitive field at construction, so later changes to the Location object do not
     * affect the record.
     */
    public LocationRecord(Location location) {
        // elapsedRealtime() is milliseconds since boot, so 123456 ms is stored as 123.456 seconds;
        // formatValue reads it back as value for key t.
        super((double)SystemClock.elapsedRealtime() / 1000);
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.bearing = location.getBearing();
        this.speed = location.getSpeed();
        this.accuracy = location.getAccuracy();
        // No grouping and up to 20 fraction digits, so coordinates print in full. The
        // decimal separator is always a period, whatever the device locale.
        this.formatter = NumberFormat.getNumberInstance(Locale.US);
        this.formatter.setGroupingUsed(false);
        this.formatter.setMaximumFractionDigits(20);
    }

    /**
     * Produces {"k":"lo","v":{"p":[lat,lon],"s":…,"e":…,"h":…,"t":…}}. The two endObject calls
     * close v and then the outer object. A JSONException yields the empty string.
     */
    @Override
    protected final String formatValue() {
        String formattedValue = "";
        try {
            JSONStringer locationEvent = new JSONStringer();

            locationEvent.object();
            locationEvent.key("k").value("lo");
            locationEvent.key("v").object();
            locationEvent.key("p").array();
            locationEvent.value(this.formatter.format(this.latitude)).value(this.formatter.format(this.longitude));
            locationEvent.endArray();
            locationEvent.key("s").value(this.formatter.format(this.speed));
            locationEvent.key("e").value(this.formatter.format(this.accuracy));
            locationEvent.key("h").value(this.formatter.format(this.bearing));
            locationEvent.key("t").value(this.formatter.format(this.value));
            locationEvent.endObject();
            locationEvent.endObject();

            formattedValue = locationEvent.toString();
        } catch (JSONException ignored) {}

        return formattedValue;
    }
}
