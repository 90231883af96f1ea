/*
 * Same flow as ConfirmBatchFlatListener: the choose dialog closes and the checked items are handed
 * to a CopyOrCutTask for the current directory. The only difference is that true is passed as the
 * task's third argument.
 */
package wing.android.zipsoftware;

import android.view.View;

import java.util.List;

import wing.android.zipsoftware.filelist.FileItem;
import wing.android.zipsoftware.tasks.CopyOrCutTask;

class ConfirmBatchRecursiveListener implements View.OnClickListener {

    final MainActivity activity;

    ConfirmBatchRecursiveListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.chooseDialog.dismiss();
        List<FileItem> needProcessItems = activity.mainAdapter.getCheckedItems();
        new CopyOrCutTask(activity.currentDir, needProcessItems, true, activity).execute();
    }
}
