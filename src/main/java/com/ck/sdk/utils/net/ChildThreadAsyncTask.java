package com.ck.sdk.utils.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.utils.LogUtil;

/**
 * A task that may be started from any thread: doInBackground runs on AsyncTask's thread pool
 * (tasks run side by side), onPostExecute on the main thread. An exception in doInBackground is
 * logged and onPostExecute gets null, as for a failed request.
 */
public abstract class ChildThreadAsyncTask<Params, Progress, Result> {
	private static final String TAG = ChildThreadAsyncTask.class.getSimpleName();

	/**
	 * This class never uses it; it is only kept for subclasses.
	 */
	protected Context context;

	public ChildThreadAsyncTask(Context context) {
		this.context = context;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		// The handler is tied to the main looper, so onPostExecute reaches the main thread even
		// when execute is called from another thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					result = doInBackground(params);
				} catch (RuntimeException e) {
					LogUtil.iT(TAG, "doInBackground failed: " + e);
				}
				final Result postResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(postResult);
					}
				});
			}
		});
	}
}
