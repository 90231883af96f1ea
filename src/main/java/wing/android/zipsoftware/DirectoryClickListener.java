/*
 * Drives navigation in the chooser list. Tapping a directory entry replaces chooseList's contents
 * through loadFiles, puts a "..." entry for its parent first, and updates the path label and
 * chooseAdapter. Tapping a plain file changes nothing.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import wing.android.zipsoftware.filelist.FileItem;

class DirectoryClickListener implements AdapterView.OnItemClickListener {

    private final TextView pathView;
    final MainActivity activity;

    DirectoryClickListener(MainActivity parent, TextView pathView) {
        this.activity = parent;
        this.pathView = pathView;
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        // position indexes chooseList directly, so the list must stay in the adapter's order,
        // including the "..." entry at index 0.
        FileItem item = activity.chooseList.get(position);
        if (item.getFile().isDirectory()) {
            activity.loadFiles(item.getFile(), activity.chooseList);
            // Adds a "..." entry at the top that points to the parent directory; the root has none.
            if (item.getFile().getParentFile() != null) {
                FileItem parentFile = new FileItem();
                parentFile.setFile(item.getFile().getParentFile());
                parentFile.setIconRes(R.drawable.directory1);
                parentFile.setCount("");
                parentFile.setDate("");
                parentFile.setName("...");
                activity.chooseList.add(0, parentFile);
            }
            // The label reads activity.currentDir, so it shows the directory that loadFiles left
            // there.
            pathView.setText(activity.currentDir.getAbsolutePath());
            // Notifies only after all list changes so the adapter redraws once with the final
            // contents.
            activity.chooseAdapter.notifyDataSetChanged();
        }
    }
}
