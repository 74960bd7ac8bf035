/*
 * Key-value store named VoucherInterFrist holding one Boolean flag; isFrist returns true by
 * default until setFrist stores a value.
 */
package com.autonavi.minimap.life.order.groupbuy.view;

import com.autonavi.common.KeyValueStorage;

/**
 * 类描述：优惠券, 本地储存
 * 此类描述的是：优惠券, 本地储存
 * VoucherInterFrist
 *
 */
@KeyValueStorage.StorageKey(name = "VoucherInterFrist")
public interface VoucherInterFrist extends KeyValueStorage<VoucherInterFrist> {
    @KeyValueStorage.DefaultValue(jsonValue = "true")
    Boolean isFrist();
    void setFrist(Boolean b);
}
