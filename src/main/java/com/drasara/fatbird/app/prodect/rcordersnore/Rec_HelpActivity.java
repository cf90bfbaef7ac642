/*
 * Builds the question groups from two string arrays and hands them to MyExpandableListAdapter,
 * each question having exactly one answer child.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.me.MyExpandableListAdapter;

/**
 * 帮助：常见问题解答，问题为组，点开显示答案。
 */
public class Rec_HelpActivity extends BaseActivity {
	private ExpandableListView mExpandableListView;
	String[] groups;
	String[][] childs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_helpactiviyu);
		setTitleStyle(R.string.rec_cjwtjd);

		// helptitle[i] 的答案是 helpcontent[i]
		groups = getResources().getStringArray(R.array.helptitle);
		// contents must be at least as long as groups: extra answers are ignored, and a shorter
		// array throws in the loop below.
		String[] contents = getResources().getStringArray(R.array.helpcontent);
		childs = new String[groups.length][];
		for (int i = 0; i < groups.length; i++) {
			// Each answer is wrapped in a one-element array, because the adapter expects a row of
			// children per group.
			childs[i] = new String[] { contents[i] };
		}

		mExpandableListView = (ExpandableListView) f(R.id.expandableListView1);
		MyExpandableListAdapter adpter = new MyExpandableListAdapter(mContext, groups, childs);
		mExpandableListView.setAdapter(adpter);
	}
}
