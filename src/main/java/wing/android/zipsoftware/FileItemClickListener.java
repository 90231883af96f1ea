/*
 * Handles taps in the main list. A directory is loaded into mainList, and any other entry is
 * handed to FileOpener by its canonical path. The views are refreshed in both cases.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;

import wing.android.zipsoftware.fileops.FileOpener;
import wing.android.zipsoftware.filelist.FileItem;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    FileItemClickListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        FileItem item = activity.mainList.get(position);
        if (item.getFile().isDirectory()) {
            activity.loadFiles(item.getFile(), activity.mainList);
        } else {
            try {
                // getCanonicalPath can throw IOException. In that case nothing is opened and only
                // the stack trace is printed, while refreshViews below still runs.
                FileOpener.openFile(item.getFile().getCanonicalPath(),
                        activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        activity.refreshViews();
    }
}
