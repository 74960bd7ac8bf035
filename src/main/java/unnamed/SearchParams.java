package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Extra search conditions that a web page hands to a list search; toString gives them as "key=value&key=value". */
public class SearchParams {
    public HashMap<String, String> map;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
