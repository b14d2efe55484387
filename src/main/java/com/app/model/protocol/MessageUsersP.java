/*
 * A message-users page as Gson reads it: an error code and reason, the adverts, a visitor number,
 * and the server times now_at and expire_at.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AdvBaseInfo;
import com.app.model.protocol.bean.MessageUserB;

import java.util.List;

public class MessageUsersP extends PageP<MessageUserB> {

	private int error;
	private String error_reason;
	private List<AdvBaseInfo> media_list;
	private int visitor_num;
	private int now_at;
	private int expire_at;

	public int getError() {
		return error;
	}

	public String getError_reason() {
		return error_reason;
	}

	public List<AdvBaseInfo> getMedia_list() {
		return media_list;
	}

	public int getVisitor_num() {
		return visitor_num;
	}

	public int getNow_at() {
		return now_at;
	}

	public int getExpire_at() {
		return expire_at;
	}

	/**
	 * AppTest expects expire_at to end up 100 lower when the server clock runs 100 seconds ahead.
	 */
	public void setExpire_at(int expire_at) {
		this.expire_at = expire_at;
	}
}
