/*
 * Builds an archive from the given files at currentDir plus the name typed in nameInput, using
 * ZipUtils.compressFiles on the ProgressTask worker. The password text is passed only when
 * usePassword is set, otherwise null. A null result from compressFiles becomes -1 and anything
 * else 0. onResult shows the matching toast, reloads mainList, leaves selection mode and sets mode
 * to NORMAL.
 */
package wing.android.zipsoftware;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import wing.android.zipsoftware.fileops.ZipUtils;
import wing.android.zipsoftware.tasks.ProgressTask;

class ZipTask extends ProgressTask {

    private final List files;
    private final EditText nameInput;
    private final int keyStrength;
    private final int compressLevel;
    private final boolean usePassword;
    private final EditText passwordField;
    final ZipOptionsConfirmListener parent;

    ZipTask(ZipOptionsConfirmListener zipOptionsConfirmListener, int messageRes, Context context, List files,
            EditText nameInput, int keyStrength, int compressLevel, boolean usePassword, EditText passwordInput) {
        super(messageRes, context);
        this.parent = zipOptionsConfirmListener;
        this.files = files;
        this.nameInput = nameInput;
        this.keyStrength = keyStrength;
        this.compressLevel = compressLevel;
        this.usePassword = usePassword;
        this.passwordField = passwordInput;
    }

    @Override
    public int doWork() {
        Object result;
        // Both branches pass true as the fifth argument; they differ only in whether the password
        // text or null is passed last.
        if (usePassword) {
            // Example: currentDir /sdcard with name "a.zip" gives the target /sdcard/a.zip; no
            // extension is added here.
            result = ZipUtils.compressFiles(files, parent.activity.currentDir.getAbsolutePath() + "/" +
                    nameInput.getEditableText().toString(), keyStrength, compressLevel, true,
                    passwordField.getEditableText().toString());
        } else {
            result = ZipUtils.compressFiles(files, parent.activity.currentDir.getAbsolutePath() + "/" +
                    nameInput.getEditableText().toString(), keyStrength, compressLevel, true, null);
        }
        // Only whether the returned value is null is checked; its content is not used.
        return result == null ? -1 : 0;
    }

    @Override
    public void onResult(int errorCode) {
        switch (errorCode) {
            case -1:
                Toast.makeText(parent.activity,
                        parent.activity.getResources().getString(R.string.zipError), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(parent.activity,
                        parent.activity.getResources().getString(R.string.zipSuccess), Toast.LENGTH_SHORT).show();
                break;
        }
        // This runs after both outcomes, so a newly created archive shows up in the reloaded list.
        parent.activity.loadFiles(parent.activity.currentDir, parent.activity.mainList);
        parent.activity.mainAdapter.setSelectionMode(false);
        parent.activity.refreshViews();
        parent.activity.mode = ViewMode.NORMAL;
    }
}
