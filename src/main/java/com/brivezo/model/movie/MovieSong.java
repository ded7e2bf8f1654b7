/*
 * Holds one soundtrack song: its id, name, file reference, singer, description and owning film. It
 * is marked Serializable, not Parcelable. Because no serialVersionUID is declared, Java computes
 * one from the class structure, so changing the fields changes its serialized identity.
 */
package com.brivezo.model.movie;

import java.io.Serializable;

/**
 * 影片原声
 */
public class MovieSong implements Serializable {

	private String songId;
	private String songName;
	private String songFile;
	private String singer;
	private String songDesc;
	/** 歌曲所属影片 */
	private String movieId;

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongFile() {
		return songFile;
	}

	public void setSongFile(String songFile) {
		this.songFile = songFile;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSongDesc() {
		return songDesc;
	}

	public void setSongDesc(String songDesc) {
		this.songDesc = songDesc;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
}
