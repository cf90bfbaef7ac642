/*
 * Shows two message groups, mine and system, in an expandable list with fixed sample children, and
 * opens with every group expanded.
 */
package com.drasara.fatbird.app.me;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

public class Me_MyMessgeActivity extends BaseActivity {
	private ExpandableListView mExpandableListView;
	String[] groups;
	String[][] childs; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.me_mymessgeactivity);

		setTitleStyle(R.string.messge);

		groups = new String[] { mContext.getString(R.string.mymessge), getString(R.string.sysmessge)};
		// Row i of childs holds the children of groups[i].
		childs = new String[][] {{"我的消息1"},{"系统消息1","系统消息2"}};



		mExpandableListView = (ExpandableListView) f(R.id.expandableListView1);
		MyExpandableListAdapter adpter = new MyExpandableListAdapter(mContext, groups, childs);
		mExpandableListView.setAdapter(adpter);
		expand();
	}

	/**
	 * Expands each group by index. It runs after setAdapter, since the groups come from the
	 * adapter.
	 */
	private void expand() {
		for (int i = 0; i < groups.length; i++) {
			mExpandableListView.expandGroup(i);  
		}
	}
}
