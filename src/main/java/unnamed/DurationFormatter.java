package unnamed;

/**
 * A duration in seconds as the route pages show it: "25分钟", "1小时5分钟"; under a minute counts as
 * one minute.
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String formatDuration(int seconds) {
        int minutes = Math.max(1, (seconds + 59) / 60);
        int hours = minutes / 60;
        minutes %= 60;
        if (hours == 0) {
            return minutes + "分钟";
        }
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }

    public static String format(int seconds) {
        return formatDuration(seconds);
    }
}
