/*
 * Base for the list screens. Subclasses fill an ArrayAdapter of MessageUserB rows through show,
 * get end-of-list loading through the scroll listener, and receive long clicks in onRowLongClick.
 * It also supplies BaseView's progress dialog and toasts.
 */
package com.app.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.app.model.protocol.bean.MessageUserB;

import java.util.List;

/**
 * A list of users as text rows. Scrolling to the end asks for more.
 */
public abstract class BaseListActivity extends ListActivity implements BaseView, AbsListView.OnScrollListener {

	protected ArrayAdapter<MessageUserB> adapter = null;
	private ProgressDialog progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// simple_list_item_1 shows each row's toString.
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		getListView().setOnScrollListener(this);
		getListView().setOnItemLongClickListener((parent, view, position, id) -> {
			onRowLongClick(view, position);
			// Returning true consumes the long click.
			return true;
		});
	}

	protected abstract void loadMore();

	protected abstract void onRowLongClick(View view, int position);

	protected void show(List<? extends MessageUserB> list) {
		// Replaces the rows rather than appending, so callers pass the whole list.
		adapter.clear();
		adapter.addAll(list);
	}

	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void onUserRemoved(String uid) {
		// The probe holds only a uid. remove drops the first row equal to it, and MessageUserB
		// compares by uid alone, so a null uid removes nothing.
		MessageUserB user = new MessageUserB();
		user.setUid(uid);
		adapter.remove(user);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With four rows, coming to rest with row 3 as the last one in view calls loadMore.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == adapter.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void showProgress() {
		// Dismissing any earlier dialog first keeps at most one on screen.
		hideProgress();
		progress = ProgressDialog.show(this, null, "Loading");
	}

	@Override
	public void hideProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	@Override
	public void showError(String reason) {
		toast(reason);
	}
}
