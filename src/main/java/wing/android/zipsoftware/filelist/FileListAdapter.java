/*
 * Adapts a list of FileItem objects to a list view and reuses row views through FileItemHolder
 * tags. Selection is stored in each FileItem's checked flag rather than in the views: row
 * checkboxes write it, getCheckedItems reads it and clearSelection resets it. The checkable flag
 * is read only in getView, so a change through setSelectionMode shows on rows drawn after it.
 */
package wing.android.zipsoftware.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wing.android.zipsoftware.R;

public class FileListAdapter extends BaseAdapter {

	/**
	 * Raw list; every element must be a FileItem, because each accessor casts it.
	 */
	private List items = new ArrayList();

	private Context context;

	private boolean checkable = false;

	public FileListAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Unchecks only the model objects; on-screen checkboxes follow on their next getView.
	 */
	public void clearSelection() {
		for (Object item : items)
			((FileItem) item).setChecked(false);
	}

	public void setSelectionMode(boolean checkable) {
		this.checkable = checkable;
	}

	public List<FileItem> getCheckedItems() {
		List<FileItem> checkedItems = new ArrayList();
		for (Object item : items) {
			if (((FileItem) item).isChecked())
				checkedItems.add((FileItem) item);
		}
		return checkedItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		// A null convertView means a new row, so inflate it and store a holder of its child views
		// as the tag; otherwise reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_list_item, null);
			holder = new FileItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_choose);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.file_date);
			holder.countView = (TextView) convertView
					.findViewById(R.id.file_count);
			convertView.setTag(holder);
		} else {
			holder = (FileItemHolder) convertView.getTag();
		}

		FileItem item = (FileItem) items.get(position);
		// A Drawable icon wins; otherwise the resource id is shown.
		if (null != item.getIcon()) {
			holder.icon.setImageDrawable(item.getIcon());
		} else {
			holder.icon.setImageResource(item.getIconRes());
		}

		holder.nameView.setText(item.getName());
		holder.dateView.setText(item.getDate());

		holder.countView.setText(item.getCount());

		// The listener for this item is bound before setChecked below, so that call writes into
		// this item and not into the item the recycled view showed last.
		holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(
				this, item));
		// When not checkable the box is GONE, so it takes no space in the row.
		if (this.checkable) {
			holder.checkBox.setVisibility(View.VISIBLE);// 显示
			holder.checkBox.setChecked(item.isChecked());
		} else {
			holder.checkBox.setVisibility(View.GONE);// 不显示
		}
		return convertView;
	}

}
