package com.autonavi.common.impl;

/**
 * The usage log of the app (CC.Ext.getAnalytics()).
 */
public interface Analytics {
    enum ModuleLoadStep {
    }

    /** When a module reached a load step. */
    class ModuleLoadTimestamp {
        public ModuleLoadStep step;
        public long timestamp;
    }
}
