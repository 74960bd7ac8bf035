package unnamed;

import java.util.ArrayList;

/** Reports and pictures an error-report page holds while it is open; emptied when it closes. */
public final class ErrorReportCache {
    private static final ErrorReportCache INSTANCE = new ErrorReportCache();

    public final ArrayList<Object> pendingEntries = new ArrayList<Object>();
    public final ArrayList<Object> entries = new ArrayList<Object>();

    public static ErrorReportCache getInstance() {
        return INSTANCE;
    }
}
