/*
 * Adds the end-of-list notice and the gender prompt to BaseView.
 */
package com.app.message.list;

import com.app.ui.BaseView;

public interface BaseListView extends BaseView {

	void showNoMore();

	void showGenderDialog();

}
