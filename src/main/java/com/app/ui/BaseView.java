/*
 * What every screen offers a presenter: a progress indicator and an error display.
 */
package com.app.ui;

public interface BaseView {

	void showProgress();

	void hideProgress();

	void showError(String reason);

}
