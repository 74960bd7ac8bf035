package unnamed;

public class MapDataSize {
}
