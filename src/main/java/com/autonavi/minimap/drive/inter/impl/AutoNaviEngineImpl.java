/*
 * Implements IAutoNaviEngine by delegating to the AutoNaviEngine singleton, mostly by reading and
 * writing its fields directly. destroyAutoNaviEngine tears the singleton down in a fixed order and
 * clears its static instance field. onGpsStatusChanged reduces the visible satellites to a
 * direction, a largest signal difference and a 0-to-1 signal coefficient, all stored on
 * GpsSatelliteHelper. setSensorDegree forwards a heading to TBT only after a successful TBT init.
 */
package com.autonavi.minimap.drive.inter.impl;

import android.location.GpsStatus;
import android.location.Location;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.plugin.PluginManager;
import com.iflytek.tts.TtsService.AudioData;

import java.util.List;

import unnamed.GpsSatelliteHelper;
import unnamed.SatelliteInfo;

public class AutoNaviEngineImpl implements IAutoNaviEngine {
    @Override
    public void initNaviEngine() {
        AutoNaviEngine.getInstance().init(PluginManager.getApplication());
    }

    @Override
    public boolean isStartingNavi() {
        return AutoNaviEngine.getInstance().startingNavi;
    }

    @Override
    public boolean isShowGpsLocation() {
        return AutoNaviEngine.getInstance().notifyCurrentGps;
    }

    @Override
    public void setIsNotifyCurrentGPS(boolean isGps) {
        AutoNaviEngine.getInstance().notifyCurrentGps = isGps;
    }

    @Override
    public void openTrafficeRadio(boolean isOpen) {
        AutoNaviEngine.getInstance().openTrafficRadio(isOpen);
    }

    @Override
    public boolean isInitTbtEngineSuccess() {
        return AutoNaviEngine.getInstance().isTbtInitSuccess();
    }

    /**
     * The listener and flags are cleared first, then audio, navigation and the engine are
     * released. TBT is destroyed only when its init succeeded, and the state fields and static
     * instance are reset last.
     */
    @Override
    public void destroyAutoNaviEngine() {
        AutoNaviEngine engine = AutoNaviEngine.getInstance();
        engine.naviListener = null;
        engine.started = false;
        engine.routed = false;
        AudioData.release();
        engine.stopNavi();
        engine.release();
        if (engine.isTbtInitSuccess()) {
            engine.tbt.destroy();
        }
        engine.initialized = false;
        engine.engineState = 0;
        engine.tbt = null;
        AutoNaviEngine.instance = null;
        engine.appContext = null;
    }

    @Override
    public void onNaviGpsLocationChanged(Location newLoc) {
        AutoNaviEngine.getInstance().onGpsLocationChanged(newLoc);
    }

    /**
     * Only event 4, Android's GpsStatus.GPS_EVENT_SATELLITE_STATUS, is handled; other events are
     * ignored, and any exception is printed.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case 4:
                try {
                    Logs.e("", "");
                    GpsStatus status = CC.Ext.getLocator().getGpsStatus(null);
                    GpsSatelliteHelper gpsSatelliteHelper = GpsSatelliteHelper.getInstance();
                    GpsSatelliteHelper.getInstance();
                    List<SatelliteInfo> satelliteList = GpsSatelliteHelper.getSatellites(status);
                    float maxDif = -1.0f;
                    float maxId = -1.0f;
                    float azimuth;
                    float sumSnr = 0.0f;
                    float tempCount;
                    int onCount;
                    int sameCount;
                    float onSnr;
                    int count = 0;
                    // Sweeps 17 axes, from 0 to 176 degrees in 11-degree steps. For each axis,
                    // satellites with elevation at most 75 are split into those within 75 degrees
                    // of the angle and those within 75 degrees of its opposite, and the SNR of
                    // each group is summed.
                    for (float angle = 0.0f; angle < 179.9d; angle += 11.0f) {
                        onCount = 0;
                        sameCount = 0;
                        onSnr = 0.0f;
                        tempCount = 0.0f;
                        for (SatelliteInfo satelliteInfo : satelliteList) {
                            // The total SNR and satellite count are gathered only on the first
                            // pass, at angle 0, so each satellite counts once.
                            if (angle < 0.01d) {
                                sumSnr += satelliteInfo.snr;
                                count++;
                            }
                            if (!(satelliteInfo.elevation > 75.0f)) {
                                azimuth = GpsSatelliteHelper.getAngleDifference(satelliteInfo.azimuth, angle);
                                if (azimuth < 75.0f) {
                                    sameCount++;
                                    onSnr += satelliteInfo.snr;
                                } else if (GpsSatelliteHelper.getAngleDifference(satelliteInfo.azimuth, angle + 180.0f) < 75.0f) {
                                    onCount++;
                                    tempCount += satelliteInfo.snr;
                                }
                            }
                        }
                        // An axis is scored only when both sides have satellites, and the largest
                        // absolute difference of mean SNR wins. When the near side's mean is
                        // lower, for example 30 against 40 at angle 22, maxId becomes 22;
                        // otherwise it becomes the angle plus 180.
                        if (onCount != 0 && sameCount != 0) {
                            azimuth = (onSnr / sameCount) - (tempCount / onCount);
                            if (Math.abs(azimuth) > maxDif) {
                                maxDif = Math.abs(azimuth);
                                maxId = azimuth < 0.0f ? angle : angle + 180.0f;
                            }
                        }
                    }
                    float averageSnr;
                    // maxSatelliteCount is a peak count that decays by 0.01667 per status event,
                    // and averageSnr divides by that peak: 8 satellites summing 240 against a peak
                    // of 10 give 24.
                    if (count > GpsSatelliteHelper.maxSatelliteCount) {
                        GpsSatelliteHelper.maxSatelliteCount = count;
                    }
                    averageSnr = sumSnr / GpsSatelliteHelper.maxSatelliteCount;
                    GpsSatelliteHelper.maxSatelliteCount -= 0.01667f;
                    gpsSatelliteHelper.maxSnr = maxId;// 计算最好的信号方向
                    gpsSatelliteHelper.minSnr = maxDif;
                    // 根据信号强度和卫星个数确定的系数
                    gpsSatelliteHelper.avgSnr = (float) ((Math.atan((((double) averageSnr) - 24.0d) / 6.1554d) + 1.5707963267948966d) / 3.141592653589793d);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Without a successful TBT init, the heading is dropped and carDirInfo keeps its previous
     * value.
     */
    @Override
    public void setSensorDegree(float degree) {
        AutoNaviEngine engine = AutoNaviEngine.getInstance();
        if (engine.isTbtInitSuccess()) {// 从TBT获取方向信息
            engine.carDirInfo = engine.tbt.getCarDirInfo(degree);
        }
    }

}
