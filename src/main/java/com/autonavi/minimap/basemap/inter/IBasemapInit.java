/*
 * Contract for a one-call initialization hook, and ProGuard keeps its implementations.
 */
package com.autonavi.minimap.basemap.inter;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface IBasemapInit {
    void init();
}
