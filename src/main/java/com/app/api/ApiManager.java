package com.app.api;

public class ApiManager {

	private static ApiService apiService = null;

	public static synchronized ApiService getApiService() {
		if (apiService == null) {
			apiService = new ApiService();
		}
		return apiService;
	}

	public static Downloader getDownloadManager() {
		return new Downloader();
	}
}
