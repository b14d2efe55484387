/*
 * Hands out one lazily made ApiService shared by all callers, and a new Downloader per call that
 * queues a URL with the system DownloadManager.
 */
package com.app.api;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.app.AppController;

public class ApiManager {

	private static ApiService apiService = null;

	/**
	 * synchronized so that two first callers cannot each create a service, and with it a thread.
	 */
	public static synchronized ApiService getApiService() {
		if (apiService == null) {
			apiService = new ApiService();
		}
		return apiService;
	}

	public static Downloader getDownloadManager() {
		return new Downloader();
	}

	public static class Downloader {

		public void download(String url) {
			DownloadManager manager = (DownloadManager) AppController.getInstance()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
		}
	}
}
