package com.autonavi.aps.amapapi.motion;

/**
 * 运动类型
 */
public enum MotionType {
    STAY,          // 静止
    MOVE,          // 移动
    UNKNOWN,       // 未知
    IN_VEHICLE,    // 交通工具上
    ON_BICYCLE,    // 骑自行车
    ON_FOOT,       // 走路
    STILL,         // 不动
    TILTING;       // 倾斜

    private MotionType() {
    }
}
