/*
 * One push: the sender as a user row, plus an avatar and a uid.
 */
package com.app.model.bean;

import com.app.model.protocol.bean.MessageUserB;

public class PushEntryB {
	public MessageUserB sender;
	public String avatar;
	public String uid;
}
