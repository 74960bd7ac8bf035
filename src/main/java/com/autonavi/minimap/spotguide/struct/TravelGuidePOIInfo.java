package com.autonavi.minimap.spotguide.struct;

import java.io.Serializable;

/**
 * Serializable POI record for the travel guide. Coordinates and media size are kept as text and
 * parsed only when used, in TravelGuideTools.
 */
public class TravelGuidePOIInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -3844112549512452851L;
    public int position;
    /**
     * Each POI carries two independent player states, and both start at DEFAULT.
     */
    public MediaPlayerStatus primaryStatus = MediaPlayerStatus.DEFAULT;
    public MediaPlayerStatus secondaryStatus = MediaPlayerStatus.DEFAULT;
    private String mstrPOIID = null;
    private String mStrPOIName = null;
    private String mStrLongitude = null;
    private String mStrLatitude = null;
    private String mStrAddress = null;
    private String mStrMediaURL = null;
    /**
     * Byte count as text. getMediaSizeFormat divides it by 1048576 to get MB.
     */
    private String mStrMediaSize = null;
    private String mStrMediaText = null;

    public enum MediaPlayerStatus {
        DEFAULT,
        PALYING,
        PAUSE,
        NODOWNLOAD,
        DOWNLOADING,
        READY
    }

    public String getMstrPOIID() {
        return this.mstrPOIID;
    }

    public void setMstrPOIID(String str) {
        this.mstrPOIID = str;
    }

    public String getmStrPOIName() {
        return this.mStrPOIName;
    }

    public void setmStrPOIName(String str) {
        this.mStrPOIName = str;
    }

    public String getmStrLongitude() {
        return this.mStrLongitude;
    }

    public void setmStrLongitude(String str) {
        this.mStrLongitude = str;
    }

    public String getmStrLatitude() {
        return this.mStrLatitude;
    }

    public void setmStrLatitude(String str) {
        this.mStrLatitude = str;
    }

    public String getmStrAddress() {
        return this.mStrAddress;
    }

    public void setmStrAddress(String str) {
        this.mStrAddress = str;
    }

    public String getmStrMediaURL() {
        return this.mStrMediaURL;
    }

    public void setmStrMediaURL(String str) {
        this.mStrMediaURL = str;
    }

    public String getmStrMediaSize() {
        return this.mStrMediaSize;
    }

    public void setmStrMediaSize(String str) {
        this.mStrMediaSize = str;
    }

    public String getmStrMediaText() {
        return this.mStrMediaText;
    }

    public void setmStrMediaText(String str) {
        this.mStrMediaText = str;
    }
}
