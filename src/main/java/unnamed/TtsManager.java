package unnamed;

public class TtsManager {
}
