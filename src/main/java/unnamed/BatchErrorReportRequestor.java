/*
 * Sends error reports to the batch feedback endpoint by keeping the inherited requestor behaviour
 * and overriding only the URL, which is the service base address with a fixed batch path appended.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.basemap.errorback.requestor.AosSnsErrorReportRequestor;
import com.autonavi.minimap.net.NetworkParam;

public final class BatchErrorReportRequestor
        extends
        AosSnsErrorReportRequestor {
    public BatchErrorReportRequestor(Context context) {
        super(context);
        this.context = context;
    }

    @Override
	public final String getURL() {
        return new StringBuilder()
                .append(NetworkParam.getAosSnsUrl()).append("ws/feedback/report/batch_v2")
                .toString();
    }
}
