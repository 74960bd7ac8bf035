/*
 * View contract for showing a text message and a numeric count.
 */
package unnamed;

public interface ViewCallback extends BaseView {
    void showMessage(String message);

    void showCount(int count);
}
