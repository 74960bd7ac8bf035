package com.autonavi.busnavi;

/**
 * Callbacks of the bus navigation engine (BusNavi.Init hands it the frame): HTTP requests it
 * needs, navigation state, turns, arrival, off-route, walking legs, positions and sounds.
 */
public interface IFrameForBusNavi {
    void RequestHTTP(int type, int typecode, int indexnum, String url, String head, byte[] data, int notify);

    void UpdateNaviInfo(BusNaviInfo naviInfo);

    void ShowTurning(int currentidx, TurnInfo turn);

    void HideTurning();

    void ArriveDestination();

    void OffRoute();

    void RequestWalkRoute(double startlon, double startlat, double endlon, double endlat, int startpoitype,
                          int endpoitype);

    void SetWalkNaviGps(int satcount, int accuracy, int locationType, double bearing, double lat, double lon,
                        double speed, int year, int month, int day, int hour, int minute, int second);

    void BusLocationChange(double lon, double lat, int locationType, int statsPoint, int statsSection);

    void StopWalkNavi();

    void PlayBusNaviSound(int type, String message);

    int GetDialect();

    void OnRoute();

    int GetPlayState();
}
