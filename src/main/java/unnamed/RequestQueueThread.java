/*
 * Runs queued HTTP requests one at a time on this single thread. enqueue wraps each listener in a
 * HandlerRequestListener, which posts callbacks to the given Looper's thread, or calls them inline
 * on this thread when the Looper is null, and drops them after onStop. run executes the head
 * request synchronously, removes it afterwards, and waits 100 ms between polls while the queue is
 * empty. onStart starts the thread; onStop ends the loop after the current request.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.offline.common.net.IHttpRequest;
import com.autonavi.minimap.offline.common.net.IHttpRequestListener;
import com.autonavi.minimap.offline.common.net.IThread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RequestQueueThread extends Thread implements IThread {

	static final class QueuedRequest {
		public QueuedRequest(IHttpRequest<IHttpRequestListener> request,
				IHttpRequestListener listener) {
			super();
			this.request = request;
			this.listener = listener;
		}

		public IHttpRequest<IHttpRequestListener> request;
		public IHttpRequestListener listener;
	}

	final class HandlerRequestListener implements IHttpRequestListener {
		private IHttpRequestListener listener;
		private Handler handler;

		public HandlerRequestListener(IHttpRequestListener listener,Looper looper) {
			super();
			this.listener = listener;
			if (looper != null)
				handler = new Handler(looper);
			else
				handler = null;
		}

		@Override
		public final void onFinished(final byte[] data, final int errorCode) {
			// Checked when the result arrives; a callback already posted still runs even if
			// stopped is set before it executes.
			if(!stopped){
				if (handler == null) {
					if(listener!=null)
						listener.onFinished(data, errorCode);
				} else {
					handler.post(new Runnable() {

						@Override
						public final void run() {
							if(listener!=null)
								listener.onFinished(data, errorCode);
						}

					});
				}
			}
		}

		@Override
		public final void onCanceled(final Exception e) {
			if(!stopped){
				if (handler == null) {
					if(listener!=null)
						listener.onCanceled(e);
				} else {
					handler.post(new Runnable() {

						@Override
						public final void run() {
							if(listener!=null)
								listener.onCanceled(e);
						}

					});
				}
			}
		}
	}

	@Override
	public final void add(IHttpRequest request, Object listener, Looper looper) {
		enqueue(request, (IHttpRequestListener) listener,looper);
	}

	public RequestQueueThread(String aTitle) {
		super(aTitle);
	}

	private final Queue<QueuedRequest> queue = new ConcurrentLinkedQueue<QueuedRequest>();

	/**
	 * Volatile so the loop and the listener wrappers see onStop's write; it is never reset, so a
	 * stopped queue stays stopped.
	 */
	private volatile boolean stopped = false;

	public final void enqueue(IHttpRequest<IHttpRequestListener> request,
			IHttpRequestListener listener,Looper looper) {
		HandlerRequestListener textListener = new HandlerRequestListener(
				listener,looper);
		QueuedRequest qr = new QueuedRequest(request, textListener);

		queue.offer(qr);
	}

	@Override
	public final void stopByUrl(String url) {
		// The concurrent queue's iterator tolerates removal during the loop, and every queued
		// request with an equal URL is aborted and removed.
		for (QueuedRequest qr : queue) {
			if (qr != null
					&& qr.request != null
					&& qr.request.getUrl().equals(url)) {
				qr.request.aborted();
				queue.remove(qr);
			}
		}
	}

	@Override
	public final void onStart() {
		start();
	}

	@Override
	public final void run() {
		while (!stopped) {
			IHttpRequest<IHttpRequestListener> req = null;
			IHttpRequestListener listener = null;
			QueuedRequest qr = null;
			if (!queue.isEmpty()) {
				qr = queue.element();
				req = qr.request;
				listener = qr.listener;
			}
			if (listener != null) {
				req.request(listener);
				// Removed only after request returns, so stopByUrl can still find and abort the
				// request that is running.
				queue.remove(qr);
			}
			if (queue.isEmpty()) {
				// 没什么事干.线程可以停会了
				synchronized (RequestQueueThread.this) {
					try {
						// An interrupt is only logged and the loop goes on; onStop is the way to
						// end it.
						this.wait(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	public final void onStop() {
		stopped = true;
	}

	@Override
	public final boolean isEmpty() {
		return queue.isEmpty();
	}

}
