/*
 * An advert as Gson reads it; ADType names the three ways an advert can be opened, matched against
 * action_type.
 */
package com.app.model.protocol.bean;

public class AdvBaseInfo {

	private String url;
	private String image_url;
	private String title;
	private String content;
	private String action_type;
	private int position_index;

	public enum ADType {
		BROWSER, EMBED, DOWN;

		/**
		 * Ignores case, so "browser" matches BROWSER; a null action type matches nothing.
		 */
		public boolean matches(String actionType) {
			return name().equalsIgnoreCase(actionType);
		}
	}

	public String getUrl() {
		return url;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAction_type() {
		return action_type;
	}

	public int getPosition_index() {
		return position_index;
	}
}
