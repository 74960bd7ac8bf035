package unnamed;

import java.io.File;

/**
 * A traffic report as ITrafficRequestManager posts it (upload and alarm). Comma-separated series
 * (gpsX, gpsY, speed, direction, gpsTime) hold the recent GPS track.
 */
public class TrafficReportInfo {
    public String longitude;
    public String latitude;
    public String appId;
    public String layerId;
    public String layerTag;
    public String address;
    public String content;
    public String direct;
    public String way;
    public String picType;
    public String extend;
    public String audioLength;
    public String displayName;
    public String gpsX;
    public String gpsY;
    public String onTbt;
    public String isMainRoad;
    public String speed;
    public String direction;
    public String gpsTime;
    public String rawId;
    public String source;
    public String level;
    public String expireTime;
    public String mode;
    public String type;
    public int anonymous;
    public int isHurt;
    public int accuracy;
    public File imageFile;
    public File audioFile;
}
