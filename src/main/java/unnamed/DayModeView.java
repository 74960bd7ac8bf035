package unnamed;

/**
 * A view of the navigation screens that restyles itself for night driving.
 */
public interface DayModeView {
    void setNightMode(boolean night);
}
