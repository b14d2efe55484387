/*
 * Base for presenters: each supplies its view and a register step, and all reach the one shared
 * AppController through its static instance.
 */
package com.app.activity.presenter;

import com.app.AppController;
import com.app.ui.BaseView;

public abstract class BasePresenter {

	public abstract BaseView getView();

	public abstract void register();

	public AppController getAppController() {
		return AppController.getInstance();
	}

	/** True when a reply came; the caller tests its error itself. */
	public boolean checkResult(Object result, boolean showError) {
		return result != null;
	}
}
