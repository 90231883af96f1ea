package wing.android.zipsoftware;

/**
 * NORMAL browses the list; OPERATION shows check boxes for choosing items to work on.
 */
enum ViewMode {
    /**
     * In OPERATION, back returns to NORMAL instead of closing the screen.
     */
    NORMAL, OPERATION
}
