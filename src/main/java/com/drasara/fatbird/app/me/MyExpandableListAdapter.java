/*
 * Adapts two string arrays to an ExpandableListView: each group row and child row inflates its own
 * layout and sets one TextView, textview1, to the string at its position. Every lookup indexes the
 * arrays directly, so a position past either array's end throws.
 */
package com.drasara.fatbird.app.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drasara.fatbird.R;

/**
 * Text-only expandable list: groups[i] is a group title and childs[i] holds its entries, so both
 * arrays need the same length.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private String[] groups;
	/**
	 * childs[i] may be empty, giving a group that expands to nothing, but must not be null.
	 */
	private String[][] childs;

	public MyExpandableListAdapter(Context context, String[] groups, String[][] childs) {
		this.mContext = context;
		this.groups = groups;
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so they shift when the arrays change; hasStableIds returning
		// false tells the list not to rely on them.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, every group's first child being 0, which is allowed
		// because ids are not stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is and only its text replaced, so both layouts need
			// a textview1.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rec_helpgroupitem, null);
		}
		((TextView) convertView.findViewById(R.id.textview1)).setText(groups[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rec_helpchilditem, null);
		}
		((TextView) convertView.findViewById(R.id.textview1)).setText(childs[groupPosition][childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach an OnChildClickListener.
		return true;
	}
}
