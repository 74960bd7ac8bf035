package unnamed;

import java.util.Map;

/**
 * Extra hotel search conditions, written as the classify data the hotel search reads
 * ("key=value" pairs joined by '+', e.g. "hotelissupper=true").
 */
public final class HotelFilter {
    public Map<String, String> params;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('+');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
