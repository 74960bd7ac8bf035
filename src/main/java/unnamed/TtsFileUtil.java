package unnamed;

public class TtsFileUtil {
}
