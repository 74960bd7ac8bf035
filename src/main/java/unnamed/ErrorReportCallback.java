package unnamed;

/** Hears the error report description popup: the text submitted, or the popup closed. */
public interface ErrorReportCallback {
    void onSubmit(String text);

    void onClose();
}
