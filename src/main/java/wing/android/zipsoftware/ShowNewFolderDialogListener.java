/*
 * Reuses the input dialog for folder creation: it sets the dialog's title to the new-folder
 * string, then shows newFolderDialog.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.TextView;

class ShowNewFolderDialogListener implements View.OnClickListener {

    final MainActivity activity;

    ShowNewFolderDialogListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        ((TextView) activity.newFolderDialog.findViewById(R.id.input_title)).setText(R.string.newFolder);
        activity.newFolderDialog.show();
    }
}
