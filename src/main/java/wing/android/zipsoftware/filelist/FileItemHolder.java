/*
 * Caches one list row's child views so a recycled row skips the findViewById lookups in getView.
 */
package wing.android.zipsoftware.filelist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Desc: holder
 */
public class FileItemHolder {
	public ImageView icon;
	public CheckBox checkBox;
	public TextView nameView;
	public TextView dateView;
	public TextView countView;
}
