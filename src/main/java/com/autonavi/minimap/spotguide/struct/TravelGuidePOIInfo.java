/*
 * Holds one stop of a travel guide: its id, name, coordinates, address and audio clip details, all
 * as strings that start out null, plus a list position and two player states.
 * TravelGuideTools.creatPOI turns the id, name, coordinates and address into a map POI.
 * getMediaSizeFormat formats the clip size for display. The class is Serializable, so these fields
 * form its stored shape.
 */
package com.autonavi.minimap.spotguide.struct;

import java.io.Serializable;

public class TravelGuidePOIInfo implements Serializable {
    private static final long serialVersionUID = -3844112549512452851L;
    public int position;
    /**
     * Both player states start at DEFAULT and are public fields, so callers set them directly
     * without a setter.
     */
    public MediaPlayerStatus primaryStatus = MediaPlayerStatus.DEFAULT;
    public MediaPlayerStatus secondaryStatus = MediaPlayerStatus.DEFAULT;
    private String mstrPOIID = null;
    private String mStrPOIName = null;
    /**
     * Must hold decimal text for creatPOI to build a POI; non-numeric text makes creatPOI return
     * null.
     */
    private String mStrLongitude = null;
    private String mStrLatitude = null;
    private String mStrAddress = null;
    private String mStrMediaURL = null;
    /**
     * Size in bytes, kept as text; getMediaSizeFormat divides it by 1048576 to get megabytes.
     */
    private String mStrMediaSize = null;
    private String mStrMediaText = null;

    /**
     * Playback and download states of a stop's audio clip.
     */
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

    public void setMstrPOIID(String poiId) {
        this.mstrPOIID = poiId;
    }

    public String getmStrPOIName() {
        return this.mStrPOIName;
    }

    public void setmStrPOIName(String poiName) {
        this.mStrPOIName = poiName;
    }

    public String getmStrLongitude() {
        return this.mStrLongitude;
    }

    public void setmStrLongitude(String longitude) {
        this.mStrLongitude = longitude;
    }

    public String getmStrLatitude() {
        return this.mStrLatitude;
    }

    public void setmStrLatitude(String latitude) {
        this.mStrLatitude = latitude;
    }

    public String getmStrAddress() {
        return this.mStrAddress;
    }

    public void setmStrAddress(String address) {
        this.mStrAddress = address;
    }

    public String getmStrMediaURL() {
        return this.mStrMediaURL;
    }

    public void setmStrMediaURL(String mediaUrl) {
        this.mStrMediaURL = mediaUrl;
    }

    public String getmStrMediaSize() {
        return this.mStrMediaSize;
    }

    public void setmStrMediaSize(String mediaSize) {
        this.mStrMediaSize = mediaSize;
    }

    public String getmStrMediaText() {
        return this.mStrMediaText;
    }

    public void setmStrMediaText(String mediaText) {
        this.mStrMediaText = mediaText;
    }
}
