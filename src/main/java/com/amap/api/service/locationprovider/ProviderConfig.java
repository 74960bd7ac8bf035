/*
 * Holds a major/minor version pair, defaulting to 1.0, with value-based equality and hashing.
 */
package com.amap.api.service.locationprovider;

public class ProviderConfig {
    int major = 1;
    int minor = 0;
    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    @Override
    public int hashCode() {
        // Example: major 1 and minor 1 give 31*1+1=32, then 31*32+1=993.
        final int prime = 31;
        int result = 1;
        result = prime * result + major;
        result = prime * result + minor;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null) {
            return false;
        }
        // Requires exactly the same class, so a subclass instance is never equal to a
        // ProviderConfig.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final ProviderConfig other = (ProviderConfig) obj;
        if (major != other.major) {
            return false;
        }
        if (minor != other.minor) {
            return false;
        }
        return true;
    }

}
