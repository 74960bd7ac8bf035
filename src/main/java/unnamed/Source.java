/*
 * Asynchronous data source whose load reports through a ResultListener2. CombinedSource loads two
 * sources at once, and each child callback only records its value or error and counts down a
 * two-count latch. CombineTask waits on that latch on a pool thread, merges the values with the
 * Combiner, and posts the outcome back. This class's Handler then delivers onSuccess or onError on
 * the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public abstract class Source<T> {
    private long timestamp = 0;

    public abstract void load(ResultListener2<T> callback);

    public static final class CombinedSource<T1, T2, R> extends Source<R> implements Handler.Callback {
        final Combiner<T1, T2, R> combiner;
        /**
         * Replaced by a fresh latch on every load; this initial instance is only used before the
         * first load.
         */
        CountDownLatch pendingLatch = new CountDownLatch(2);
        private final Source<T1> firstSource;
        private final Source<T2> secondSource;
        /**
         * Bound to the main looper with this as its callback, so messages posted from the pool
         * thread reach handleMessage on the main thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper(), this);
        final int timeoutSeconds;
        T1 firstValue;
        T2 secondValue;
        String errorMessage;
        ResultListener2<R> resultCallback;

        public CombinedSource(Source<T1> firstSource, Source<T2> secondSource, Combiner<T1, T2, R> combiner) {
            this.firstSource = firstSource;
            this.secondSource = secondSource;
            this.combiner = combiner;

            this.firstValue = null;
            this.secondValue = null;
            this.errorMessage = null;

            this.timeoutSeconds = 10;
        }

        @Override
        public final void load(ResultListener2<R> resultCallback) {
            this.resultCallback = resultCallback;
            // A new latch per call keeps late callbacks from an earlier load from releasing this
            // one, because each listener captures this local instance.
            final CountDownLatch latch = new CountDownLatch(2);
            this.pendingLatch = latch;
            this.firstValue = null;
            this.secondValue = null;
            this.errorMessage = null;
            this.firstSource.load(new ResultListener2<T1>() {
                public final void onPartial(T1 data) {
                }

                public final void onSuccess(T1 data) {
                    firstValue = data;
                    latch.countDown();
                }

                public final void onError(String message) {
                    // Only the message is kept; a value from the other source is still combined.
                    // If both fail, the later error overwrites the earlier one.
                    errorMessage = message;
                    latch.countDown();
                }
            });
            this.secondSource.load(new ResultListener2<T2>() {
                public final void onPartial(T2 data) {
                }

                public final void onSuccess(T2 data) {
                    secondValue = data;
                    latch.countDown();
                }

                public final void onError(String message) {
                    errorMessage = message;
                    latch.countDown();
                }
            });
            // load returns at once; combining and delivery happen after both children report or
            // the timeout passes.
            ThreadPools.getDefaultExecutor().execute(new CombineTask(this));
        }

        @Override
        public final boolean handleMessage(Message message) {
            // Message 1 carries the combined value and message 2 an error string. Other codes are
            // ignored but still reported as handled.
            switch (message.what) {
                case 1:
                    if (resultCallback != null) {
                        Object data = message.obj;
                        this.resultCallback.onSuccess((R) data);
                    }
                    break;
                case 2:
                    if (resultCallback != null) {
                        this.resultCallback.onError((String) message.obj);
                    }
                    break;
            }
            return true;
        }
    }
}
