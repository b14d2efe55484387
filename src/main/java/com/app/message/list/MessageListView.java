/*
 * Callbacks a message list screen implements so its presenter can show users and followers and
 * pass on clicks, selection and removal.
 */
package com.app.message.list;

import android.view.View;

import com.app.model.protocol.bean.MessageUserB;

import java.util.List;

public interface MessageListView extends BaseListView {

	void showMessages(List<MessageUserB> list);

	void onItemClick(View v, int i);

	void showEmpty();

	void showFollowers();

	void onItemLongClick(View v, int i);

	void onUserSelected(String uid);

	void onUserRemoved(String uid);

}
