/*
 * Serializable bean holding the id, name and cover image of a movie list; all three start null.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 影片库中的一个片单(按分类汇集的影片列表)
 */
public class MovieList implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as later field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String listId; // 片单ID
	private String listName; // 片单名称
	private String image; // 片单封面图

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
