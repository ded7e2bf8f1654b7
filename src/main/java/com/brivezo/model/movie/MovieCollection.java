/*
 * Carries one saved-movie entry as seven strings and an integer status, and serializes them to a
 * Parcel. Instances start empty and are filled by setters, or are rebuilt from a Parcel through
 * CREATOR. No equals or hashCode is defined, so two instances compare by identity even when every
 * field matches.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MovieCollection
 */
public class MovieCollection implements Parcelable {

	private String favoriteId;
	private String movieId;
	private String filmName;
	private String point;
	private String posterPath;
	private int status;
	private String attachPath;
	private String content;

	public MovieCollection() {

	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "MovieCollection{" + "favoriteId='" + favoriteId + '\''
				+ ", movieId='" + movieId + '\'' + ", filmName='" + filmName
				+ '\'' + ", point='" + point + '\'' + ", posterPath='"
				+ posterPath + '\'' + ", status=" + status + ", attachPath='"
				+ attachPath + '\'' + ", content='" + content + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.favoriteId);
		dest.writeString(this.movieId);
		dest.writeString(this.filmName);
		dest.writeString(this.point);
		dest.writeString(this.posterPath);
		// status is the only non-string field, so it goes through writeInt at the sixth position.
		// The reader must call readInt at that same position; swapping it with a string read would
		// shift every later field.
		dest.writeInt(this.status);
		dest.writeString(this.attachPath);
		dest.writeString(this.content);
	}

	/**
	 * Reads the fields in exactly the sequence writeToParcel wrote them. Adding or moving a field
	 * means changing both methods at the same position.
	 */
	protected MovieCollection(Parcel in) {
		this.favoriteId = in.readString();
		this.movieId = in.readString();
		this.filmName = in.readString();
		this.point = in.readString();
		this.posterPath = in.readString();
		this.status = in.readInt();
		this.attachPath = in.readString();
		this.content = in.readString();
	}

	public static final Creator<MovieCollection> CREATOR = new Creator<MovieCollection>() {
		public MovieCollection createFromParcel(Parcel source) {
			return new MovieCollection(source);
		}

		public MovieCollection[] newArray(int size) {
			return new MovieCollection[size];
		}
	};
}
