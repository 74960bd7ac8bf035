package com.autonavi.common;

import java.io.Serializable;

/**
 * The scene id sent with searches: which page (bit 1), entry (bit 2), action (bit 3) ... led to
 * the request, joined as "a_03_09".
 */
public class SuperId implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final SuperId INSTANCE = new SuperId();
    private final String[] bits = new String[7];

    public static SuperId getInstance() {
        return INSTANCE;
    }

    public void reset() {
        for (int i = 0; i < bits.length; i++) {
            bits[i] = null;
        }
    }

    public SuperId getCopy() {
        SuperId copy = new SuperId();
        System.arraycopy(bits, 0, copy.bits, 0, bits.length);
        return copy;
    }

    /** The bits set, in order, joined by "_"; "" when none is set. */
    public String getScenceId() {
        StringBuilder sb = new StringBuilder();
        for (String b : bits) {
            if (b != null && b.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                sb.append(b);
            }
        }
        return sb.toString();
    }

    public String getBit1() { return bits[0]; }
    public String getBit2() { return bits[1]; }
    public void setBit1(String v) { bits[0] = v; }
    public void setBit2(String v) { bits[1] = v; }
    public void setBit3(String v) { bits[2] = v; }
    public void setBit4(String v) { bits[3] = v; }
    public void setBit7(String v) { bits[6] = v; }
}
