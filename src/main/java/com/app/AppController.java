package com.app;

import android.app.Application;

import com.app.model.protocol.bean.MessageUserB;
import com.app.ui.WebNavigator;

import java.util.HashMap;
import java.util.Map;

public class AppController extends Application {

	private static AppController instance = null;
	private final Map<String, MessageUserB> cachedUsers = new HashMap<>();
	private int unreadCount = 0;
	private int visitorCount = 0;
	private WebNavigator webNavigator = null;

	public static AppController getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		webNavigator = new WebNavigator(this);
	}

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

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	public WebNavigator getWebNavigator() {
		return webNavigator;
	}
}
