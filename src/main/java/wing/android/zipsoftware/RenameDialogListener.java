/*
 * Handles both buttons of the rename dialog, told apart by view id. OK rejects an empty name with
 * a toast and keeps the dialog open. Otherwise it renames the first checked item into the current
 * directory and reloads the list. Cancel just closes the dialog.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import wing.android.zipsoftware.filelist.FileItem;

class RenameDialogListener implements View.OnClickListener {

    private final EditText nameInput;
    final MainActivity activity;

    RenameDialogListener(MainActivity parent, EditText nameInput) {
        this.activity = parent;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_ok:
                if (nameInput.getEditableText().toString().equals("")) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.inputCanNotNull),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.renameDialog.dismiss();
                // Only the first checked item is renamed, which requires at least one checked
                // item; with none, get(0) throws.
                File needRenamePath = activity.mainAdapter.getCheckedItems().get(0).getFile();
                // The new path is currentDir plus the typed name; e.g. currentDir /sdcard/docs
                // with input "b.txt" gives /sdcard/docs/b.txt.
                needRenamePath.renameTo(new File(activity.currentDir.getAbsolutePath() + "/" + nameInput.getEditableText().toString()));
                activity.loadFiles(activity.currentDir, activity.mainList);
                activity.refreshViews();
                break;
            case R.id.input_cancel:
                activity.renameDialog.dismiss();
                break;
        }
    }
}
