/*
 * Extracts a zip item into the current directory with the typed password, via ZipUtils.extractZip
 * on the ProgressTask worker. A ZipException becomes -1 and success 0. onResult shows the matching
 * toast, reloads mainList, leaves selection mode and sets mode to NORMAL. It reaches the activity
 * through the UnzipConfirmListener that created it.
 */
package wing.android.zipsoftware;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import net.lingala.zip4j.exception.ZipException;

import wing.android.zipsoftware.fileops.ZipUtils;
import wing.android.zipsoftware.filelist.FileItem;
import wing.android.zipsoftware.tasks.ProgressTask;

class UnzipPasswordTask extends ProgressTask {

    private final FileItem item;
    private final EditText passwordField;
    final UnzipConfirmListener parent;

    UnzipPasswordTask(UnzipConfirmListener unzipConfirmListener, int messageRes, Context context, FileItem item, EditText passwordField) {
        super(messageRes, context);
        this.parent = unzipConfirmListener;
        this.item = item;
        this.passwordField = passwordField;
    }

    @Override
    public int doWork() {
        int code;
        try {
            // The password text is read from the EditText at this point, not when the task was
            // constructed.
            ZipUtils.extractZip(item.getFile(), parent.activity.currentDir.getAbsolutePath(), passwordField.getEditableText().toString());
            code = 0;
        } catch (ZipException e) {
            // Only ZipException is caught and turned into -1; onResult reports it with the
            // unzip-error toast.
            e.printStackTrace();
            code = -1;
        }
        return code;
    }

    @Override
    public void onResult(int code) {
        switch (code) {
            case -1:
                Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.unzipError),
                        Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.unzipSuccess),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // The reload and reset run for both codes, so a failed extraction also leaves selection
        // mode and returns to NORMAL.
        parent.activity.loadFiles(parent.activity.currentDir, parent.activity.mainList);
        parent.activity.mainAdapter.setSelectionMode(false);
        parent.activity.refreshViews();
        parent.activity.mode = ViewMode.NORMAL;
    }
}
