package com.ck.sdk.utils.net;

import android.os.AsyncTask;

/**
 * An AsyncTask for tasks started on the main thread: onPreExecute runs there, doInBackground on
 * AsyncTask's executor, onPostExecute and onCancelled back on the main thread.
 */
public abstract class MainTaskThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
