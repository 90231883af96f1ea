/*
 * Copies the text the given path view currently shows onto the system clipboard and confirms with
 * a short toast.
 */
package wing.android.zipsoftware;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class CopyPathListener implements View.OnClickListener {

    private final TextView pathView;
    final MainActivity activity;

    CopyPathListener(MainActivity parent, TextView pathView) {
        this.activity = parent;
        this.pathView = pathView;
    }

    @Override
    public void onClick(View v) {
        // Uses the legacy android.text ClipboardManager, whose setText takes the CharSequence from
        // the TextView directly.
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(pathView.getText());
        Toast.makeText(activity,
                activity.getResources().getString(R.string.copyPathFinish), Toast.LENGTH_SHORT).show();
    }
}
