/*
 * Closes the property dialog on click; the null check lets this run before any property dialog has
 * been created.
 */
package wing.android.zipsoftware;

import android.view.View;

class DismissOptionalDialogListener implements View.OnClickListener {

    final MainActivity activity;

    DismissOptionalDialogListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        if (activity.propertyDialog != null) {
            activity.propertyDialog.dismiss();
        }
    }
}
