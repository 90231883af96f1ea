/*
 * Extracts a zip item into the activity's current directory without a password, passing null to
 * ZipUtils.extractZip. doWork returns 0 on success and -1 when a ZipException is thrown. onResult
 * shows the matching toast, reloads mainList, turns selection mode off and resets mode to NORMAL.
 */
package wing.android.zipsoftware;

import android.content.Context;
import android.widget.Toast;

import net.lingala.zip4j.exception.ZipException;

import wing.android.zipsoftware.fileops.ZipUtils;
import wing.android.zipsoftware.filelist.FileItem;
import wing.android.zipsoftware.tasks.ProgressTask;

class UnzipTask extends ProgressTask {

    private final FileItem item;
    final MainActivity activity;

    UnzipTask(MainActivity parent, int messageRes, Context context, FileItem item) {
        super(messageRes, context);
        this.activity = parent;
        this.item = item;
    }

    @Override
    public int doWork() {
        int code;
        try {
            ZipUtils.extractZip(item.getFile(), activity.currentDir.getAbsolutePath(), null);
            code = 0;
        } catch (ZipException e) {
            e.printStackTrace();
            code = -1;
        }
        return code;
    }

    @Override
    public void onResult(int code) {
        switch (code) {
            case -1:
                Toast.makeText(activity, activity.getResources().getString(R.string.unzipError),
                        Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(activity, activity.getResources().getString(R.string.unzipSuccess),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs for both codes, so the list is refreshed and selection cleared even after an error.
        activity.loadFiles(activity.currentDir, activity.mainList);
        activity.mainAdapter.setSelectionMode(false);
        activity.refreshViews();
        activity.mode = ViewMode.NORMAL;
    }
}
