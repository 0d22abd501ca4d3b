/*
 * Plain record of a category's id, display name and image URL, all set by the constructor.
 */
package com.rentalia.hotgirlvietnam.objects;

public class category {
	public String id;
	public String name;
	public String urlImg;

	public category(String id, String name, String urlImg) {
		this.id = id;
		this.name = name;
		this.urlImg = urlImg;
	}
}
