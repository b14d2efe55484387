/*
 * Gson fills the private fields from the server reply. The group flag and messageType choose how
 * toString renders the row, and toString is the text ArrayAdapter shows. Equality rests on uid
 * alone, so a list can find a row from a new object that holds just its uid.
 */
package com.app.model.protocol.bean;

/**
 * A user, an advert or a group header. Entries are equal when they have the same uid.
 */
public class MessageUserB {

	public enum MessageType {
		ADV("Ad"), GROUP_RECENT_MSGUSER("Recent messages"), GROUP_RECENT_VISITER("Recent visitors"),
		GROUP_HEART("Hearts");

		private final String label;

		MessageType(String label) {
			this.label = label;
		}
	}

	public MessageType messageType;
	public String formattedTime;
	private String uid;
	private String nickname;
	private String avatar;
	private String content;
	private int created_at;
	private int unaccepted_num;
	private int age;
	private int sex;
	private boolean group;
	private String url;
	private String image_url;
	private String title;
	private String action_type;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCreated_at() {
		return created_at;
	}

	public int getUnaccepted_num() {
		return unaccepted_num;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	@Override
	public boolean equals(Object o) {
		// A null uid makes a row equal only to itself, so two adverts without a uid never match.
		// The instanceof test lets a FollowerB equal a MessageUserB with the same uid.
		return o == this || uid != null && o instanceof MessageUserB && uid.equals(((MessageUserB) o).uid);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: uid's hash, or the identity hash when uid is null.
		return uid == null ? super.hashCode() : uid.hashCode();
	}

	@Override
	public String toString() {
		// A header prints its label, or "Followers" when it has no type, and shows age as a count
		// when it is positive: GROUP_RECENT_VISITER with age 4 gives "Recent visitors (4)".
		if (group) {
			return (messageType == null ? "Followers" : messageType.label) + (age > 0 ? " (" + age + ")" : "");
		}
		if (messageType == MessageType.ADV) {
			return "Ad: " + title;
		}
		return nickname + ": " + content + " (" + formattedTime + ", " + unaccepted_num + " unread)";
	}
}
