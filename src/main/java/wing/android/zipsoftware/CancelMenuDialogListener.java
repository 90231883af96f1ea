/*
 * Closes the activity's aboutDialog on click and holds no state beyond the parent activity
 * reference.
 */
package wing.android.zipsoftware;

import android.view.View;

class CancelMenuDialogListener implements View.OnClickListener {

    final MainActivity activity;

    CancelMenuDialogListener(MainActivity parent) {
        this.activity = parent;
    }
    @Override
    public void onClick(View v) {
        activity.aboutDialog.dismiss();
    }
}
