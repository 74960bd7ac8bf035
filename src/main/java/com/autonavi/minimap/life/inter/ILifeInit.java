/*
 * Declares a single hook for registering JavaScript action handlers.
 */
package com.autonavi.minimap.life.inter;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface ILifeInit {

    void registerJsActions();

}
