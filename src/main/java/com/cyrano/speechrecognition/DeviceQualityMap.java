/*
 * Preloads three fixed upper-case keys, each mapped to 6, and keeps the RecognitionEngine that
 * created it.
 */
package com.cyrano.speechrecognition;

import java.util.HashMap;

class DeviceQualityMap extends HashMap {


    final RecognitionEngine owner;

    DeviceQualityMap(RecognitionEngine engine) {
        this.owner = engine;
        put("SAMSUNG", 6);
        put("MEIZU", 6);
        put("QIKU", 6);
    }
}
