/*
 * Groups a movie's gallery, song and trailer data, each in a nested entity that pairs a total
 * count with its content. Unlike the sibling model classes, it does not implement Parcelable; it
 * is a plain holder filled through setters. getGalleryList reaches through the gallery wrapper and
 * hands back the photo list directly, sparing callers the two-step lookup.
 */
package com.brivezo.model.movie;

import java.util.List;

/**
 * MovieMedia
 */
public class MovieMedia {

	/****************************************************************************
	 * Construct
	 ****************************************************************************/

	private GalleryEntity gallery;
	private SongEntity song;
	private TrailerEntity trailer;

	public MovieMedia() {

	}

	/****************************************************************************
	 * Getter & Setter
	 ****************************************************************************/

	public void setGallery(GalleryEntity gallery) {
		this.gallery = gallery;
	}

	public void setSong(SongEntity song) {
		this.song = song;
	}

	public void setTrailer(TrailerEntity trailer) {
		this.trailer = trailer;
	}

	public GalleryEntity getGallery() {
		return gallery;
	}

	/**
	 * Returns null both when no gallery entity is set and when the entity holds no list, so
	 * callers must null-check instead of expecting an empty list.
	 */
	public List<PhotoGallery> getGalleryList() {
		return gallery != null ? gallery.getGallery() : null;
	}

	public SongEntity getSong() {
		return song;
	}

	public TrailerEntity getTrailer() {
		return trailer;
	}

	/****************************************************************************
	 * Override toString
	 ****************************************************************************/

	@Override
	public String toString() {
		return "MovieMedia{" + "gallery=" + gallery + ", song=" + song
				+ ", trailer=" + trailer + '}';
	}

	/****************************************************************************
	 * Inner Class
	 ****************************************************************************/

	public static class GalleryEntity {
		/**
		 * Nothing ties total to the size of the gallery list. Setting a total of 40 alongside a
		 * 10-item list leaves both values exactly as given.
		 */
		private int total;
		private List<PhotoGallery> gallery;

		public void setTotal(int total) {
			this.total = total;
		}

		public void setGallery(List<PhotoGallery> gallery) {
			this.gallery = gallery;
		}

		public int getTotal() {
			return total;
		}

		public List<PhotoGallery> getGallery() {
			return gallery;
		}

		@Override
		public String toString() {
			return "GalleryEntity{" + "total=" + total + ", gallery="
					+ gallery + '}';
		}
	}

	public static class SongEntity {
		/**
		 * Pairs a total with a single MovieSong rather than a list, so only one song is held
		 * however large total is.
		 */
		private int total;
		private MovieSong trailer;

		public void setTotal(int total) {
			this.total = total;
		}

		public void setTrailer(MovieSong trailer) {
			this.trailer = trailer;
		}

		public int getTotal() {
			return total;
		}

		public MovieSong getTrailer() {
			return trailer;
		}

		@Override
		public String toString() {
			return "SongEntity{" + "total=" + total + ", trailer=" + trailer
					+ '}';
		}
	}

	public static class TrailerEntity {
		/**
		 * Same shape as SongEntity but holding one MovieTrailer, so the total may be larger than
		 * the single trailer kept.
		 */
		private int total;
		private MovieTrailer trailer;

		public void setTotal(int total) {
			this.total = total;
		}

		public void setTrailer(MovieTrailer trailer) {
			this.trailer = trailer;
		}

		public int getTotal() {
			return total;
		}

		public MovieTrailer getTrailer() {
			return trailer;
		}

		@Override
		public String toString() {
			return "TrailerEntity{" + "total=" + total + ", trailer="
					+ trailer + '}';
		}
	}
}
