/*
 * Checks one GPS reading. The constructor verifies the checksum of one sentence and takes
 * accuracy, latitude and longitude from its comma fields, then checks a separate GPGGA sentence
 * for satellite count and HDOP. valid is true only when both checks pass.
 */
package unnamed;

import java.util.List;

public final class GpsFix {
    protected static String tag = null;
    boolean valid = false;
    private String nmeaSentence = "";
    private boolean hasData = false;
    private String sourceTag = "";
    private int satelliteCount = 0;
    private int fixQuality = 0;
    private String sentenceKey = "";
    private char mode = 'N';
    private String checksumText = "";
    private boolean parsed = false;
    private int accuracy = 1;
    /**
     * Latitude and longitude stay 0.0 unless the checksummed sentence parsed.
     */
    double latitude = 0.0D;
    double longitude = 0.0D;
    private List<String> segments = null;
    private boolean checked = false;
    private int counter = 0;
    private final boolean initialized;
    protected int fixStatus;

    protected GpsFix(List<String> list, String value, String key, String checksum) {
        this.initialized = false;
        this.fixStatus = 0;
        this.segments = list;
        this.nmeaSentence = value;
        this.sentenceKey = key;
        this.checksumText = checksum;
        this.parseFields();
    }

    private void parseFields() {
        boolean ggaValid = false;
        String raw = this.checksumText;
        boolean checksumOk;

        // 校验和：对第 1 位到倒数第 4 位的字符异或，与末尾两位十六进制比较
        if (raw != null && raw.length() > 8) {
            int xor = 0;
            for (int j = 1; j < raw.length() - 3; ++j) {
                xor ^= raw.charAt(j);
            }

            int end = raw.length();
            // Example: for "$ABCDE*41" the loop XORs A through E, giving 0x41, and "41" matches
            // the last two characters, so the check passes.
            checksumOk = String.format("%02x", xor).equalsIgnoreCase(raw.substring(end - 2, end));
        } else {
            checksumOk = false;
        }

        if (checksumOk) {
            String payload = this.checksumText.substring(0, this.checksumText.length() - 3);
            int commas = 0;

            for (int i = 0; i < payload.length(); ++i) {
                if (payload.charAt(i) == ',') {
                    ++commas;
                }
            }

            // A limit of commas + 1 keeps trailing empty fields, so an empty last field is seen
            // and rejects the sentence instead of vanishing.
            String[] parts = payload.split(",", commas + 1);
            if (parts.length < 6) {
                return;
            }

            if (!parts[2].equals("") && !parts[parts.length - 3].equals("") && !parts[parts.length - 2].equals("") && !parts[parts.length - 1].equals("")) {
                // Accuracy comes from the third field, and latitude and longitude from the third-
                // and second-to-last; a non-numeric value here throws NumberFormatException out of
                // the constructor, since this block is outside the try.
                this.accuracy = Integer.valueOf(parts[2]);
                this.latitude = Double.valueOf(parts[parts.length - 3]);
                this.longitude = Double.valueOf(parts[parts.length - 2]);
                this.parsed = true;
            }
        }

        try {
            // The split must give exactly 15 fields with fields 2 and 4 non-empty; any exception
            // during the check, such as a non-numeric satellite count, leaves ggaValid false.
            if (this.nmeaSentence != null && this.nmeaSentence.length() >= 0 && this.nmeaSentence.contains("GPGGA")) {
                String[] parts = this.nmeaSentence.split(",");
                // 至少 5 颗卫星且 HDOP 不大于 2.7 时认为定位可靠
                if (parts.length == 15 && parts[2] != null && parts[2].length() > 0 && parts[4] != null && parts[4].length() > 0
                        && Integer.parseInt(parts[7]) >= 5 && Double.parseDouble(parts[8]) <= 2.7D) {
                    ggaValid = true;
                }
            }
        } catch (Exception e) {
            ;
        }

        // Both flags must be true; failing either check leaves valid false.
        this.valid = this.parsed & ggaValid;
    }
}
