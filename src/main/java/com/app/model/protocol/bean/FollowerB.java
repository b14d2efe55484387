package com.app.model.protocol.bean;

public class FollowerB extends MessageUserB {

	@Override
	public String toString() {
		return isGroup() ? "Followers (" + getAge() + ")" : super.toString();
	}
}
