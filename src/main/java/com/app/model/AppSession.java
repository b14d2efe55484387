/*
 * One eagerly built session whose mutable Config every caller shares; tests set apiUrl and showAds
 * on it directly.
 */
package com.app.model;

public class AppSession {

	private static final AppSession instance = new AppSession();
	private final Config config = new Config();

	public static AppSession getInstance() {
		return instance;
	}

	public Config getConfig() {
		return config;
	}

	public static class Config {
		public boolean showAds = true;
		/** The API server's address. */
		public String apiUrl = "http://localhost:8080/";
	}
}
