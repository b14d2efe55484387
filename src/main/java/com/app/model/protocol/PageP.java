/*
 * A page of a server list. Gson fills current_page, total_pages and list by field name, and
 * ApiService takes the next request's page from current_page.
 */
package com.app.model.protocol;

import java.util.List;

public class PageP<T> {

	private int current_page;
	private int total_pages;
	private List<T> list;

	public int getCurrent_page() {
		return current_page;
	}

	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
