/*
 * Callback contract for logging a view's action with parameters, or for cancelling.
 */
package unnamed;

import java.util.Map;

/**
 * 日志回调接口
 */
public interface LogCallback {
    void logAction(String viewName, Map<String, String> logParams);

    void onCancel();
}
