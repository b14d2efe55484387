/*
 * The user-list screen, backed by UserListPresenter. It loads the first page on create, sends
 * end-of-list scrolls and long clicks to the presenter, and redraws from the presenter's users
 * page on dataLoaded. UserListView's onUserRemoved is supplied by BaseListActivity.
 */
package com.app.message.users;

import android.os.Bundle;
import android.view.View;

import com.app.ui.BaseListActivity;

public class UserListActivity extends BaseListActivity implements UserListView {

	UserListPresenter presenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new UserListPresenter(this);
		showProgress();
		presenter.refresh();
	}

	@Override
	protected void loadMore() {
		presenter.loadMore();
	}

	@Override
	protected void onRowLongClick(View view, int position) {
		presenter.removeUser(adapter.getItem(position));
	}

	@Override
	public void dataLoaded() {
		show(presenter.getUsers().getList());
	}

	@Override
	public void noMoreData() {
		toast("No more data");
	}
}
