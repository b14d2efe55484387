/*
 * startServer points apiUrl at a new server on a free port; settle idles every looper in three
 * passes.
 */
package com.app.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Looper;
import android.widget.ListAdapter;

import com.app.model.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/**
 * Stand-in for the device's launcher: starts the API server stand-in, then the screen named by
 * -Dscreen (the launcher activity by default) under Robolectric, and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static ApiServer startServer() throws IOException {
		ApiServer server = new ApiServer(0);
		AppSession.getInstance().getConfig().apiUrl = server.url;
		return server;
	}

	/** Lets the API thread answer what was asked, and the main thread run the callbacks. */
	public static void settle() {
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	@Test
	public void start() throws Exception {
		startServer();
		String screen = System.getProperty("screen", "com.app.message.list.MessageListActivity");
		ListActivity activity = (ListActivity) Robolectric
				.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
		settle();
		ListAdapter rows = activity.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(rows.getItem(i));
		}
	}
}
