/*
 * Records the first visible row of the file list in activity.selectedIndex each time scrolling
 * stops. Scroll events in between are ignored.
 */
package wing.android.zipsoftware;

import android.widget.AbsListView;

class ScrollPositionListener implements AbsListView.OnScrollListener {

    final MainActivity activity;

    ScrollPositionListener(MainActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reading only at SCROLL_STATE_IDLE stores the settled position rather than every step of
        // a fling.
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.selectedIndex = activity.fileList.getFirstVisiblePosition();
        }
    }
}
