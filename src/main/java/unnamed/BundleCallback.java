/*
 * Posts each extra report bundle to the given handler as a message with what 1, so the bundle is
 * handled on that handler's thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class BundleCallback extends BundleCallbackBase {
    private final Handler handler;

    BundleCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onExtraReport(Bundle bundle) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = bundle;
        handler.sendMessage(message);
    }
}
