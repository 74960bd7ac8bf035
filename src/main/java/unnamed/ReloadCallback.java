/*
 * When the callback reports true, asks the presenter to refresh with a null user id, which
 * requests the profile of the signed-in account; errors are ignored.
 */
package unnamed;

import com.autonavi.common.Callback;

public class ReloadCallback implements Callback<Boolean> {
    private final UserProfilePresenter presenter;

    public ReloadCallback(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callback(Boolean result) {
        if (result) {
            presenter.refresh(null);
        }
    }

    @Override
    public void error(Throwable t, boolean isCallbackError) {

    }
}
