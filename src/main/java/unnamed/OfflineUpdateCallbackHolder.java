package unnamed;

public class OfflineUpdateCallbackHolder {
}
