/*
 * Carries one quoted line from a film: its text, the actor, a hot count and the owning film's id.
 * Android can pass it between components as a Parcelable, and writeToParcel and CREATOR must
 * handle the same fields in the same order.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieDialogue implements Parcelable {
	private String dialogueId;
	private String dialogue;
	private String actor;
	private int hot;
	private String movieId;

	public static final Parcelable.Creator<MovieDialogue> CREATOR = new Parcelable.Creator<MovieDialogue>() {
		public MovieDialogue createFromParcel(Parcel source) {
			MovieDialogue lines = new MovieDialogue();
			// Reads the fields in the exact order writeToParcel wrote them: dialogueId, dialogue,
			// actor, hot, movieId. A Parcel carries no field names, so reordering or adding a
			// field on one side only shifts every later value into the wrong field.
			lines.dialogueId = source.readString();
			lines.dialogue = source.readString();
			lines.actor = source.readString();
			lines.hot = source.readInt();
			lines.movieId = source.readString();
			return lines;
		}

		public MovieDialogue[] newArray(int size) {
			return new MovieDialogue[size];
		}
	};

	public int describeContents() {
		// 0 means the object holds no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dialogueId);
		dest.writeString(dialogue);
		dest.writeString(actor);
		dest.writeInt(hot);
		dest.writeString(movieId);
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

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	@Override
	public String toString() {
		return "BrivezoMovieLines [dialogueId=" + dialogueId + ", dialogue="
				+ dialogue + ", actor=" + actor + ", hot=" + hot + ", movieId="
				+ movieId + "]";
	}

}
