/*
 * Java binding to a native bus-navigation engine: apart from the empty constructor, every method
 * is declared native, so all behaviour runs in a native library and any call fails with
 * UnsatisfiedLinkError until that library is loaded. Init receives the IFrameForBusNavi object and
 * a path to the engine's ini file, and Destroy is its counterpart.
 */
package com.autonavi.busnavi;

public class BusNavi
{
    public BusNavi()
    {
    }

    /* BusNavi Methods */
    public native int Init(IFrameForBusNavi frame, String engineIniPath);
    public native void Destroy();
    
    public native int  SetParam(String szName, String szValue);
    public native int  StartNavi();
    public native void PauseNavi();
    public native void ResumeNavi();
    public native void StopNavi();

    public native int GetRouteNum();
    public native int SelectRoute(int index);
    public native int ChangeBusLine(int index, int trafficIndex, byte[] bytes, int size);
    public native int ChangeBusLineById(int index, int trafficIndex, String szLineId);

    public native void GetLastNaviInfo();   
    
    public native void SetNetRequestState(int nRequestType, int nRequestID, int state);
    public native void ReceiveNetData(int nRequestType, int errno, byte[] data, int size);
    /**
     * A location fix arrives as separate primitives, with its timestamp split into year, month,
     * day, hour, minute and second fields instead of a single epoch value.
     */
    public native void SetLocationInfo(int used,  int valid, 
            					   int accuracy, double latitude, double longitude,
            					   double speed, double direction,
            					   int year, int month, int day, 
            					   int hour, int minute, int second);
    public native String GetVersion();
    
    public native int  GetGroupNum(int index);
    public native int  GetGroupType(int index, int groupIndex);
    public native int  PushRouteData(byte[] bytes, int size);
    public native int  HasBusLine(int index, int trafficInedx, String szLineId);
}
