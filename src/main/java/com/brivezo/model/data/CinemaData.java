/*
 * Wraps a Cinema as one row of a grouped list. A row is either a group header or a cinema entry.
 * The two constructors without a Cinema set isGroup true and leave cinema null. The constructor
 * taking a Cinema sets isGroup false. Each row carries its group's type, name and cinema count.
 * getCinemaKeyWord builds search text from the cinema when one is present.
 */
package com.brivezo.model.data;

import com.brivezo.model.cinema.Cinema;

/**
 * 根据Model为Cinema生成一个增加了一些描述以及分组情况的Model
 * **/
public class CinemaData {
    /**
     * 各分组常量
     * 用于表示分组Index
     * */
    public static final int FAVOR = 1;	// 分组:我的收藏
    public static final int RECOMMEND = 2;// 分组:推荐影院
    public static final int DISTRICT = 3; // 分组:区域
    public static final int LOCATION = 4; // 分组:位置
    public static final int SEARCH =5;    //分组：搜索

    /**
     * 生成的影院Model
     * **/
    public Cinema cinema;

    /**
     * 分组Index
     * */
    public int groupType;

    /**
     * 分组名称
     * */
    public String groupName;

    /**
     * 分组内的影院数量
     * **/
    public int cinemaCount;

    /**
     * 此项为TRUE表示分组条目，否则为影院条目
     * */
    public boolean isGroup;
       //增加搜索变量
     private String cinemaKeyWord = "";
    /**
     * 仅分组数据有效
     * **/
    public CinemaData(int groupType, String groupName, int cinemaCount) {
        this.groupType = groupType;
        this.groupName = groupName;
        this.cinemaCount = cinemaCount;
        isGroup = true;
    }

    /**
     * 仅分组数据有效
     * **/
    public CinemaData(int groupType) {
        // Leaves groupName null and cinemaCount at zero, so only the group type identifies this
        // header.
        this.groupType = groupType;
        isGroup = true;
    }

    /**
     * 使用Cinema数据，分组名以及分组内总数量，构造CinemaData
     * */
    public CinemaData(Cinema cinema, int groupType, String groupName,
                      int cinemaCount) {
        this.cinema = cinema;
        this.groupType = groupType;
        this.groupName = groupName;
        this.cinemaCount = cinemaCount;
        isGroup = false;
    }
    public String getCinemaKeyWord() {
    	if(cinema!=null){
    		// Name and address are joined with no separator, e.g. name "X Cinema" and address
    		// "Main St" give "X CinemaMain St".
    		return cinema.getCinemaName()+cinema.getCinemaAddress();
    	}else{
    		// Group rows have no cinema, so this falls back to the stored keyword field.
    		return cinemaKeyWord;
    	}
    }

    @Override
    public String toString() {
        return "CinemaData{" +
                "cinema=" + cinema +
                ", groupType=" + groupType +
                ", groupName='" + groupName + '\'' +
                ", cinemaCount=" + cinemaCount +
                ", isGroup=" + isGroup +
                ", cinemaKeyWord='" + cinemaKeyWord + '\'' +
                '}';
    }
}
