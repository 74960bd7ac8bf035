/*
 * Runs downloads on worker threads, one by default, with at most one task per URL. enqueue wraps
 * the listener in a HandlerDownloadListener and stores the task in pendingTasks keyed by URL; a
 * worker moves a pending task into runningTasks, runs it synchronously, then removes it. Both maps
 * are guarded by the pendingTasks monitor. onStart must be called exactly once to start the
 * workers; onStop ends their loops after the current download, and stopByUrl aborts one running or
 * pending task.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.offline.common.download.MySimpleArrayMap;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;
import com.autonavi.minimap.offline.common.net.IHttpDownloadListener;
import com.autonavi.minimap.offline.common.net.IHttpRequest;
import com.autonavi.minimap.offline.common.net.IThread;
import com.autonavi.minimap.offline.util.OfflineLog;

import java.util.ArrayList;

public final class ThreadDownloadPool extends Object implements IThread {
	static final class DownloadTask {
		public DownloadTask(IHttpRequest<IHttpDownloadListener> request,
				IHttpDownloadListener listener) {
			super();
			this.request = request;
			this.listener = listener;
		}

		public IHttpRequest<IHttpDownloadListener> request;
		public IHttpDownloadListener listener;
	}

	@Override
	public final void add(IHttpRequest request, Object listener, Looper looper) {
		enqueue(request, (IHttpDownloadListener) listener, looper);
	}

	/**
	 * Callbacks run on the given Looper's thread, or inline on the worker when the Looper is null;
	 * progress, finish, error and cancel are dropped after onStop.
	 */
	final class HandlerDownloadListener implements IHttpDownloadListener {
		private final IHttpDownloadListener listener;
		private Handler handler;

		@Override
		public final boolean isSpecialDownload() {
			return false;
		}

		public HandlerDownloadListener(final IHttpDownloadListener listener,
				Looper looper) {
			super();
			this.listener = listener;
			if (looper != null)
				handler = new Handler(looper);
			else
				handler = null;
		}

		@Override
		public final int getNetworkRetryTime() {
			// Returns 1 when there is no listener to ask.
			return listener != null ? listener.getNetworkRetryTime() : 1;
		}

		/**
		 * Not forwarded, so the wrapped listener never gets low-space or response-code calls from
		 * this wrapper.
		 */
		@Override
		public final void onNotEnoughSpace() {
		}

		@Override
		public final void onProgress(final String url, final long downSize,
				final long allSize) {
			if (!stopped) {
				if (handler == null) {
					if (listener != null)
						listener.onProgress(url, downSize, allSize);
				} else {
					handler.post(new Runnable() {

						@Override
						public final void run() {
							if (listener != null)
								listener.onProgress(url, downSize, allSize);
						}

					});
				}
			}
		}

		@Override
		public final void onStart(final String url) {
			// Unlike the other forwarded callbacks, start is delivered even after onStop.
			if (handler == null) {
				if (listener != null)
					listener.onStart(url);
			} else {
				handler.post(new Runnable() {

					@Override
					public final void run() {
						if (listener != null)
							listener.onStart(url);
					}

				});
			}
		}

		@Override
		public final void onResponsecode(int responsecode) {
		}

		@Override
		public final void onFinish(final String url, final boolean hasNew) {
			if (!stopped) {
				if (handler == null) {
					if (listener != null)
						listener.onFinish(url, hasNew);
				} else {
					handler.post(new Runnable() {

						@Override
						public final void run() {
							if (listener != null)
								listener.onFinish(url, hasNew);
						}

					});
				}
			}
		}

		@Override
		public final void onError(final String url,
				final DOWNLOAD_ERROR_EXCEPTION_TYPE error) {
			if (!stopped) {
				if (handler == null) {
					if (listener != null)
						listener.onError(url, error);
				} else {
					handler.post(new Runnable() {

						@Override
						public final void run() {
							if (listener != null)
								listener.onError(url, error);
						}

					});
				}
			}
		}

		@Override
		public final void onCancel(final String url) {
			if (!stopped) {
				if (handler == null) {
					if (listener != null)
						listener.onCancel(url);
				} else {
					handler.post(new Runnable() {

						@Override
						public final void run() {
							if (listener != null)
								listener.onCancel(url);
						}

					});
				}
			}
		}
	}

	/**
	 * Number of workers onStart creates; nothing in this class changes it from 1.
	 */
	private int threadCount = 1;

	public ThreadDownloadPool() {
		super();
		this.threadCount = 1;
	}

	final class WorkerThread extends Thread {
		@Override
		public final void run() {
			while (!stopped) {
				IHttpRequest<IHttpDownloadListener> req = null;
				IHttpDownloadListener listener = null;
				DownloadTask task = null;
				synchronized(pendingTasks)
				{
					// Removing from pending and adding to running happen under one lock, so
					// enqueue never sees the URL in neither map and cannot queue a duplicate
					// meanwhile.
					if (pendingTasks.size()>0) {
						task =  pendingTasks.removeAt(0);
						if (task != null) {
							req = task.request;
							listener = task.listener;
							// 把状态送到runing里
							runningTasks.put(req.getUrl(), task);
						}
					}
				}
				if (listener != null) {
					// Runs outside the lock so enqueue and stopByUrl are not blocked for the whole
					// download.
					req.request(listener);
					synchronized (pendingTasks) {
						try {
							// Checked by value so that, if stopByUrl already removed this task, a
							// newer task for the same URL started by another worker is left in
							// place.
							if (runningTasks.containsValue(task)) {
								runningTasks.remove(task.request.getUrl());
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				// Sizes are read without the lock; a stale read only causes or skips one 100 ms
				// pause.
				if (runningTasks.size() == 0 && pendingTasks.size() == 0) {
					// 没什么事干.线程可以停会了
					synchronized (ThreadDownloadPool.this) {
						try {
							ThreadDownloadPool.this.wait(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

	private final ArrayList<WorkerThread> workers = new ArrayList<WorkerThread>();
	/**
	 * Public, so outside code touching either map should lock on this object as this class does.
	 */
	public final MySimpleArrayMap<String, DownloadTask> pendingTasks = new MySimpleArrayMap<String, DownloadTask>();

	public final MySimpleArrayMap<String, DownloadTask> runningTasks = new MySimpleArrayMap<String, DownloadTask>();

	/**
	 * Volatile so workers and listener wrappers see onStop's write; it is never reset, so the pool
	 * cannot be restarted.
	 */
	volatile boolean stopped = false;

	public final void enqueue(IHttpRequest<IHttpDownloadListener> req,
			IHttpDownloadListener request,Looper looper) {
		// 同一url已在等待或执行中时不再添加
		synchronized (pendingTasks) {
		// A URL already pending or running is ignored, and the new listener is not attached to the
		// existing task, so it gets no callbacks.
		if (!pendingTasks.containsKey(req.getUrl())&&!runningTasks.containsKey(req.getUrl())) {
			HandlerDownloadListener listener = new HandlerDownloadListener(
					request,looper);
			DownloadTask task = new DownloadTask(req, listener);
			// An ArrayIndexOutOfBoundsException from the map is only logged, leaving the task
			// unqueued.
			try {
				pendingTasks.put(req.getUrl(), task);
			} catch (ArrayIndexOutOfBoundsException e) {
				OfflineLog.i("threadDownload", "ArrayIndexOutOfBoundsException-"+pendingTasks.isEmpty());
			}
		}
		}
	}

	@Override
	public final void stopByUrl(String url) {
		DownloadTask rqt = null;
		synchronized (pendingTasks) {
			// A URL is never in both maps, so at most one task is aborted; the running one is
			// checked first.
			rqt = runningTasks.remove(url);
			if (rqt == null)
				rqt = pendingTasks.remove(url);
			if (rqt != null && rqt.request != null) {
				rqt.request.aborted();
			}
		}
	}

	@Override
	public final void onStart() {
		// A second call throws because workers was filled by the first.
		if (workers.size() > 0)
			throw new RuntimeException(
					"this function can't be excuted more than one time");
		WorkerThread temp;
		for (int i = 0; i < threadCount; i++) {
			temp = new WorkerThread();
			workers.add(temp);
			temp.start();
		}
	}

	@Override
	public final void onStop() {
		stopped = true;
	}

	@Override
	public final boolean isEmpty() {
		// Read without the lock, so the result may be stale while tasks are being added or moved.
		return runningTasks.size() <= 0 && pendingTasks.size() <= 0;
	}

}
