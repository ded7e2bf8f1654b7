/*
 * Groups a movie's members, similar movies and dialogue lines as read by fastjson. Its accessors
 * check bounds and return null instead of throwing.
 */
package com.brivezo.model.movie;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.util.CollectionUtil;

import java.util.List;

public class MovieSummary {

	private List<MovieMember> members;//人员列表
	/**
	 * fastjson reads and writes this field under the JSON key "movies" rather than "similars".
	 */
	@JSONField(name = "movies")
	private List<Movie> similars;//相似电影
	private List<MovieDialogue> dialogues;//电影台词

	public boolean isEmptyMovieMember() {
		return CollectionUtil.isEmpty(members);
	}

	public boolean isEmptyMovieSimilar() {
		return CollectionUtil.isEmpty(similars);
	}

	public MovieMember getMovieMember(int position) {
		// Any position outside 0..size-1 gives null. For example, with three members, position 3
		// or -1 returns null.
		return isEmptyMovieMember() || position < 0 || position >= members.size() ? null : members.get(position);
	}

	public Movie getMovieSimilar(int position) {
		return isEmptyMovieSimilar() || position < 0 || position >= similars.size() ? null : similars.get(position);
	}

	public MovieDialogue getMovieDialogue(){
		// Only the first dialogue is exposed here; later entries are reachable only through
		// getDialogues.
		return !CollectionUtil.isEmpty(dialogues) ? dialogues.get(0) : null;
	}

	public List<MovieMember> getMembers() {
		return members;
	}

	public void setMembers(List<MovieMember> members) {
		this.members = members;
	}

	public List<Movie> getSimilars() {
		return similars;
	}

	public void setSimilars(List<Movie> similars) {
		this.similars = similars;
	}

	public List<MovieDialogue> getDialogues() {
		return dialogues;
	}

	public void setDialogues(List<MovieDialogue> dialogues) {
		this.dialogues = dialogues;
	}

	@Override
	public String toString() {
		return "MovieSummary{" + "members=" + members + ", similars=" + similars + ", dialogues=" + dialogues + '}';
	}

}
