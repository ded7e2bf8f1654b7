/*
 * Holds one cinema promotion as plain fields with getters and setters, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * nineteen fields in the same order and with the same types, because a Parcel carries no field
 * names. CREATOR is the entry point the framework uses to rebuild instances and arrays.
 * getStartTimeLong and getEndTimeLong convert the stored time strings through TimeUtil on every
 * call, so the strings stay the only stored form of the times.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.util.TimeUtil;

/**
 * 影城优惠
 */
public class Privilege implements Parcelable {
    /**
     * 活动ID
     */
    private String activityId;
    /**
     * 活动详情地址
     */
    private String activityUrl;
    /**
     * 活动图片小
     */
    private String picSmall;
    /**
     * 活动图片大
     */
    private String picBig;
    /**
     * 活动总量
     */
    private int count;
    /**
     * 活动余量，-1代表无限
     */
    private int remainCount = -1;
    /**
     * 活动开始时间
     */
    private String startTime;
    /**
     * 活动结束时间
     */
    private String endTime;
    /**
     * 活动价格
     */
    private double activityPrice;
    /**
     * 活动标题
     */
    private String activityTitle;
    /**
     * 活动类型
     * fixcombo：套餐，wumenpiao：无门票, publicity：额优惠, integration：积分
     */
    private String activityType;

    /**
     * 预约人数
     */
    private int members;
    /**
     * 是否需要登记信息
     */
    private boolean needRegister;
    /**
     * 活动描述
     */
    private String activityContent;
    /**
     * 每单数量
     */
    private int cntPerOrder;

    /**
     * 优惠券有效期
     */
    private String expireDate;

    /**
     * 优惠券有效天数
     */
    private String expireDays;

    /**
     * 优惠个人页分享内容
     */
    private String shareContent;

    /**
     * 优惠个人页分享图片
     */
    private String sharePicUrl;

    /**
     * Nothing is cached: startTime goes through TimeUtil.formatTime with the pattern yyyy-MM-dd
     * HH:mm:ss on each call, so the string must follow that layout and a later setStartTime is
     * picked up at once.
     */
    public long getStartTimeLong() {
        return TimeUtil.formatTime(startTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Same conversion as getStartTimeLong, applied to endTime with the same pattern.
     */
    public long getEndTimeLong() {
        return TimeUtil.formatTime(endTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    public String getPicBig() {
        return picBig;
    }

    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getRemainCount() {
        return remainCount;
    }

    /**
     * Passing -1 keeps the unlimited meaning given on the field; any other value is stored as is,
     * with no check against count.
     */
    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public boolean isNeedRegister() {
        return needRegister;
    }

    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public int getCntPerOrder() {
        return cntPerOrder;
    }

    public void setCntPerOrder(int cntPerOrder) {
        this.cntPerOrder = cntPerOrder;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(String expireDays) {
        this.expireDays = expireDays;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    /**
     * Lists every field, printing null references as the text null; Privilege does not override
     * equals or hashCode, so two objects with identical output are still distinct.
     */
    @Override
    public String toString() {
        return "Privilege{" +
                "activityId='" + activityId + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", picSmall='" + picSmall + '\'' +
                ", picBig='" + picBig + '\'' +
                ", count=" + count +
                ", remainCount=" + remainCount +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", activityPrice=" + activityPrice +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityType='" + activityType + '\'' +
                ", members=" + members +
                ", needRegister=" + needRegister +
                ", activityContent='" + activityContent + '\'' +
                ", cntPerOrder=" + cntPerOrder +
                ", expireDate='" + expireDate + '\'' +
                ", expireDays='" + expireDays + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", sharePicUrl='" + sharePicUrl + '\'' +
                '}';
    }

    /**
     * Leaves every field at its Java default except remainCount, which its initializer sets to -1
     * (unlimited).
     */
    public Privilege() {
    }

    /**
     * Sets only the id; the other fields stay at their defaults, with remainCount still at -1.
     */
    public Privilege(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Returning 0 tells the framework the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format: inserting or moving one write without the same
     * change in Privilege(Parcel) shifts every later read onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.activityUrl);
        dest.writeString(this.picSmall);
        dest.writeString(this.picBig);
        dest.writeInt(this.count);
        dest.writeInt(this.remainCount);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeDouble(this.activityPrice);
        dest.writeString(this.activityTitle);
        dest.writeString(this.activityType);
        dest.writeInt(this.members);
        // needRegister is sent as a single byte, 1 for true and 0 for false, and read back by
        // Privilege(Parcel) as a byte.
        dest.writeByte(this.needRegister ? (byte) 1 : (byte) 0);
        dest.writeString(this.activityContent);
        dest.writeInt(this.cntPerOrder);
        dest.writeString(this.expireDate);
        dest.writeString(this.expireDays);
        dest.writeString(this.shareContent);
        dest.writeString(this.sharePicUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The int read into remainCount replaces the
     * -1 initializer, so an unlimited entry stays unlimited only because -1 itself was written.
     */
    protected Privilege(Parcel in) {
        this.activityId = in.readString();
        this.activityUrl = in.readString();
        this.picSmall = in.readString();
        this.picBig = in.readString();
        this.count = in.readInt();
        this.remainCount = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.activityPrice = in.readDouble();
        this.activityTitle = in.readString();
        this.activityType = in.readString();
        this.members = in.readInt();
        // Any nonzero byte counts as true, which covers the 1 written for true in writeToParcel.
        this.needRegister = in.readByte() != 0;
        this.activityContent = in.readString();
        this.cntPerOrder = in.readInt();
        this.expireDate = in.readString();
        this.expireDays = in.readString();
        this.shareContent = in.readString();
        this.sharePicUrl = in.readString();
    }

    /**
     * The framework looks up this static field by name to rebuild a Privilege from a parcel;
     * newArray gives it a typed array when a whole array is unparcelled.
     */
    public static final Creator<Privilege> CREATOR = new Creator<Privilege>() {
        public Privilege createFromParcel(Parcel source) {
            return new Privilege(source);
        }

        public Privilege[] newArray(int size) {
            return new Privilege[size];
        }
    };
}
