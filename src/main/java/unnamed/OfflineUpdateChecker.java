package unnamed;

public class OfflineUpdateChecker {
}
