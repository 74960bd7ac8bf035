package unnamed;

public class OfflineDataHolder {
}
