package unnamed;

public class AppVersionUtil {
}
