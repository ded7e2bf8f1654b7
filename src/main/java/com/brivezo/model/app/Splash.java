/*
 * Holds the single image value of a splash screen, which stays null until set.
 */
package com.brivezo.model.app;

/**
 * 启动页
 */
public class Splash {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
