/*
 * Callback that StorageFragmentDialog calls after a storage switch finishes.
 */
package com.autonavi.minimap.offline.Offline.swichcard;

public interface ISwithcardListener {
    void  switchCardcallBack();
}
