/*
 * Copies or moves the given FileItem files and directories into one target directory on a
 * background thread, behind a progress dialog the user cannot cancel. onPreExecute opens the
 * dialog, and doInBackground runs copyFiles, which posts an i/n progress step for each item.
 * onPostExecute then closes the dialog, toasts the success count and asks the activity to reload.
 * The copy flag picks the title, the messages and copy versus move throughout.
 */
package wing.android.zipsoftware.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import wing.android.zipsoftware.MainActivity;
import wing.android.zipsoftware.R;
import wing.android.zipsoftware.filelist.FileItem;

/**
 * 复制或剪切文件
 * 
 */
public class CopyOrCutTask extends AsyncTask {

	private File targetDir;

	private List files;

	private MainActivity activity;

	private ProgressDialog dialog;
	/**
	 * Number of items that finished without an IOException.
	 */
	private int successCount = 0;
	private boolean copy = true;

	public CopyOrCutTask(File targetDir, List files, boolean copy,
			MainActivity activity) {
		this.files = files;
		this.targetDir = targetDir;
		this.activity = activity;
		this.copy = copy;
	}

	protected Integer copyFiles() {
		// Starts at the total and loses one per failure, e.g. 5 items with 2 failures leave 3,
		// shown as 3/5.
		successCount = files.size();
		for (int i = 0; i < files.size(); i++) {
			// Progress counts from 1, so the dialog reads 1/n while the first item is handled.
			publishProgress(new Integer[] { i + 1, files.size() });
			FileItem oldItem = (FileItem) files.get(i);
			Log.e("CopyOrCutTask",
					oldItem.getFile().getAbsolutePath() + ","
							+ targetDir.getAbsolutePath());
			File oldFile = oldItem.getFile();
			// Anything that is not a plain file takes the directory branch.
			if (oldFile.isFile()) {
				// 复制或移动文件到目标目录
				try {
					// Commons IO puts the item under targetDir with its own name; the true
					// argument lets a move create targetDir when it does not exist.
					if (copy)
						FileUtils.copyFileToDirectory(oldItem.getFile(), targetDir);
					else
						FileUtils.moveFileToDirectory(oldItem.getFile(), targetDir, true);
				} catch (IOException e) {
					e.printStackTrace();
					successCount--;
					continue;
				}
			} else {
				// 复制或移动目录到目标目录
				try {
					if (copy)
						FileUtils.copyDirectoryToDirectory(oldItem.getFile(), targetDir);
					else
						FileUtils.moveDirectoryToDirectory(oldItem.getFile(), targetDir, true);
				} catch (IOException e) {
					e.printStackTrace();
					successCount--;
					continue;
				}
			}
		}
		return 0;
	}

	protected void showResult(Integer result) {
		dialog.dismiss();
		if (copy)
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.copyFileFinish)
							+ ": \u6210\u529f " + successCount + "/"
							+ files.size(), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.cutFileFinish)
							+ ": \u6210\u529f " + successCount + "/"
							+ files.size(), Toast.LENGTH_LONG).show();
		// Reload runs after the toast so the list shows the new contents of the directory.
		activity.reload();
		super.onPostExecute(result);
	}

	protected void updateProgress(Integer... values) {
		if (copy)
			dialog.setMessage("\u6b63\u5728\u590d\u5236\u6587\u4ef6:" + values[0]
					+ "/" + values[1]);
		else
			dialog.setMessage("\u6b63\u5728\u79fb\u52a8\u6587\u4ef6:" + values[0]
					+ "/" + values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return copyFiles();
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		String title;
		if (copy)
			title = activity.getResources().getString(R.string.copyFileStr);
		else
			title = activity.getResources().getString(R.string.cutFileStr);
		// The message reads 0/0 until the first progress update replaces it.
		dialog = ProgressDialog.show(activity, title, "0/0");
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The cast to Integer[] holds because copyFiles publishes an Integer array.
		updateProgress((Integer[]) values);
	}
}
