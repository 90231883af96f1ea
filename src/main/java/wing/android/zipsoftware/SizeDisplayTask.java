/*
 * Shows the size computed by FolderSizeTask in the given view, rounded to two decimals and
 * labelled KB or MB.
 */
package wing.android.zipsoftware;

import android.widget.TextView;

import java.io.File;

import wing.android.zipsoftware.tasks.FolderSizeTask;

class SizeDisplayTask extends FolderSizeTask {

    private final TextView sizeView;
    final MainActivity activity;

    SizeDisplayTask(MainActivity parent, File directory, TextView sizeView) {
        super(directory);
        this.activity = parent;
        this.sizeView = sizeView;
    }

    @Override
    public void onSizeResult(float size) {
        if (size > 1024) {
            // Example: size 2048.5 divided by 1024 is about 2.0005; times 100 it rounds to 200,
            // and dividing gives 2.0, shown as "2.0 MB".
            sizeView.setText(Float.toString(Math.round(size / 1024 * 100) / 100.0F) + " MB");
        } else {
            sizeView.setText(Float.toString(Math.round(size * 100) / 100.0F) + " KB");
        }
    }
}
