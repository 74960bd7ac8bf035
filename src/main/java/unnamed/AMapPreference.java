package unnamed;

public class AMapPreference {
}
