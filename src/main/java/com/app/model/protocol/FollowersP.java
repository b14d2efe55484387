/*
 * A followers page; Gson also fills followers_num from the reply.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FollowerB;

public class FollowersP extends PageP<FollowerB> {

	private int followers_num;

	public int getFollowers_num() {
		return followers_num;
	}
}
