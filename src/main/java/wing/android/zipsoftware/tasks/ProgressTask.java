/*
 * Template for background work behind a spinner dialog the user cannot dismiss. onPreExecute shows
 * the dialog with the message from messageRes, doInBackground calls the subclass's doWork off the
 * UI thread, and onPostExecute closes the dialog and then passes doWork's int to onResult on the
 * UI thread.
 */
package wing.android.zipsoftware.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import wing.android.zipsoftware.R;

/**
 * ProgressDialog异步任务模板
 * 
 * 
 */
public abstract class ProgressTask extends AsyncTask {

	private ProgressDialog dialog;

	private Context context;
	
	/**
	 * String resource id for the dialog message, read when the task starts.
	 */
	private int messageRes;

	public ProgressTask(int messageRes, Context context) {
		this.messageRes = messageRes;
		this.context = context;
	}

	/**
	 * 进行自己的后台逻辑，返回结果值。
	 */
	public abstract int doWork();

	/**
	 * 得到work执行结果
	 */
	public abstract void onResult(int result);

	protected Integer runWork() {
		return doWork();
	}

	protected void finishTask(Integer result) {
		// The spinner is closed before onResult runs, so the result handler's output is not shown
		// behind it.
		dialog.dismiss();
		onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runWork();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		finishTask((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(
				context,
				context.getResources().getString(R.string.alert),
				context.getResources().getString(messageRes));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}
}
