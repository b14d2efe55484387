/*
 * Keeps app-wide state in the one running Application, reachable through a static instance set in
 * onCreate: a per-uid user cache and the unread count. WebNavigator opens a URL either in an
 * outside app through ACTION_VIEW or in WebViewActivity, both started from this Application
 * context.
 */
package com.app;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.app.model.protocol.bean.MessageUserB;
import com.app.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class AppController extends Application {

	private static AppController instance = null;
	private final Map<String, MessageUserB> cachedUsers = new HashMap<>();
	private int unreadCount = 0;
	private int visitorCount = 0;

	/**
	 * Null until onCreate has run.
	 */
	public static AppController getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * A later put for the same uid replaces the earlier user.
	 */
	public void cacheUser(String uid, MessageUserB user) {
		cachedUsers.put(uid, user);
	}

	public MessageUserB getCachedUser(String uid) {
		return cachedUsers.get(uid);
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	public WebNavigator getWebNavigator() {
		return new WebNavigator();
	}

	public class WebNavigator {

		public void openBrowser(String url) {
			open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		public void openWebView(String url) {
			open(new Intent(AppController.this, WebViewActivity.class).setData(Uri.parse(url)));
		}

		/**
		 * Starting an activity from the Application context rather than from an Activity needs
		 * FLAG_ACTIVITY_NEW_TASK.
		 */
		private void open(Intent intent) {
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
