/*
 * Computes the size of a file or of a whole directory tree in KB off the UI thread and hands it to
 * the subclass's onSizeResult on the UI thread.
 */
package wing.android.zipsoftware.tasks;

import android.os.AsyncTask;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * 计算文件或目录总大小
 * 
 * 
 */
public abstract class FolderSizeTask extends AsyncTask {

	private File file;

	public FolderSizeTask(File file) {
		this.file = file;
	}

	/**
	 * 处理计算的文件夹或文件大小
	 */
	public abstract void onSizeResult(float size);

	protected Float computeSize() {
		float size = 0;
		// 大小以KB计
		if (file.isDirectory()) {
			// Dividing by 1024f keeps fractional KB, e.g. 1536 bytes gives 1.5; a path that is
			// neither a file nor a directory reports 0.
			size = FileUtils.sizeOfDirectory(file) / 1024f;
		} else if (file.isFile()) {
			size = FileUtils.sizeOf(file) / 1024f;
		}
		return size;
	}

	protected void finishSize(Float result) {
		onSizeResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return computeSize();
	}

	@Override
	protected void onPostExecute(Object result) {
		finishSize((Float) result);
	}
}
