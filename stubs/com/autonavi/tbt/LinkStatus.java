// Stand-in for the car navigation engine's (libtbt) traffic state of one link.
package com.autonavi.tbt;

public class LinkStatus {
    public int m_LinkLen;
    public int m_PassTime;
    /** 0 unknown, 1 clear, 2 slow, 3 jammed. */
    public int m_Status;
}
