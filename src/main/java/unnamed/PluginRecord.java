package unnamed;

public class PluginRecord {
}
