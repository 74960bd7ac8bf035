package unnamed;

public class OfflineTaskManager {
}
