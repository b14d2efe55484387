/*
 * A process-wide registry of push listeners. dispatch may be called from any thread, and it hands
 * the push to every listener on the main looper.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Looper;

import com.app.model.bean.PushEntryB;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {

	private static final PushManager instance = new PushManager();
	/**
	 * A copy-on-write list lets a listener add or remove listeners during onPush without breaking
	 * the loop over the others.
	 */
	private final List<PushListener> listeners = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static PushManager getInstance() {
		return instance;
	}

	public void addListener(PushListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PushListener listener) {
		listeners.remove(listener);
	}

	/** The push channel hands each push in here; the listeners get it on the main thread. */
	public void dispatch(final PushEntryB push) {
		handler.post(() -> {
			for (PushListener listener : listeners) {
				listener.onPush(push);
			}
		});
	}
}
