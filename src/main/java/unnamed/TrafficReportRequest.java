package unnamed;

import java.io.File;

/**
 * A traffic event reported from the map (report dialog and report pages): its layer and tag
 * (event type and subtype), position or GPS track, picture, voice clip and text.
 */
public class TrafficReportRequest {
    public String layerId;
    public String layerTag;
    public String sourceId;
    public String subTypeCode;
    public String categoryId;
    public String format;
    public String longitude;
    public String latitude;
    public String latitudeList;
    public String longitudeList;
    public String gpsSpeedList;
    public String gpsAngleList;
    public String gpsTimeList;
    public String navigating;
    public String zoomLevel;
    public String nickname;
    public String audioSeconds;
    public String audioDuration;
    public File picture;
    public File audio;
    public File audioFile;
    public boolean sendFlag;
    public boolean committed;

    public TrafficReportRequest(String layerId, String layerTag) {
        this.layerId = layerId;
        this.layerTag = layerTag;
    }
}
