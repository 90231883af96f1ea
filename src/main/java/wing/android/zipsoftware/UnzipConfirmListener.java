/*
 * Handles the password dialog's OK and Cancel buttons by view id. OK closes the dialog and starts
 * an UnzipPasswordTask for the stored item. The password field itself is passed, so its text is
 * read when the task runs.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.EditText;

import wing.android.zipsoftware.filelist.FileItem;

class UnzipConfirmListener implements View.OnClickListener {

    private final FileItem item;
    private final EditText passwordField;
    final MainActivity activity;

    UnzipConfirmListener(MainActivity parent, FileItem item, EditText passwordField) {
        this.activity = parent;
        this.item = item;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_ok:
                activity.passwordDialog.dismiss();
                new UnzipPasswordTask(this, R.string.unzipping_file, activity, item, passwordField).execute();
                break;
            case R.id.input_cancel:
                activity.passwordDialog.dismiss();
                break;
        }
    }
}
