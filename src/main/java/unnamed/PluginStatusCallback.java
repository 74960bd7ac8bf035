package unnamed;

public interface PluginStatusCallback {
}
