package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebNavigator {

	private final Context context;

	public WebNavigator(Context context) {
		this.context = context;
	}

	public void openBrowser(String url) {
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void openWebView(String url) {
		open(new Intent(context, WebViewActivity.class).setData(Uri.parse(url)));
	}

	private void open(Intent intent) {
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
