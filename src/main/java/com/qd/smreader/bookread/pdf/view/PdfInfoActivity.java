package com.qd.smreader.bookread.pdf.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.bookread.pdf.OutlineManager;
import com.nd.android.pandareader.bookread.pdf.OutlineNode;
import com.qd.smreader.common.content.ContentActivity;

import java.util.ArrayList;

/**
 * Contents of the open PDF (its outline) and its bookmarks. A row with hidden children opens
 * them; any other row returns its page as "sectOffset".
 */
public class PdfInfoActivity extends ContentActivity {

	private final ArrayList<OutlineNode> nodes = new ArrayList<OutlineNode>();

	private ChapterListAdapter adapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onContentShow();
	}

	@Override
	protected final void onContentShow() {
		super.onContentShow();
		final OutlineNode current = OutlineManager.findByPage(getIntent().getIntExtra("sectOffset", 0));
		OutlineManager.collectVisible(nodes, current);
		if (nodes.isEmpty()) {
			setEmptyState(1);
			return;
		}
		setEmptyState(0);
		final int selected = nodes.indexOf(current);
		adapter = new ChapterListAdapter(this, nodes, selected);
		listView.setAdapter(adapter);
		listView.setSelection(Math.max(selected, 0));
	}

	@Override
	protected final void onListItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		super.onListItemClick(parent, view, position, id);
		if (position < 0 || position >= nodes.size()) {
			return;
		}
		final OutlineNode node = nodes.get(position);
		if (node.hasChildren && !node.visible) {
			OutlineManager.collectVisible(nodes, node);
			adapter.setSelectedIndex(nodes.indexOf(node));
			adapter.notifyDataSetChanged();
			return;
		}
		final String path = getIntent().getStringExtra("absolutePath");
		if (getIntent().getBooleanExtra("isFromExternal", false)) {
			PdfViewActivity.open(this, path, node.page);
		} else {
			final Intent intent = new Intent();
			intent.putExtra("sectOffset", node.page);
			intent.putExtra("absolutePath", path);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected final Bundle getTabArgs() {
		final Bundle args = new Bundle();
		args.putString("bookId", getIntent().getStringExtra("absolutePath"));
		return args;
	}
}
