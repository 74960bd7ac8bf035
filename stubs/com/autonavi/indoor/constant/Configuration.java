/*
 * Stand-in for the indoor positioning SDK's configuration (com.autonavi.indoor.constant): the
 * server, its parameters, the positioning method and the report interval that the program's
 * IndoorLocationProvider and FusionEngine set.
 */
package com.autonavi.indoor.constant;

import android.content.Context;

public class Configuration {

    public enum ServerType { SERVER_AOS }

    public enum LocationProvider { WIFI, BLE }

    public final Context context;
    public ServerType serverType = ServerType.SERVER_AOS;
    public String serverHost;
    public String aosParam;
    public LocationProvider locationProvider = LocationProvider.WIFI;
    public int reportInterval = 1000;

    Configuration(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Configuration config;

        public Builder(Context context) {
            config = new Configuration(context);
        }

        public Builder setServer(ServerType type, String host) {
            config.serverType = type;
            config.serverHost = host;
            return this;
        }

        public Builder setAOSParam(String param, String extra) {
            config.aosParam = param;
            return this;
        }

        public Builder setLocationProvider(LocationProvider provider) {
            config.locationProvider = provider;
            return this;
        }

        public Builder setReportInterval(int interval) {
            config.reportInterval = interval;
            return this;
        }

        public Configuration build() {
            return config;
        }
    }
}
