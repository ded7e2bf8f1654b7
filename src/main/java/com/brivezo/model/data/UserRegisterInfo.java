/*
 * Mutable parameter bag with public fields and no methods. Callers fill only what a request needs
 * and leave the rest null. The birthday appears both as a String array and as separate year, month
 * and day strings.
 */
package com.brivezo.model.data;

/**
 * 用户资料修改参数
 */
public class UserRegisterInfo {

	public String userName;
	public String password;
	public String validcode;
	public String nickname;
	public String nickName;
	public String sex;
	public String age;
	public String[] birthday;
	public String year;
	public String month;
	public String day;
	public String cityId;
	public String cityName;
	public String height;
	public String weight;
	public String hobby;
	public String hobbyMovieType;
	public String job;
	public String signature;
	public String oftenCinema;
	public String headImg;
	public String filePath;
	public String sessionId;
}
