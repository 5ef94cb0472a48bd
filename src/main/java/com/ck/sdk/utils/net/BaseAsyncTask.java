package com.ck.sdk.utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Task that can show a progress dialog during its work. The dialog opens in onPreExecute and
 * closes in onPostExecute, but only when showDialog is true.
 */
public class BaseAsyncTask<Params, Progress, Result> extends MainTaskThreadAsyncTask<Params, Progress, Result> {

	private static final String TAG = BaseAsyncTask.class.getSimpleName();
	private boolean mCancelAble = false;
	private boolean showDialog = false;

	protected ProgressDialog mProgressDialog;

	protected Context mContext;

	public BaseAsyncTask(Context context) {
		mContext = context;
	}

	public BaseAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		mContext = context;
		this.showDialog = showDialog;
		this.mCancelAble = cancelAble;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showDialog){
			mProgressDialog = ProgressDialog.show(mContext, null, "加载中...");
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog also cancels the task, interrupting it. mCancelAble
					// decides whether the user can cancel the dialog at all.
					BaseAsyncTask.this.cancel(true);
				}
			});
			mProgressDialog.setCancelable(mCancelAble);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// mProgressDialog stays null when showDialog was false.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	public void setCancelAble(boolean cancelAble) {
		this.mCancelAble = cancelAble;
	}
}
