/*
 * Holds the recognition settings and flattens them into an Android Parcel. The settings are the
 * app key, user id, the language, accent and scene triple, the server URL, the VAD and offline
 * flags, gain, device id, complexity and extra text. The constructor fills defaults from
 * CyranoConstants and each setter overwrites one field. writeToParcel emits every field in a fixed
 * order that the CREATOR side must read back in the same order.
 */
package com.cyrano.speechrecognition;

import android.os.Parcel;
import android.os.Parcelable;

class Config implements Parcelable {

    // AppKey
    String appKey;

    // User Id
    String userId;

    boolean useOffline;
    boolean openVad;

    // 语言
    String language;

    // 口音
    String accent;

    // 场景
    String scene;

    private String serverUrl;

    /**
     * The constructor sets this to 0 and no method here changes it, yet it is still written to the
     * parcel.
     */
    float gain;

    String deviceId;

    int complexity;

    String extra;

    public static final Creator CREATOR = new ConfigCreator();

    /**
     * Defaults are offline off, VAD taken from DEFAULT_OPEN_VAD (true), server URL OFFLINE_URL,
     * gain 0 and complexity 4. The string fields stay null until their setters run.
     */
    Config() {
        useOffline = false;
        openVad = CyranoConstants.DEFAULT_OPEN_VAD;
        serverUrl = CyranoConstants.OFFLINE_URL;
        gain = 0f;
        complexity = CyranoConstants.COMPLEXITY;
    }

    String getAppKey() {
        return appKey;
    }

    void setAppKey(String key) {
        this.appKey = key;
    }

    /**
     * Sets all three at once, so a caller must pass every value each time; a null argument clears
     * that field.
     */
    void setRecognitionParams(String lan, String acc, String sce) {
        language = lan;
        accent = acc;
        scene = sce;
    }

    void setUseOffline(boolean useOffline) {
        this.useOffline = useOffline;
    }

    String getUserId() {
        return userId;
    }

    void setUserId(String id) {
        this.userId = id;
    }

    void setOpenVad(boolean open) {
        this.openVad = open;
    }

    /**
     * Logs the URL before storing it, with no check on its value.
     */
    void setServerUrl(String url) {
        LogUtil.log("server url[%s]", url);
        serverUrl = url;
    }

    boolean getUseOffline() {
        return useOffline;
    }

    void setDeviceId(String id) {
        this.deviceId = id;
    }

    boolean getOpenVad() {
        return openVad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    int getComplexity() {
        return complexity;
    }

    void setExtra(String extra){
        this.extra = extra;
    }

    String getLanguage() {
        return language;
    }

    String getAccent() {
        return accent;
    }

    String getScene() {
        return scene;
    }

    String getServerUrl() {
        return serverUrl;
    }

    String getDeviceId() {
        return deviceId;
    }

    String getExtra(){
        return extra;
    }

    /**
     * The order here is the parcel layout: two strings, two booleans as bytes 1/0, four strings,
     * the gain float, a string, the complexity int, then a string. Reading them back in another
     * order assigns values to the wrong fields, and a new field has to be added on both sides at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appKey);
        dest.writeString(userId);
        dest.writeByte(useOffline ? (byte) 1 : (byte) 0);
        dest.writeByte(openVad ? (byte) 1 : (byte) 0);
        dest.writeString(language);
        dest.writeString(accent);
        dest.writeString(scene);
        dest.writeString(serverUrl);
        dest.writeFloat(gain);
        dest.writeString(deviceId);
        dest.writeInt(complexity);
        dest.writeString(extra);
    }
}
