package unnamed;

public class PluginInfo {
}
