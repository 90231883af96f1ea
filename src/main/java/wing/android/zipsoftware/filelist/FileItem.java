/*
 * Holds what one file-list row displays and whether it is selected: FileListAdapter reads it to
 * fill a row, and the row's checkbox listener writes the checked flag.
 */
package wing.android.zipsoftware.filelist;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 
 * Desc: FileManager所用列表的实体对象
 */
public class FileItem {

	/**
	 * Fallback image resource, shown only when icon is null.
	 */
	private int iconRes;
	/**
	 * When set, this Drawable takes precedence over iconRes in the adapter.
	 */
	private Drawable icon;
	private File file;
	private String name;
	private String date;
	/**
	 * Date and count are ready-made text that the adapter shows as given.
	 */
	private String count;

	/**
	 * Selection flag, written by CheckChangeListener and read by getCheckedItems.
	 */
	private boolean checked;

	public void setName(String name) {
		this.name = name;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getIconRes() {
		return iconRes;
	}

	public File getFile() {
		return file;
	}

	public String getDate() {
		return date;
	}

	public String getCount() {
		return count;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * @return the icon
	 */
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

}
