/*
 * Describes a product tied to a film, with a name, images, intro, link, price and hot count, and
 * parcels it for Android. The parcel order differs from the order in which the fields are
 * declared. CREATOR and writeToParcel are therefore the only reference for the layout and must be
 * changed together.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieProduct implements Parcelable {
	private String productId;
	private String productName;
	private String productImage;
	private String productIntro;
	private String productLink;
	private int hot;
	private String movieId;
	private String bannerImage;
	/**
	 * Price is kept as text, so this class does no numeric formatting or arithmetic on it.
	 */
	private String price;
	
	public static final Parcelable.Creator<MovieProduct> CREATOR = new Parcelable.Creator<MovieProduct>() {
		public MovieProduct createFromParcel(Parcel source) {
			MovieProduct product = new MovieProduct();
			// Reads in writeToParcel order, where productIntro and productLink come before
			// productImage and hot follows movieId. Reading in declaration order instead would put
			// strings into the wrong fields and read hot from the wrong position.
			product.productId = source.readString();
			product.productName = source.readString();
			product.productIntro = source.readString();
			product.productLink = source.readString();
			product.productImage = source.readString();
			product.movieId = source.readString();
			product.hot = source.readInt();
			product.bannerImage = source.readString();
			product.price = source.readString();
			return product;
		}

		public MovieProduct[] newArray(int size) {
			return new MovieProduct[size];
		}
	};

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public String getProductLink() {
		return productLink;
	}

	public void setProductLink(String productLink) {
		this.productLink = productLink;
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

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written and read at the same position in both methods. The int hot
		// sits among the strings, so misplacing a field also shifts which type is read, not just
		// which value.
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeString(productIntro);
		dest.writeString(productLink);
		dest.writeString(productImage);
		dest.writeString(movieId);
		dest.writeInt(hot);
		dest.writeString(bannerImage);
		dest.writeString(price);
	}

	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order, not parcel order.
		return "MovieProduct [productId=" + productId + ", productName="
				+ productName + ", productImage=" + productImage
				+ ", productIntro=" + productIntro + ", productLink="
				+ productLink + ", hot=" + hot + ", movieId=" + movieId
				+ ", bannerImage=" + bannerImage + ", price=" + price + "]";
	}
	
}
