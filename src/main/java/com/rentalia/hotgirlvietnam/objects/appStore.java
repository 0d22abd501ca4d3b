/*
 * Plain record of one listed item's thumbnail URL, title and target URL.
 */
package com.rentalia.hotgirlvietnam.objects;

public class appStore {
	public String thumb;
	public String title;
	public String url;
}
