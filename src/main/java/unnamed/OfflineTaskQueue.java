package unnamed;

public class OfflineTaskQueue {
}
