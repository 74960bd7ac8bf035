/*
 * Keys a POI by hashing "x+y" of its point with md5Hex, so point (100, 200) hashes "100+200". With
 * no poi set, the key stays empty and getKey retries.
 */
package unnamed;

import com.autonavi.common.model.POI;

public final class PoiCacheKey extends AbstractCacheKey {
    public POI poi;
    public long timestamp = 0L;
    public Boolean flag = Boolean.valueOf(false);

    public PoiCacheKey() {
        this.keyKind = 1;
    }

    @Override
    public final void computeKey() {
        if (this.poi != null) {
            POI target = this.poi;
            StringBuilder builder = new StringBuilder();
            builder.append(target.getPoint().x);
            builder.append("+");
            builder.append(target.getPoint().y);
            this.key = md5Hex(builder.toString());
        }

    }
}
