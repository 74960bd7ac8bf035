package unnamed;

/**
 * Contract for reporting an error with a tag, message and throwable.
 */
public interface ErrorLogger {
    void logError(String tag, String message, Throwable error);
}
