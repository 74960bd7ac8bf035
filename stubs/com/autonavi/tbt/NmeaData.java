// Stand-in for the car navigation engine's (libtbt) GPS record handed in by the host.
package com.autonavi.tbt;

public class NmeaData {
    public double m_Longitude;
    public double m_Latitude;
    public double m_Speed;
    public double m_Altitude;
    public double m_Track;
    public char m_ValidChar;
    public int m_BJYear;
    public int m_BJMonth;
    public int m_BJDay;
    public int m_BJHour;
    public int m_BJMinute;
    public int m_BJSecond;
}
