/*
 * Callbacks from the user-list presenter to its screen.
 */
package com.app.message.users;

import com.app.ui.BaseView;

public interface UserListView extends BaseView {

	void dataLoaded();

	void noMoreData();

	void onUserRemoved(String uid);

}
