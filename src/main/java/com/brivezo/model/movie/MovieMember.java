/*
 * Links a film to one cast or crew member: the role code, the character played, the person, and
 * the film. It parcels all four so it can be passed between screens. Both nested objects are
 * written with writeParcelable and read back with their own class loaders, in the same order. A
 * null star or film therefore comes back as null.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影片演职人员
 */
public class MovieMember implements Parcelable {

	/**
	 * An integer code that is stored and parceled as given, with no mapping in this class.
	 */
	private int role;
	private String character;
	private MovieStar star;
	private Movie movie;

	public MovieMember() {
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public MovieStar getStar() {
		return star;
	}

	public void setStar(MovieStar star) {
		this.star = star;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the Parcel constructor's order exactly: role, character, star, then movie.
		dest.writeInt(this.role);
		dest.writeString(this.character);
		dest.writeParcelable(this.star, flags);
		dest.writeParcelable(this.movie, flags);
	}

	protected MovieMember(Parcel in) {
		this.role = in.readInt();
		this.character = in.readString();
		this.star = in.readParcelable(MovieStar.class.getClassLoader());
		this.movie = in.readParcelable(Movie.class.getClassLoader());
	}

	public static final Creator<MovieMember> CREATOR = new Creator<MovieMember>() {
		@Override
		public MovieMember createFromParcel(Parcel source) {
			return new MovieMember(source);
		}

		@Override
		public MovieMember[] newArray(int size) {
			return new MovieMember[size];
		}
	};
}
