/*
 * Presenter contract: a view is attached, and later detached with a retain flag.
 */
package unnamed;

public interface MvpPresenter<V extends BaseView> {

    void attachView(final V view);

    void detachView(boolean retainInstance);
}
