package unnamed;

public class PluginManager {
}
