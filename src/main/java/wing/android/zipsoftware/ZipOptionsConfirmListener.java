/*
 * Holds the options chosen in the zip dialog: the file list, name and password fields, key
 * strength, compression level and whether to use a password. On click it closes zipDialog and
 * hands them all to a new ZipTask. The two EditTexts are passed as views, so the task reads their
 * text later.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.EditText;

import java.util.List;

class ZipOptionsConfirmListener implements View.OnClickListener {

    private final EditText passwordField;
    private final EditText nameInput;
    private final List files;
    private final boolean usePassword;
    private final int keyStrength;
    private final int compressLevel;
    final MainActivity activity;

    ZipOptionsConfirmListener(MainActivity parent, List files, EditText nameField, int keyStrength,
                              int compressLevel, boolean usePassword, EditText passwordInput) {
        this.activity = parent;
        this.files = files;
        this.nameInput = nameField;
        this.keyStrength = keyStrength;
        this.compressLevel = compressLevel;
        this.usePassword = usePassword;
        this.passwordField = passwordInput;
    }

    @Override
    public void onClick(View v) {
        activity.zipDialog.dismiss();

        new ZipTask(this, R.string.zipping_file,
                activity, files, nameInput, keyStrength, compressLevel, usePassword, passwordField).execute();
    }
}
