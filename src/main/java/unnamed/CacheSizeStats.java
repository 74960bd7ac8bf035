package unnamed;

public class CacheSizeStats {
}
