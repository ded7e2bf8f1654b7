/*
 * Describes one red packet from its JSON fields: a remaining amount, a source label, a validity
 * window as two time strings, a status and a note. Unlike the order beans it is not Parcelable.
 * The window strings are stored as given and turned into numbers only on request, by passing them
 * with a fixed pattern to TimeUtil.formatTime.
 */
package com.brivezo.model.redpacket;

import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

/**
 *
 * 红包信息
 */
public class RedPacket {
    /**
     * 红包余额
     */
    private double redRemainAmount;
    /**
     * 来源类型
     */
    private String sourceTypeStr;
    /**
     * 开始时间
     */
    private String redUtimeStart;
    /**
     * 结束时间
     */
    private String redUtimeEnd;
    /**
     * 状态
     */
    private String status;
    /**
     * 说明
     */
    private String note;

    public double getRedRemainAmount() {
        return redRemainAmount;
    }

    public void setRedRemainAmount(double redRemainAmount) {
        this.redRemainAmount = redRemainAmount;
    }

    public String getSourceTypeStr() {
        return sourceTypeStr;
    }

    public void setSourceTypeStr(String sourceTypeStr) {
        this.sourceTypeStr = sourceTypeStr;
    }

    public String getRedUtimeStart() {
        return redUtimeStart;
    }

    /**
     * Converts the stored start string with the pattern "yyyy-MM-dd HH:mm:ss" each time it is
     * called. A string in any other layout is handled by whatever TimeUtil.formatTime does with
     * it.
     */
    public long getRedUtimeStartLong() {
        return TimeUtil.formatTime(redUtimeStart, "yyyy-MM-dd HH:mm:ss");
    }

    public void setRedUtimeStart(String redUtimeStart) {
        this.redUtimeStart = redUtimeStart;
    }

    public String getRedUtimeEnd() {
        return redUtimeEnd;
    }

    public long getRedUtimeEndLong() {
        // Uses the same pattern as the start time, so start and end values from these two methods
        // can be compared with each other directly.
        return TimeUtil.formatTime(redUtimeEnd, "yyyy-MM-dd HH:mm:ss");

    }

    public void setRedUtimeEnd(String redUtimeEnd) {
        this.redUtimeEnd = redUtimeEnd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        // Returns an empty string whenever TextUtil.isEmpty reports the note empty, otherwise the
        // stored note. This spares callers a null check before display.
        return TextUtil.isEmpty(note) ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // The note is not included in this output.
        return "RedPacket{" +
                "redRemainAmount=" + redRemainAmount +
                ", sourceTypeStr='" + sourceTypeStr + '\'' +
                ", redUtimeStart='" + redUtimeStart + '\'' +
                ", redUtimeEnd='" + redUtimeEnd + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
