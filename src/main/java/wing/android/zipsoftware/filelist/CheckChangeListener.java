/*
 * Writes a row checkbox's state into the one FileItem bound to that row, so the selection lives in
 * the model and survives row recycling.
 */
package wing.android.zipsoftware.filelist;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final FileItem item;
	final FileListAdapter adapter;

	CheckChangeListener(FileListAdapter adapter, FileItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	// 这里就是设置checkBox对应item的点击状态
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.item.setChecked(isChecked);
	}
}
