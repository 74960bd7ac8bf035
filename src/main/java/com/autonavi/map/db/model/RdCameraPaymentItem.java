package com.autonavi.map.db.model;

/**
 * A traffic-camera fine payment record.
 */
public class RdCameraPaymentItem {
    public Long id;
    public String data;

    public RdCameraPaymentItem() {
    }
}
