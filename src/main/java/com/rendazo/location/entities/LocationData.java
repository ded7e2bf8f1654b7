/*
 * Represents a scene location returned by the server. It can be built from the response's "data"
 * JSON, passed between Android components as a Parcelable, or written with Java serialization.
 * phaseFromJsonObject fills fields from matching JSON keys. writeToParcel and the Parcel
 * constructor copy every field in one fixed order, and CREATOR uses that order to rebuild
 * instances. oid and oidType travel through the Parcel and toString but are not read from JSON, so
 * they hold a value only if a setter is called.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景定位返回的实体
 */
public class LocationData implements Parcelable, Serializable {
    /**
     * Strings and boxed numbers stay null when the source lacks them; timestamp and floor are
     * boxed for that reason.
     */
    private String oid;
    private String oidType;
    private Long timestamp;
    private String city;
    private String cityCode;
    private String cityRegionId;
    private String region;
    private String regionId;
    private String stress;
    private String area;
    private String areaCode;
    private String building;
    private Integer floor;
    private String name;
    private String cpCode;
    private String cpTypeCode;
    private String industry;
    private String industryCode;
    private String brand;
    /**
     * Primitive int, so an object parsed from JSON without "locationType" reports 0. The Parcel
     * code writes it with writeInt rather than writeValue, which allows no null.
     */
    private int locationType;
    private String tag;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOidType() {
        return oidType;
    }

    public void setOidType(String oidType) {
        this.oidType = oidType;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityRegionId() {
        return cityRegionId;
    }

    public void setCityRegionId(String cityRegionId) {
        this.cityRegionId = cityRegionId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getStress() {
        return stress;
    }

    public void setStress(String stress) {
        this.stress = stress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getCpTypeCode() {
        return cpTypeCode;
    }

    public void setCpTypeCode(String cpTypeCode) {
        this.cpTypeCode = cpTypeCode;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns null for a null argument. Otherwise it starts from an empty instance and copies only
     * the keys that are present, so absent keys keep the Java defaults. A present key whose value
     * the getter cannot convert throws JSONException, and the whole parse fails; for example
     * "floor": "abc" fails getInt.
     */
    public static LocationData phaseFromJsonObject(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        LocationData result = new LocationData();
        if (data.has("city")) {
            result.city = data.getString("city");
        }
        if (data.has("cityCode")) {
            result.cityCode = data.getString("cityCode");
        }
        if (data.has("cityRegionId")) {
            result.cityRegionId = data.getString("cityRegionId");
        }
        if (data.has("region")) {
            result.region = data.getString("region");
        }
        if (data.has("regionId")) {
            result.regionId = data.getString("regionId");
        }
        if (data.has("stress")) {
            result.stress = data.getString("stress");
        }
        if (data.has("area")) {
            result.area = data.getString("area");
        }
        if (data.has("areaCode")) {
            result.areaCode = data.getString("areaCode");
        }
        if (data.has("building")) {
            result.building = data.getString("building");
        }
        if (data.has("floor")) {
            result.floor = data.getInt("floor");
        }
        if (data.has("cpCode")) {
            result.cpCode = data.getString("cpCode");
        }
        if (data.has("cpTypeCode")) {
            result.cpTypeCode = data.getString("cpTypeCode");
        }
        if (data.has("name")) {
            result.name = data.getString("name");
        }
        if (data.has("industry")) {
            result.industry = data.getString("industry");
        }
        if (data.has("industryCode")) {
            result.industryCode = data.getString("industryCode");
        }
        if (data.has("timestamp")) {
            result.timestamp = data.getLong("timestamp");
        }
        if (data.has("locationType")) {
            result.locationType = data.getInt("locationType");
        }
        if (data.has("brand")) {
            result.brand = data.getString("brand");
        }
        if (data.has("tag")) {
            result.tag = data.getString("tag");
        }
        return result;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor; this one
     * keeps new LocationData() available for phaseFromJsonObject and other callers.
     */
    public LocationData() {
    }


    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores values without names, so the Parcel constructor must read them back in exactly
     * this sequence. Adding, removing or reordering a write here without the same change there
     * shifts every later value. timestamp and floor go through writeValue so that a null survives
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oid);
        dest.writeString(this.oidType);
        dest.writeValue(this.timestamp);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityRegionId);
        dest.writeString(this.region);
        dest.writeString(this.regionId);
        dest.writeString(this.stress);
        dest.writeString(this.area);
        dest.writeString(this.areaCode);
        dest.writeString(this.building);
        dest.writeValue(this.floor);
        dest.writeString(this.name);
        dest.writeString(this.cpCode);
        dest.writeString(this.cpTypeCode);
        dest.writeString(this.industry);
        dest.writeString(this.industryCode);
        // tag is written before brand, unlike the declaration order. The constructor mirrors this,
        // so the two must change together.
        dest.writeString(this.tag);
        dest.writeString(this.brand);
        dest.writeInt(this.locationType);
    }

    /**
     * Reached through CREATOR and reads values in the order writeToParcel wrote them. readValue
     * returns an Object that is cast back to Long or Integer, and gives null where null was
     * written.
     */
    protected LocationData(Parcel in) {
        this.oid = in.readString();
        this.oidType = in.readString();
        this.timestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.city = in.readString();
        this.cityCode = in.readString();
        this.cityRegionId = in.readString();
        this.region = in.readString();
        this.regionId = in.readString();
        this.stress = in.readString();
        this.area = in.readString();
        this.areaCode = in.readString();
        this.building = in.readString();
        this.floor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.cpCode = in.readString();
        this.cpTypeCode = in.readString();
        this.industry = in.readString();
        this.industryCode = in.readString();
        this.tag = in.readString();
        this.brand = in.readString();
        this.locationType = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; the creator delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<LocationData> CREATOR = new LocationDataCreator();

    /**
     * Prints every field in declaration order. Strings appear in single quotes, so a null string
     * shows as 'null'; numbers appear without quotes.
     */
    @Override
    public String toString() {
        return "LocationData{" +
                "oid='" + oid + '\'' +
                ", oidType='" + oidType + '\'' +
                ", timestamp=" + timestamp +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cityRegionId='" + cityRegionId + '\'' +
                ", region='" + region + '\'' +
                ", regionId='" + regionId + '\'' +
                ", stress='" + stress + '\'' +
                ", area='" + area + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", building='" + building + '\'' +
                ", floor=" + floor +
                ", name='" + name + '\'' +
                ", cpCode='" + cpCode + '\'' +
                ", cpTypeCode='" + cpTypeCode + '\'' +
                ", industry='" + industry + '\'' +
                ", industryCode='" + industryCode + '\'' +
                ", brand='" + brand + '\'' +
                ", locationType=" + locationType +
                ", tag='" + tag + '\'' +
                '}';
    }
}
