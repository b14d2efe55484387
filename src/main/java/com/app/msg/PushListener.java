/*
 * Receives, on the main thread, each push that PushManager dispatches.
 */
package com.app.msg;

import com.app.model.bean.PushEntryB;

public interface PushListener {

	void onPush(PushEntryB push);

}
