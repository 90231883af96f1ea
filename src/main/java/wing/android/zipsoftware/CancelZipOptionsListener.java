/*
 * Closes the activity's zipDialog on click, so no ZipTask is created from the options shown in it.
 */
package wing.android.zipsoftware;

import android.view.View;

class CancelZipOptionsListener implements View.OnClickListener {

    final MainActivity activity;

    CancelZipOptionsListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.zipDialog.dismiss();
    }
}
