/*
 * Carries a movie's dislike count, like count and an integer relation value, and sends all three
 * across Parcel boundaries as ints. No equals or hashCode is defined, so instances compare by
 * identity.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MovieLikeStat
 */
public class MovieLikeStat implements Parcelable {

	private int dislikeCount;
	private int likeCount;
	private int relation;
	
	/**
	 * Reads dislikeCount, likeCount and relation in that sequence, mirroring writeToParcel. Both
	 * methods must change together if a field is added or reordered.
	 */
	protected MovieLikeStat(Parcel in) {
		this.dislikeCount = in.readInt();
		this.likeCount = in.readInt();
		this.relation = in.readInt();
	}

	public void setDislikeCount(int dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
	
	

	public int getDislikeCount() {
		return dislikeCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getRelation() {
		return relation;
	}

	@Override
	public String toString() {
		return "MovieLikeStat{" + "dislikeCount=" + dislikeCount
				+ ", likeCount=" + likeCount + ", relation=" + relation + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.dislikeCount);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.relation);
	}

	public static final Parcelable.Creator<MovieLikeStat> CREATOR = new Parcelable.Creator<MovieLikeStat>() {
		@Override
		public MovieLikeStat createFromParcel(Parcel source) {
			return new MovieLikeStat(source);
		}

		@Override
		public MovieLikeStat[] newArray(int size) {
			return new MovieLikeStat[size];
		}
	};
	
	public MovieLikeStat() {

	}
	
}
