/*
 * Maps a movie content type string to the fragment class and title string resource that show it.
 */
package com.brivezo.model.helper;

import com.brivezo.android.R;
import com.brivezo.ui.fragments.movies.FragmentMovieDialogues;
import com.brivezo.ui.fragments.movies.FragmentMovieMember;
import com.brivezo.ui.fragments.movies.FragmentMovieSimilar;

public final class MovieContentType {
	/**
	 * 主创人员
	 */
	public static final String MEMBER = "member";
	/**
	 * 经典台词
	 */
	public static final String DIALOGUE = "dialogue";
	/**
	 * 相似影片
	 */
	public static final String SIMILAR = "similar";

	/**
	 * TITLES, CONTENT_TYPES and CONTENTS are parallel arrays, so entry i of each belongs together
	 * and all three must keep the same length and order.
	 */
	private static final int[] TITLES = {
		R.string.title_movie_content_members,
		R.string.title_movie_content_dialogues,
		R.string.title_movie_content_similars
	};
	private static final String[] CONTENT_TYPES = {
		MEMBER,
		DIALOGUE,
		SIMILAR
	};
	private static final Class<?>[] CONTENTS = {
		FragmentMovieMember.class,
		FragmentMovieDialogues.class,
		FragmentMovieSimilar.class
	};

	/**
	 * Scans CONTENT_TYPES for an exact, case-sensitive match. For example, "dialogue" hits index 1
	 * and yields a new Content with FragmentMovieDialogues and the dialogues title, while an
	 * unknown or null type returns null.
	 */
	public static Content getFragmentByContentType(String contentType) {
		final int LENGTH = CONTENT_TYPES.length;
		for (int i = 0; i < LENGTH; i++) {
			if (CONTENT_TYPES[i].equals(contentType)) {
				Content content = new Content();
				content.fragmentType = CONTENTS[i];
				content.titleResId = TITLES[i];
				return content;
			}
		}
		return null;
	}

	public static class Content {
		public Class<?> fragmentType;
		public int titleResId;

		public Content() {
		}
	}
}
