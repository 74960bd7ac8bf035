package unnamed;

public class NetworkStateUtil {
}
