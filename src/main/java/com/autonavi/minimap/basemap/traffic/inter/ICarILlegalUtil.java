/*
 * Declares one call that opens the car illegal page from a given fragment, kept by ProGuard.
 */
package com.autonavi.minimap.basemap.traffic.inter;

import com.autonavi.map.fragmentcontainer.NodeFragment;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface ICarILlegalUtil {
    void openCarIllegalPage(NodeFragment nodeFragment);
}
