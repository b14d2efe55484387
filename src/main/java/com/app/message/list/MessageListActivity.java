/*
 * The message-list screen. It creates MessageListPresenter, registers it on create and unregisters
 * it on destroy. It forwards clicks, long clicks and end-of-list scrolls to the presenter. The
 * presenter answers through the view methods, which redraw the rows from a list it hands over or
 * from its followers page.
 */
package com.app.message.list;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.model.protocol.bean.MessageUserB;
import com.app.ui.BaseListActivity;

import java.util.List;

public class MessageListActivity extends BaseListActivity implements MessageListView {

	MessageListPresenter presenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; AppTest expects a push sent after destroy
		// to leave the rows unchanged.
		presenter = new MessageListPresenter(this);
		presenter.register();
		showProgress();
		presenter.refresh();
		presenter.showGenderHint();
	}

	@Override
	protected void onDestroy() {
		presenter.unregister();
		super.onDestroy();
	}

	@Override
	protected void loadMore() {
		// The presenter decides whether another page may be asked for; without this check, every
		// idle scroll at the end would ask.
		if (presenter.isLoadMoreEnabled()) {
			presenter.loadMore();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		presenter.onItemClick(v, position);
	}

	@Override
	protected void onRowLongClick(View view, int position) {
		presenter.onItemLongClick(view, position);
	}

	@Override
	public void showMessages(List<MessageUserB> list) {
		show(list);
	}

	@Override
	public void onItemClick(View v, int i) {
		// i is an adapter index, so header rows count too: on the first page, index 2 is the
		// browser advert.
		presenter.openAdvert(adapter.getItem(i));
	}

	@Override
	public void showEmpty() {
		toast("The list is empty");
	}

	@Override
	public void showFollowers() {
		show(presenter.getFollowers().getList());
	}

	@Override
	public void onItemLongClick(View v, int i) {
		presenter.removeUser(adapter.getItem(i));
	}

	@Override
	public void onUserSelected(String uid) {
		presenter.onUserRemoved(uid);
	}

	@Override
	public void showNoMore() {
		toast("No more");
	}

	@Override
	public void showGenderDialog() {
		new AlertDialog.Builder(this).setMessage("Please set your gender")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
