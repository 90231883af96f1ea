package wing.android.zipsoftware;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Handles both buttons of the new folder dialog, told apart by the clicked view's id.
 */
class NewFolderDialogListener implements View.OnClickListener {

    private final EditText nameInput;
    final MainActivity activity;

    NewFolderDialogListener(MainActivity parent, EditText nameInput) {
        this.activity = parent;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_ok:
                // An empty name is refused with a toast and the dialog stays open, as in rename.
                if (nameInput.getEditableText().toString().equals("")) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.inputCanNotNull),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.newFolderDialog.dismiss();
                // The name is read again and taken relative to currentDir; mkdir makes no missing
                // parents, and an existing name leaves the list unchanged.
                new File(activity.currentDir, nameInput.getEditableText().toString()).mkdir();
                // Also leaves selection mode and returns to the remembered row.
                activity.reload();
                break;
            case R.id.input_cancel:
                activity.newFolderDialog.dismiss();
                break;
        }
    }
}
