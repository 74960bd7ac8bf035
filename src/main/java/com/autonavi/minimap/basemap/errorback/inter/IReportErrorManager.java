package com.autonavi.minimap.basemap.errorback.inter;

import com.autonavi.plugin.PluginMsg;

import java.util.HashMap;

/**
 * The error report module's answer to other modules: its report manager, asked through the
 * plugin message "syncGetReportManager".
 */
public interface IReportErrorManager {

    HashMap<String, Object> syncGetReportManager(PluginMsg msg);
}
