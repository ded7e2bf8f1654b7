/*
 * Describes one movie-meetup invitation: where it is and which film, how many women and men are
 * wanted and how many joined, plus the starter's ShareUser and a nested Movie. It is Parcelable,
 * and writeToParcel and Datemovie(Parcel) share one fixed field order that differs from the
 * declaration order. CREATOR rebuilds instances for the framework. equals and hashCode look only
 * at movie, shareUser and type, so two invitations with the same film, starter and type count as
 * equal even when counts, names or distance differ.
 */
package com.brivezo.model.datemovie;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.movie.Movie;

/**
 * 约电影
 */
public class Datemovie implements Parcelable {

    /**
     * Public as well as exposed through getType and setType. It takes part in equals and hashCode,
     * so changing it on an object already held in a hash set or map leaves that entry under the
     * wrong hash.
     */
    public int type;

    /**
     * 期待女生人数
     */
    private int women;
    /**
     * 期待男生人数
     */
    private int man;
    /**
     * 预约成功人数
     */
    private int successCount;
    /**
     * 约电影影院名字
     */
    private String cinemaName;
    /**
     * 约电影电影片名
     */
    private String filmName;
    /**
     * 约电影关联id,与兴趣影院接口KotaId对应
     */
    private String kotaId;
    /**
     * 约电影发起用户海报
     */
    private String posterPath;
    /**
     * 约电影 Y线下,N线上,X电子票
     */
    private String qid;
    /**
     * 发起人头像
     */
    private String shareHeadimg;
    /**
     * 约电影发起人id
     */
    private String shareId;
    /***
     * 约电影发起人昵称
     */
    private String shareNickname;
    /**
     * 发起用户与APP用户距离米
     */
    private int distance;
    /**
     * 约电影前提发起人基本信息
     */
    private ShareUser shareUser;
    /**
     * Written with writeParcelable, so Movie has to be Parcelable; it is also one of the three
     * fields that equals and hashCode use.
     */
    private Movie movie;

    public Datemovie() {
    }

    /**
     * type is written after shareNickname rather than at its declared position, and
     * Datemovie(Parcel) mirrors that. When adding a field, keep the two lists in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(women);
        dest.writeInt(man);
        dest.writeInt(successCount);
        dest.writeString(cinemaName);
        dest.writeString(filmName);
        dest.writeString(kotaId);
        dest.writeString(posterPath);
        dest.writeString(qid);
        dest.writeString(shareHeadimg);
        dest.writeString(shareId);
        dest.writeString(shareNickname);
        dest.writeInt(type);
        dest.writeInt(distance);
        // writeParcelable writes a null marker for a null reference, so a missing shareUser or
        // movie comes back as null.
        dest.writeParcelable(shareUser, flags);
        dest.writeParcelable(movie, flags);
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them; any mismatch makes every
     * later read return the wrong bytes.
     */
    public Datemovie(Parcel in) {
        women = in.readInt();
        man = in.readInt();
        successCount = in.readInt();
        cinemaName = in.readString();
        filmName = in.readString();
        kotaId = in.readString();
        posterPath = in.readString();
        qid = in.readString();
        shareHeadimg = in.readString();
        shareId = in.readString();
        shareNickname = in.readString();
        type = in.readInt();
        distance = in.readInt();
        // Each nested object is read with its own class's loader so the class named in the parcel
        // can be found.
        shareUser = in.readParcelable(ShareUser.class.getClassLoader());
        movie = in.readParcelable(Movie.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public int getWomen() {
        return women;
    }

    public void setWomen(int women) {
        this.women = women;
    }

    public int getMan() {
        return man;
    }

    public void setMan(int man) {
        this.man = man;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getKotaId() {
        return kotaId;
    }

    public void setKotaId(String kotaId) {
        this.kotaId = kotaId;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getShareHeadimg() {
        return shareHeadimg;
    }

    public void setShareHeadimg(String shareHeadimg) {
        this.shareHeadimg = shareHeadimg;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareNickname() {
        return shareNickname;
    }

    public void setShareNickname(String shareNickname) {
        this.shareNickname = shareNickname;
    }

    public ShareUser getShareUser() {
        return shareUser;
    }

    public void setShareUser(ShareUser shareUser) {
        this.shareUser = shareUser;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Null-safe: a null movie or shareUser adds 0. It uses the same three fields as equals, so
     * equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((movie == null) ? 0 : movie.hashCode());
        result = prime * result + ((shareUser == null) ? 0 : shareUser.hashCode());
        result = prime * result + type;
        return result;
    }

    /**
     * Requires exactly the same class. It then compares movie and shareUser with their own equals,
     * with two nulls counting as equal, and compares type by value; all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Datemovie other = (Datemovie) obj;
        if (movie == null) {
            if (other.movie != null)
                return false;
        } else if (!movie.equals(other.movie))
            return false;
        if (shareUser == null) {
            if (other.shareUser != null)
                return false;
        } else if (!shareUser.equals(other.shareUser))
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Datemovie{" +
                "women=" + women +
                ", man=" + man +
                ", successCount=" + successCount +
                ", cinemaName='" + cinemaName + '\'' +
                ", filmName='" + filmName + '\'' +
                ", kotaId='" + kotaId + '\'' +
                ", posterPath='" + posterPath + '\'' +
                ", qid='" + qid + '\'' +
                ", shareHeadimg='" + shareHeadimg + '\'' +
                ", shareId='" + shareId + '\'' +
                ", shareNickname='" + shareNickname + '\'' +
                ", type=" + type +
                ", distance=" + distance +
                ", shareUser=" + shareUser +
                ", movie=" + movie +
                '}';
    }

    /**
     * The framework uses this to rebuild Datemovie objects and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<Datemovie> CREATOR = new Parcelable.Creator<Datemovie>() {
        public Datemovie createFromParcel(Parcel source) {
            return new Datemovie(source);
        }

        public Datemovie[] newArray(int size) {
            return new Datemovie[size];
        }
    };
}
