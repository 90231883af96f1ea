/*
 * A click listener whose onClick does nothing; it only keeps the parent activity reference.
 */
package wing.android.zipsoftware;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final MainActivity activity;

    NoOpClickListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
    }
}
