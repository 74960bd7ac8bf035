package com.autonavi.server.data;

import java.io.Serializable;

/**
 * A content provider's record of a POI ("Cpdata" in the POI's extras): which source holds it and
 * the provider's id for it.
 */
public class CpData implements Serializable {
    public String source;
    public String cpid;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }
}
