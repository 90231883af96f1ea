/*
 * Shows or hides two layouts together as a checkbox changes. Checked makes both visible; unchecked
 * sets both to GONE.
 */
package wing.android.zipsoftware;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class ToggleLayoutListener implements CompoundButton.OnCheckedChangeListener {

    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;
    final MainActivity activity;

    ToggleLayoutListener(MainActivity parent, LinearLayout firstLayout, LinearLayout secondLayout) {
        this.activity = parent;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean state) {
        if (state) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, drops the layouts from the layout pass, so the surrounding
            // views close the gap they leave.
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
    }
}
