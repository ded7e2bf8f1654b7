/*
 * Collects one cell tower reading as nullable integers and writes the set ones into a JSON object
 * with short keys for the location request. Every field starts as null, so a caller fills only
 * what the radio reports and toJson omits the rest. asuLevel and sid have setters but no getters,
 * and toJson does not write them, so setting them does not change the JSON.
 */
package com.rendazo.location.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 基站信号信息
 */
public class CellSignalInfo implements Serializable {

    /**
     * Fields are boxed Integer rather than int so that "not reported" (null) stays distinct from a
     * real reading of 0; toJson relies on that to decide what to send.
     */
    private Integer type;

    private Integer mcc;

    private Integer mnc;

    private Integer lac;

    private Integer cellId;

    private Integer timingAdvance;

    private Integer radioType;

    private Integer physicalCellId;

    private Integer pscCode;

    /**
     * 信号强度
     */
    private Integer signal;

    private Integer frequency;

    private Integer band;

    private Integer distance;

    private Integer accuracy;

    private Integer level;

    /**
     * Checks the fields one by one and puts only the non-null ones. Only null is skipped, so a
     * reading of 0 is still sent. A new JSONObject is built on every call, so changing a field
     * later does not alter JSON already returned.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        if (type != null) {
            result.put("t", type);
        }
        if (mcc != null) {
            result.put("mc", mcc);
        }
        if (mnc != null) {
            result.put("mn", mnc);
        }
        if (lac != null) {
            result.put("l", lac);
        }
        if (cellId != null) {
            result.put("c", cellId);
        }
        if (timingAdvance != null) {
            result.put("ta", timingAdvance);
        }
        if (radioType != null) {
            result.put("t", radioType);
        }
        if (physicalCellId != null) {
            result.put("pi", physicalCellId);
        }
        if (pscCode != null) {
            result.put("ps", pscCode);
        }
        if (signal != null) {
            result.put("s", signal);
        }
        if (frequency != null) {
            result.put("n", frequency);
        }
        if (band != null) {
            result.put("b", band);
        }
        if (distance != null) {
            result.put("d", distance);
        }
        if (accuracy != null) {
            result.put("a", accuracy);
        }
        if (level != null) {
            result.put("lv", level);
        }
        return result;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    public void setRadioType(Integer radioType) {
        this.radioType = radioType;
    }

    public Integer getRadioType() {
        return radioType;
    }

    public void setPhysicalCellId(Integer physicalCellId) {
        this.physicalCellId = physicalCellId;
    }

    public Integer getPhysicalCellId() {
        return physicalCellId;
    }

    public void setPscCode(Integer pscCode) {
        this.pscCode = pscCode;
    }

    public Integer getPscCode() {
        return pscCode;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public Integer getSignal() {
        return signal;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setBand(Integer band) {
        this.band = band;
    }

    public Integer getBand() {
        return band;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * ASU信号等级，不随请求发送
     */
    private Integer asuLevel;

    /**
     * CDMA系统识别码(SID)，不随请求发送
     */
    private Integer sid;

    /**
     * Only the field is written; nothing in this class reads asuLevel back, as it has no matching
     * getter.
     */
    public void setAsuLevel(Integer asuLevel) {
        this.asuLevel = asuLevel;
    }

    /**
     * Stored only; sid has no getter and toJson leaves it out.
     */
    public void setSid(Integer sid) {
        this.sid = sid;
    }
}
