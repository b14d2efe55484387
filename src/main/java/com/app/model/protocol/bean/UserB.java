package com.app.model.protocol.bean;

public class UserB {

	private int sex;

	public int getSex() {
		return sex;
	}
}
