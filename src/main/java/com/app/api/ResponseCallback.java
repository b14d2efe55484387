/*
 * The single callback through which ApiService delivers every reply.
 */
package com.app.api;

public interface ResponseCallback<T> {

	/**
	 * Called on the main thread with the reply, or with null when the request failed.
	 */
	void onResult(T obj);

}
