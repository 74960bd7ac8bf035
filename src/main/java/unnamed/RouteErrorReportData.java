/*
 * Plain holder of route endpoints, passing points, tapped point, category, id and file paths that
 * VoiceFeedbackRequestor.fillRequest turns into request fields.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;

import java.util.ArrayList;

public final class RouteErrorReportData {
    public POI startPoi;
    public ArrayList<POI> passingPoints;
    public POI endPoi;
    public GeoPoint clickPoint;
    public String category;
    public String attachmentPath;
    public String uniqueId;
    public String picturePath;
}
