/*
 * Turns provider status callbacks into handler messages so the listener runs on a chosen thread.
 * The codes are 1 extra report, 2 status change, 3 provider enabled and 4 provider disabled; the
 * handler reads listener when each message is delivered.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ListenerDispatcher extends ProviderEventBase {
    StatusListener listener;
    private final Handler handler;

    ListenerDispatcher(StatusListener listener, Looper looper) {
        this.listener = listener;
        // With no looper, the handler binds to the current thread's looper; otherwise messages run
        // on the given looper.
        if (looper == null) {
            handler = new DirectHandler(this);
        } else {
            handler = new LooperHandler(this, looper);
        }
    }

    @Override
    public final void sendExtraReport(int i, Bundle bundle) {
        Message message = Message.obtain();
        message.what = 1;
        // arg1 carries the event value; the bundle is copied on delivery.
        message.arg1 = i;
        message.obj = bundle;
        handler.sendMessage(message);
    }

    @Override
    public final void sendProviderDisabled(String s) {
        Message message = Message.obtain();
        message.what = 4;
        message.obj = s;
        handler.sendMessage(message);
    }

    @Override
    public final void sendProviderEnabled(String s) {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = s;
        handler.sendMessage(message);
    }

    @Override
    public final void sendStatusChanged(int i, Bundle bundle) {
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = i;
        message.obj = bundle;
        handler.sendMessage(message);
    }
}
