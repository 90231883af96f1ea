/*
 * Jumps the main list to the directory at ZipUtils.sdcardPath and refreshes the views to show its
 * contents.
 */
package wing.android.zipsoftware;

import android.view.View;

import java.io.File;

import wing.android.zipsoftware.fileops.ZipUtils;

class GoToRootListener implements View.OnClickListener {

    final MainActivity activity;

    GoToRootListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.loadFiles(new File(ZipUtils.sdcardPath), activity.mainList);
        activity.refreshViews();
    }
}
