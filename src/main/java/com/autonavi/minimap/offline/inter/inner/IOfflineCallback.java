/*
 * Single-method callback with no arguments and no return value, used to signal an event.
 */
package com.autonavi.minimap.offline.inter.inner;

public interface IOfflineCallback {
  void onCallback();
}
