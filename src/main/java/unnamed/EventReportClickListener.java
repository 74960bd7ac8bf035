/*
 * Turns a tapped row of the traffic event report sheet into a pair of event codes handed to the
 * callback, closing the sheet first.
 */
package unnamed;

import android.view.View;

import com.autonavi.minimap.custom.R;

/** Items of the traffic event report sheet: each event type is reported, cancel only closes. */
public class EventReportClickListener implements View.OnClickListener {
    private final EventReportDialog dialog;
    private final TrafficReportCallback callback;

    public EventReportClickListener(EventReportDialog dialog, TrafficReportCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The sheet closes on every tap, so an id matching no branch, such as cancel, only closes
        // it and reports nothing.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.layout_jams) {
            callback.report("1055", "11021");
        } else if (id == R.id.layout_traffic_accident) {
            callback.report("1050", "11011");
        } else if (id == R.id.layout_roadblocks) {
            callback.report("1065", "11040");
        } else if (id == R.id.layout_road_closed) {
            callback.report("1070", "11050");
        }
    }
}
