/*
 * Stores four separate flags, dialogue, match, product and song, which are all false until set. No
 * rule links one flag to another.
 */
package com.brivezo.model;

public class MovieStatus {
	private boolean dialogue;
	private boolean match;
	private boolean product;
	private boolean song;

	public boolean isDialogue() {
		return dialogue;
	}

	public void setDialogue(boolean dialogue) {
		this.dialogue = dialogue;
	}

	public boolean isMatch() {
		return match;
	}

	public void setMatch(boolean match) {
		this.match = match;
	}

	public boolean isProduct() {
		return product;
	}

	public void setProduct(boolean product) {
		this.product = product;
	}

	public boolean isSong() {
		return song;
	}

	public void setSong(boolean song) {
		this.song = song;
	}

	@Override
	public String toString() {
		return "MovieStatus [dialogue=" + dialogue + ", match=" + match
				+ ", product=" + product + ", song=" + song + "]";
	}

}
