/*
 * Confirms a batch operation in the current directory. The choose dialog is closed, and the
 * adapter's checked items go to a background CopyOrCutTask with false as its third argument.
 * ConfirmBatchRecursiveListener passes true there instead.
 */
package wing.android.zipsoftware;

import android.view.View;

import java.util.List;

import wing.android.zipsoftware.filelist.FileItem;
import wing.android.zipsoftware.tasks.CopyOrCutTask;

class ConfirmBatchFlatListener implements View.OnClickListener {

    final MainActivity activity;

    ConfirmBatchFlatListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.chooseDialog.dismiss();
        List<FileItem> needProcessItems = activity.mainAdapter.getCheckedItems();
        new CopyOrCutTask(activity.currentDir, needProcessItems, false, activity).execute();
    }
}
