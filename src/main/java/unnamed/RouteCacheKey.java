/*
 * Derives route cache keys whose shape keyType chooses. Type 0 hashes a bus line's names from
 * payload. Types 1, 2 and 3 hash the city, source, target and mode codes joined with "+", followed
 * by the key type and a type-specific tail. Any other keyType, including the default -1, leaves
 * the key empty, so getKey keeps calling computeKey. Only the fields a branch reads affect its
 * result, so keys that differ only in other fields hash the same.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.model.Bus;

public final class RouteCacheKey extends AbstractCacheKey {
    public int cityCode;
    public POI endPoi;
    public String keyVersion = "1.0.0";
    public int keyType = -1;
    public POI viaPoi = null;
    public boolean useViaPoint = false;
    public int extraIndex = -1;
    public int pathIndex;
    public POI startPoi;
    public int modeCode;
    public String versionTag;
    public String busKey;
    public int targetCode;
    public int sourceCode;
    public Object payload;

    public RouteCacheKey() {
        this.keyKind = 1;
    }

    @Override
    public final void computeKey() {
        if (this.keyType == 0) {
            // For type 0, payload must be a Bus or null; a null payload leaves the key empty. The
            // hashed text is "name+startName+endName".
            Bus bus = (Bus)this.payload;
            if (bus != null) {
                String name = bus.name;
                String startName = bus.startName;
                String endName = bus.endName;
                StringBuilder builder = new StringBuilder();
                builder.append(name);
                builder.append("+");
                builder.append(startName);
                builder.append("+");
                builder.append(endName);
                this.key = md5Hex(builder.toString());
            }

        } else if (this.keyType == 1) {
            // Builds "city+source+target+mode+"; for example city 10, source 1, target 2 and mode
            // 3 give "10+1+2+3+".
            int value = this.cityCode;
            StringBuilder builder = new StringBuilder();
            builder.append(value);
            builder.append("+");
            String text = builder.toString();
            value = this.sourceCode;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            value = this.targetCode;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            value = this.modeCode;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            // The via point's coordinates are added only when useViaPoint is set and viaPoi is
            // non-null, so a route with a via point and one without get different keys.
            if (this.useViaPoint) {
                if (this.viaPoi != null) {
                    builder = new StringBuilder();
                    builder.append(text);
                    builder.append(this.viaPoi.getPoint().x);
                    builder.append("+");
                    text = builder.toString();
                    builder = new StringBuilder();
                    builder.append(text);
                    builder.append(this.viaPoi.getPoint().y);
                    builder.append("+");
                    text = builder.toString();
                }
            }

            value = this.keyType;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            // With the example above, no via point and busKey "abc", the hashed text is
            // "10+1+2+3+1+abc"; a null busKey is appended as the text "null".
            this.key = md5Hex(text + this.busKey);
        } else if (this.keyType == 2) {
            int value = this.cityCode;
            StringBuilder builder = new StringBuilder();
            builder.append(value);
            builder.append("+");
            String text = builder.toString();
            value = this.sourceCode;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            value = this.targetCode;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            value = this.modeCode;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            value = this.keyType;
            builder = new StringBuilder();
            builder.append(text);
            builder.append(value);
            builder.append("+");
            text = builder.toString();
            // Uses the same prefix as type 1 without a via point and ends in the path index, for
            // example "10+1+2+3+2+0" for pathIndex 0.
            this.key = md5Hex(text + this.pathIndex);
        } else {
            if (this.keyType == 3) {
                int value = this.cityCode;
                StringBuilder builder = new StringBuilder();
                builder.append(value);
                builder.append("+");
                String text = builder.toString();
                value = this.sourceCode;
                builder = new StringBuilder();
                builder.append(text);
                builder.append(value);
                builder.append("+");
                text = builder.toString();
                value = this.targetCode;
                builder = new StringBuilder();
                builder.append(text);
                builder.append(value);
                builder.append("+");
                text = builder.toString();
                value = this.modeCode;
                builder = new StringBuilder();
                builder.append(text);
                builder.append(value);
                builder.append("+");
                text = builder.toString();
                value = this.keyType;
                builder = new StringBuilder();
                builder.append(text);
                builder.append(value);
                // Unlike types 1 and 2, there is no trailing "+" or tail, for example
                // "10+1+2+3+3".
                this.key = md5Hex(builder.toString());
            }

        }
    }
}
