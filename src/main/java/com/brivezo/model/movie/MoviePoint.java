/*
 * Holds one movie review with its score and type. It is parcelled as four plain values followed by
 * the nested MoviePointType, and the Parcel constructor mirrors writeToParcel's order.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

public class MoviePoint implements Parcelable {

	/**
	 * Looked up by Android to rebuild points from a Parcel.
	 */
	public static final Creator<MoviePoint> CREATOR = new Creator<MoviePoint>() {

		@Override
		public MoviePoint createFromParcel(Parcel source) {
			return new MoviePoint(source);
		}

		@Override
		public MoviePoint[] newArray(int size) {
			return new MoviePoint[size];
		}
	};

	private String pointId;//评论编号
	private double score;//评分
	private String content;//评论内容
	private String movieId;//电影编号
	private MoviePointType type;//评论类型

	public MoviePoint() {

	}

	/**
	 * Reads a string, a double, two more strings and then the type Parcelable, matching the write
	 * order. The MoviePointType class loader lets the Parcel find that type's Creator.
	 */
	public MoviePoint(Parcel source) {
		pointId = source.readString();
		score = source.readDouble();
		content = source.readString();
		movieId = source.readString();
		type = source.readParcelable(MoviePointType.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pointId);
		dest.writeDouble(score);
		dest.writeString(content);
		dest.writeString(movieId);
		// Flags 0 requests no special write options; a null type is written as a null marker and
		// read back as null.
		dest.writeParcelable(type, 0);
	}

	@Override
	public int describeContents() {
		return 0;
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
		// Builds the text with a StringBuilder, and type is rendered through its own toString.
		final StringBuilder sb = new StringBuilder("MoviePoint{");
		sb.append("pointId='").append(pointId).append('\'');
		sb.append(", score=").append(score);
		sb.append(", content='").append(content).append('\'');
		sb.append(", movieId='").append(movieId).append('\'');
		sb.append(", type=").append(type);
		sb.append('}');
		return sb.toString();
	}
}
