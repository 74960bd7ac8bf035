/*
 * Plain record for a list entry that sorts by rank and is identified by eight text fields.
 * compareTo orders by rank alone, while equals and hashCode use key, type, code, name, address,
 * category, id and tag. Two records can therefore be equal yet compare as unequal, or compare as 0
 * yet differ.
 */
package unnamed;

/**
 * 排序的记录
 */
public final class SortableRecord implements Comparable {
    public String name;
    public String address;
    public String city;
    public String category;
    public String tel;
    public String url;
    public String id;
    public String tag;
    public String icon;
    public String image;
    public String key;
    public String label;
    public String type;
    public String code;
    public String desc;
    public String extra;
    /**
     * Only field used by compareTo; smaller ranks sort first.
     */
    public int rank;
    /** A bank's brand and its nearest hall and ATM (the bank list); not part of equals. */
    public String brandCode;
    public String brandName;
    public String logoUrl;
    public String hallPoiId;
    public String hallPoiName;
    public String hallLon;
    public String hallLat;
    public String hallAddress;
    public String hallDistance;
    public String hallTel;
    public String atmPoiId;
    public String atmPoiName;
    public String atmLon;
    public String atmLat;
    public String atmAddress;
    public String atmDistance;

    @Override
    public final int compareTo(Object obj) {
        // An argument that is not a SortableRecord throws ClassCastException, and a null argument
        // throws NullPointerException.
        SortableRecord other = (SortableRecord) obj;
        // Example: ranks 3 and 5 give -1, so Collections.sort puts the rank-3 record first; equal
        // ranks give 0 and keep their order.
        return this.rank > other.rank ? 1 : (this.rank < other.rank ? -1 : 0);
    }

    @Override
    public final int hashCode() {
        int tagHash = 0;
        // Same scheme as Arrays.hashCode over the eight fields in equals order, with null counted
        // as 0: the key's hash h becomes h + 31, and each later field is added after multiplying
        // by 31, wrapping on int overflow.
        int result = this.key == null ? 0 : this.key.hashCode();
        result = result + 31;
        result *= 31;
        result += this.type == null ? 0 : this.type.hashCode();
        result *= 31;
        result += this.code == null ? 0 : this.code.hashCode();
        result *= 31;
        result += this.name == null ? 0 : this.name.hashCode();
        result *= 31;
        result += this.address == null ? 0 : this.address.hashCode();
        result *= 31;
        result += this.category == null ? 0 : this.category.hashCode();
        result *= 31;
        result += this.id == null ? 0 : this.id.hashCode();
        result *= 31;
        if (this.tag != null) {
            tagHash = this.tag.hashCode();
        }

        // tag is added last without a further multiply, matching the final step of that scheme.
        return result + tagHash;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean same = true;
        boolean result;
        // Checks identity, then null, then exact class, so subclasses never compare equal, though
        // the class is final anyway.
        if (this == obj) {
            result = same;
        } else if (obj == null) {
            result = false;
        } else if (this.getClass() != obj.getClass()) {
            result = false;
        } else {
            SortableRecord other = (SortableRecord) obj;
            // Each field treats null and null as equal and stops at the first difference; the
            // fields match those in hashCode, so equal records always share a hash.
            if (this.key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!this.key.equals(other.key)) {
                return false;
            }

            if (this.type == null) {
                if (other.type != null) {
                    return false;
                }
            } else if (!this.type.equals(other.type)) {
                return false;
            }

            if (this.code == null) {
                if (other.code != null) {
                    return false;
                }
            } else if (!this.code.equals(other.code)) {
                return false;
            }

            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }

            if (this.address == null) {
                if (other.address != null) {
                    return false;
                }
            } else if (!this.address.equals(other.address)) {
                return false;
            }

            if (this.category == null) {
                if (other.category != null) {
                    return false;
                }
            } else if (!this.category.equals(other.category)) {
                return false;
            }

            if (this.id == null) {
                if (other.id != null) {
                    return false;
                }
            } else if (!this.id.equals(other.id)) {
                return false;
            }

            // The last field sets the result directly instead of returning early.
            if (this.tag == null) {
                if (other.tag != null) {
                    result = false;
                } else {
                    result = same;
                }
            } else {
                result = this.tag.equals(other.tag);
            }
        }

        return result;
    }
}
