/*
 * Holds one forum post: ids, a type, text fields, counters, and the current user's up and favorite
 * state. It also holds a nested Author, a list of BbsImage attachments and a Share. As a
 * Parcelable it writes twelve flat values and then the three nested objects. The Parcel
 * constructor reads them back in the same order, using each nested type's class loader or CREATOR.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 帖子
 */
public class BbsArticle implements Parcelable {

	private int articleId;
	private int type;
	private String title;
	private String content;
	private String tip;
	private String url;
	private String movieId;
	private String publishTime;
	private int upNum;
	private int replyNum;
	/**
	 * Stored as an int rather than a boolean, so any value passes through parcelling unchanged.
	 * The same holds for isFaverite.
	 */
	private int isUp;
	private int isFaverite;
	private Author author;
	/**
	 * May be null. writeTypedList writes a null marker, and createTypedArrayList returns null for
	 * that marker, so a null list survives a round trip.
	 */
	private List<BbsImage> images;
	private Share share;

	public BbsArticle() {
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public int getIsFaverite() {
		return isFaverite;
	}

	public void setIsFaverite(int isFaverite) {
		this.isFaverite = isFaverite;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public List<BbsImage> getImages() {
		return images;
	}

	public void setImages(List<BbsImage> images) {
		this.images = images;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.articleId);
		dest.writeInt(this.type);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.tip);
		dest.writeString(this.url);
		dest.writeString(this.movieId);
		dest.writeString(this.publishTime);
		dest.writeInt(this.upNum);
		dest.writeInt(this.replyNum);
		dest.writeInt(this.isUp);
		dest.writeInt(this.isFaverite);
		// writeParcelable records the object's class name before its data. A null author or share
		// is written as a null marker and read back as null.
		dest.writeParcelable(this.author, flags);
		// Each element is written through its own writeToParcel, so BbsImage's Parcel constructor
		// must read exactly what that method writes.
		dest.writeTypedList(this.images);
		dest.writeParcelable(this.share, flags);
	}

	protected BbsArticle(Parcel in) {
		this.articleId = in.readInt();
		this.type = in.readInt();
		this.title = in.readString();
		this.content = in.readString();
		this.tip = in.readString();
		this.url = in.readString();
		this.movieId = in.readString();
		this.publishTime = in.readString();
		this.upNum = in.readInt();
		this.replyNum = in.readInt();
		this.isUp = in.readInt();
		this.isFaverite = in.readInt();
		// The class loader lets readParcelable resolve the class name recorded by writeParcelable
		// and find Author.CREATOR.
		this.author = in.readParcelable(Author.class.getClassLoader());
		// Rebuilds the list directly through BbsImage.CREATOR, which matches the writeTypedList
		// call rather than writeParcelable.
		this.images = in.createTypedArrayList(BbsImage.CREATOR);
		this.share = in.readParcelable(Share.class.getClassLoader());
	}

	public static final Creator<BbsArticle> CREATOR = new Creator<BbsArticle>() {
		@Override
		public BbsArticle createFromParcel(Parcel source) {
			return new BbsArticle(source);
		}

		@Override
		public BbsArticle[] newArray(int size) {
			return new BbsArticle[size];
		}
	};
}
