/*
 * Closes the activity's chooseDialog when the attached view is clicked, without starting any task.
 */
package wing.android.zipsoftware;

import android.view.View;

class CancelBatchDialogListener implements View.OnClickListener {

    final MainActivity activity;

    CancelBatchDialogListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.chooseDialog.dismiss();
    }
}
