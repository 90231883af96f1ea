package wing.android.zipsoftware;

import android.widget.AbsListView;

/**
 * Remembers the list position once scrolling stops.
 */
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
        // A state of 0 is the idle scroll state.
        if (scrollState == 0) {
            activity.selectedIndex = activity.fileList.getFirstVisiblePosition();
        }
    }
}
