/*
 * Runs each HTTP call on one background HandlerThread and posts the parsed Gson reply back through
 * a main-looper Handler. Because one looper serves every request, requests run and answer in the
 * order they were posted. Paged fetches work out the next page number from the last page received.
 * Follow, unfollow and read-all send POSTs whose replies parse into the empty GeneralResultP.
 * getCurrentUser instead blocks its caller until the API thread has fetched the user.
 */
package com.app.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.app.model.AppSession;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MessageUsersP;
import com.app.model.protocol.PageP;
import com.app.model.protocol.bean.MessageUserB;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * The API server. Requests run in turn on the "api" thread; each reply, or null when the request
 * failed, goes to its callback on the main thread. Paged requests take the last page, or null.
 */
public class ApiService {

	private final Gson gson = new Gson();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Handler apiHandler;

	ApiService() {
		HandlerThread thread = new HandlerThread("api");
		thread.start();
		apiHandler = new Handler(thread.getLooper());
	}

	private <T> T call(String method, String path, Class<T> type) {
		try {
			URL url = new URL(AppSession.getInstance().getConfig().apiUrl + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(method);
			try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
				return gson.fromJson(reader, type);
			}
		} catch (Exception e) {
			return null;
		}
	}

	private <T> void request(String method, String path, Class<T> type, ResponseCallback<T> callback) {
		apiHandler.post(() -> {
			T result = call(method, path, type);
			mainHandler.post(() -> callback.onResult(result));
		});
	}

	/**
	 * Null, meaning no page yet, asks for page 1; after page 2 it asks for page 3.
	 */
	private static int nextPage(PageP<?> last) {
		return last == null ? 1 : last.getCurrent_page() + 1;
	}

	public void fetchMessageUsers(MessageUsersP last, String fields, ResponseCallback<MessageUsersP> callback) {
		request("GET", "messages?page=" + nextPage(last) + "&fields=" + fields, MessageUsersP.class, callback);
	}

	public void fetchMoreMessageUsers(MessageUsersP last, String fields, ResponseCallback<MessageUsersP> callback) {
		fetchMessageUsers(last, fields, callback);
	}

	public void getMessageUsers(MessageUsersP last, ResponseCallback<MessageUsersP> callback) {
		fetchMessageUsers(last, "", callback);
	}

	public void getFollowers(FollowersP last, ResponseCallback<FollowersP> callback) {
		request("GET", "followers?page=" + nextPage(last), FollowersP.class, callback);
	}

	public void followUser(String uid, ResponseCallback<GeneralResultP> callback) {
		request("POST", "follow?uid=" + uid, GeneralResultP.class, callback);
	}

	public void unfollowUser(String uid, ResponseCallback<GeneralResultP> callback) {
		request("POST", "unfollow?uid=" + uid, GeneralResultP.class, callback);
	}

	public void markAllRead(ResponseCallback<GeneralResultP> callback) {
		request("POST", "read_all", GeneralResultP.class, callback);
	}

	/** The signed-in user, fetched off the main thread. */
	public MessageUserB getCurrentUser() {
		// The task runs on the api looper after any requests already queued there, and task.get()
		// waits for it. An exception inside the task, or an interrupt while waiting, gives null.
		FutureTask<MessageUserB> task = new FutureTask<>(() -> call("GET", "user", MessageUserB.class));
		apiHandler.post(task);
		try {
			return task.get();
		} catch (Exception e) {
			return null;
		}
	}
}
