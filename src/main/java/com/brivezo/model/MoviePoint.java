/*
 * Holds one rating of a film as a Parcelable: the score, text, film id and a MoviePointType. The
 * type travels as a nested Parcelable inside the same parcel, so MoviePointType must be Parcelable
 * too.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoviePoint implements Parcelable {
	
	private String pointId;
	private double score;
	private String content;
	private String movieId;
	private MoviePointType type;

	public static final Parcelable.Creator<MoviePoint> CREATOR = new Parcelable.Creator<MoviePoint>() {
		public MoviePoint createFromParcel(Parcel source) {
			MoviePoint point = new MoviePoint();
			point.pointId = source.readString();
			point.score = source.readDouble();
			point.content = source.readString();
			point.movieId = source.readString();
			// The class loader lets Parcel find MoviePointType when it rebuilds the nested object.
			// A null type written by writeToParcel comes back as null.
			point.type = source.readParcelable(MoviePointType.class.getClassLoader());
			return point;
		}

		// overwrite newArray
		public MoviePoint[] newArray(int size) {
			return new MoviePoint[size];
		}
	};

	// overwrite describeContents
	public int describeContents() {
		return 0;
	}

	// overwrite writeToParcel to write primitive data to the provided Parcel
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the contract with createFromParcel: pointId, score, content,
		// movieId, type.
		dest.writeString(pointId);
		dest.writeDouble(score);
		dest.writeString(content);
		dest.writeString(movieId);
		// writeParcelable records the class name before the object's own fields, and
		// readParcelable uses it to pick the creator. Flags 0 passes no write options.
		dest.writeParcelable(type, 0);
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public MoviePointType getType() {
		return type;
	}

	public void setType(MoviePointType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "BrivezoMoviePoint [pointId=" + pointId + ", score=" + score
				+ ", content=" + content + ", movieId=" + movieId + ", type="
				+ type + "]";
	}

}
