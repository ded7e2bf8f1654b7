/*
 * Carries one line of movie dialogue with its ids and actor, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the four
 * strings in the same order.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电影台词信息。
 */
public class MovieDialogue implements Parcelable {

	/**
	 * Used by Android to recreate instances; newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<MovieDialogue> CREATOR = new Creator<MovieDialogue>() {

		@Override
		public MovieDialogue createFromParcel(Parcel source) {
			return new MovieDialogue(source);
		}

		@Override
		public MovieDialogue[] newArray(int size) {
			return new MovieDialogue[size];
		}
	};

	private String dialogueId;//台词编号
	private String dialogue;//台词内容
	private String actor;//指定的演员
	private String movieId;//电影编号

	public MovieDialogue() {

	}

	/**
	 * Reads dialogueId, dialogue, actor and movieId in exactly the order writeToParcel writes
	 * them. Because all four are strings, changing one order without the other swaps field values
	 * silently instead of failing.
	 */
	public MovieDialogue(Parcel source) {
		dialogueId = source.readString();
		dialogue = source.readString();
		actor = source.readString();
		movieId = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dialogueId);
		dest.writeString(dialogue);
		dest.writeString(actor);
		dest.writeString(movieId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDialogueId() {
		return dialogueId;
	}

	public void setDialogueId(String dialogueId) {
		this.dialogueId = dialogueId;
	}

	public String getDialogue() {
		return dialogue;
	}

	public void setDialogue(String dialogue) {
		this.dialogue = dialogue;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	@Override
	public String toString() {
		return "MovieDialogue{" + "dialogueId='" + dialogueId + '\'' + ", dialogue='" + dialogue + '\'' + ", actor='"
				+ actor + '\'' + ", movieId='" + movieId + '\'' + '}';
	}
}
