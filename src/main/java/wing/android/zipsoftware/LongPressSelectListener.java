/*
 * A long press on any item clears the previous selection, turns on selection mode and sets the
 * activity's mode to OPERATION.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.AdapterView;

class LongPressSelectListener implements AdapterView.OnItemLongClickListener {

    final MainActivity activity;

    LongPressSelectListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        activity.mainAdapter.clearSelection();
        activity.mainAdapter.setSelectionMode(true);
        activity.refreshViews();
        activity.mode = ViewMode.OPERATION;
        // Returning true consumes the event, so a regular item click is not also delivered.
        return true;
    }
}
