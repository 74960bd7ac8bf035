/*
 * Background half of CombinedSource.load: it blocks a pool thread on the source's latch, then
 * hands the outcome to the main-thread handler as message 1 with the combined value or message 2
 * with error text.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

// Waits for both sources or the timeout, then posts the combined result to the main thread
final class CombineTask implements Runnable {
    final Source.CombinedSource outer;

    CombineTask(Source.CombinedSource source) {
        this.outer = source;
    }

    @Override
    public final void run() {
        try {
            // The boolean from await is ignored, so after the 10-second timeout the task proceeds
            // with whatever values have arrived.
            this.outer.pendingLatch.await(this.outer.timeoutSeconds, TimeUnit.SECONDS);
            // Only two nulls count as failure. If just one value arrived, the combiner receives
            // null for the other.
            if (this.outer.firstValue == null && this.outer.secondValue == null) {
                this.outer.handler.sendMessage(this.outer.handler.obtainMessage(2, this.outer.errorMessage));
                return;
            }
            Object result = this.outer.combiner.combine(this.outer.firstValue, this.outer.secondValue);
            if (this.outer.resultCallback != null) {
                this.outer.resultCallback.onPartial(result);
            }
            this.outer.handler.sendMessage(this.outer.handler.obtainMessage(1, result));
        } catch (InterruptedException e) {
            this.outer.handler.sendMessage(this.outer.handler.obtainMessage(2, AdCityUtil.getNetworkErrorHint()));
        }
    }
}
