/*
 * Deletes each item of the given list through ZipUtils.deleteRecursively on the ProgressTask
 * worker. Afterwards it reloads the current directory into mainList and refreshes the views.
 */
package wing.android.zipsoftware;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import wing.android.zipsoftware.fileops.ZipUtils;
import wing.android.zipsoftware.filelist.FileItem;
import wing.android.zipsoftware.tasks.ProgressTask;

class DeleteFilesTask extends ProgressTask {

    private final List files;
    final MainActivity activity;

    DeleteFilesTask(MainActivity parent, int messageRes, Context context, List files) {
        super(messageRes, context);
        this.activity = parent;
        this.files = files;
    }

    @Override
    public int doWork() {
        // The raw List is cast element by element to FileItem, so any other element type fails
        // with a ClassCastException.
        for (FileItem item : (List<FileItem>) files) {
            ZipUtils.deleteRecursively(item.getFile());
        }
        // Every path through doWork returns 0, so onResult shows the delete-finished toast
        // whenever the loop completes.
        return 0;
    }

    @Override
    public void onResult(int code) {
        // The reload runs before the toast so the list no longer shows the deleted entries.
        activity.loadFiles(activity.currentDir, activity.mainList);
        activity.refreshViews();
        if (code == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.alertDeleteFinish),
                    Toast.LENGTH_LONG).show();
        }
    }
}
