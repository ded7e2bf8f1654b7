/*
 * Gathers the fields of one scene location request, signs them and writes them to a JSON string
 * with short keys. Callers set the fields and then call toJson. The first toJson call computes the
 * SHA-1 sign through computeSign and nests the JSON of each SceneSignal, AppVersionInfo,
 * DeviceIdentity and CellSignalInfo it holds. The sign is kept on the object, so changing a signed
 * field after the first toJson or computeSign call leaves the old sign in place until computeSign
 * runs again.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rendazo.location.util.Sha1Hasher;

/**
 * 场景定位请求类
 */
public class SceneRequest implements Serializable {

    /**
     * 时间戳
     */
    private Long timestamp;

    /**
     * 设备型号
     */
    private String model;

    private String oid;

    /**
     * oid类型
     */
    private String oidType;

    /**
     * 信号列表
     */
    private List<SceneSignal> signals;

    /**
     * 网络状态
     */
    private String networkMode;

    /**
     * 设备信息对象
     */
    private DeviceIdentity deviceInfo;

    /**
     * app信息列表
     */
    private List<AppVersionInfo> appInfos;

    /**
     * 基站信息对象
     */
    private CellSignalInfo cellInfo;

    /**
     * 应用id
     */
    private String appId;

    /**
     * 签名，由appId、校验标记、model、networkMode、oid、oidType、platform、timestamp与密钥拼接后取SHA-1
     */
    private String sign;

    /**
     * 平台标识
     */
    private String platform;

    /**
     * 客户端类型
     */
    private int clientType;

    public String getPlatform() {
        return platform;
    }

    /**
     * Writes "t" and "ct" without a check; clientType gives 0 when never set. The other scalar
     * strings are written only when non-empty. Lists are written only when non-null and non-empty,
     * each element becoming its own JSON object in list order. secretKey and requestValidate are
     * used only when no sign exists yet.
     */
    public String toJson(String secretKey, boolean requestValidate) throws NoSuchAlgorithmException, JSONException {
        JSONObject result = new JSONObject();
        result.put("t", timestamp);
        if (!TextUtils.isEmpty(model)) {
            result.put("m", model);
        }
        if (!TextUtils.isEmpty(oid)) {
            result.put("o", oid);
        }
        if (!TextUtils.isEmpty(oidType)) {
            result.put("ot", oidType);
        }
        if (!TextUtils.isEmpty(networkMode)) {
            result.put("n", networkMode);
        }
        if (!TextUtils.isEmpty(appId)) {
            result.put("a", appId);
        }
        // Computes only when sign is null or empty. Once set, the sign is reused, so a later call
        // with another key or flag still returns the first sign.
        if (TextUtils.isEmpty(sign)) {
            computeSign(secretKey, requestValidate);
        }
        result.put("ct", clientType);
        if (!TextUtils.isEmpty(sign)) {
            result.put("s", sign);
        }
        if (!TextUtils.isEmpty(platform)) {
            result.put("p", platform);
        }
        if (signals != null && !signals.isEmpty()) {
            JSONArray signalsArray = new JSONArray();
            for (SceneSignal sceneSignal : signals) {
                signalsArray.put(sceneSignal.toJson());
            }
            result.put("sg", signalsArray);
        }
        if (deviceInfo != null) {
            result.put("d", deviceInfo.toJson());
        }
        if (appInfos != null && !appInfos.isEmpty()) {
            JSONArray appInfoArray = new JSONArray();
            for (AppVersionInfo sceneSignal : appInfos) {
                appInfoArray.put(sceneSignal.toJson());
            }
            result.put("ai", appInfoArray);
        }
        if (cellInfo != null) {
            result.put("b", cellInfo.toJson());
        }
        return result.toString();
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setCellInfo(CellSignalInfo cellInfo) {
        this.cellInfo = cellInfo;
    }

    public void setDeviceInfo(DeviceIdentity deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSignals(List<SceneSignal> signals) {
        this.signals = signals;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppInfos(List<AppVersionInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Joins the signed fields with "#" after each, in the order given in the sign field's comment,
     * then appends secretKey and stores the lowercase hex SHA-1 of the result. model and its
     * separator are dropped when empty, and other null fields appear as the text "null". For
     * example, appId "A", validate true, no model, networkMode "wifi", oid "o", oidType "t",
     * platform "p", timestamp 5 and key "k" hash "A#1#wifi#o#t#p#5#k". appId must be non-null,
     * because StringBuilder throws NullPointerException for a null initial string.
     */
    public void computeSign(String secretKey, boolean requestValidate) throws NoSuchAlgorithmException {
        StringBuilder signSb = new StringBuilder(appId);
        signSb.append("#");
        if (requestValidate) {
            signSb.append("1")
                    .append("#");
        } else {
            signSb.append("0")
                    .append("#");
        }
        if (!TextUtils.isEmpty(model)) {
            signSb.append(model)
                    .append("#");
        }
        signSb.append(networkMode)
                .append("#");
        signSb.append(oid)
                .append("#");
        signSb.append(oidType)
                .append("#");
        signSb.append(platform)
                .append("#");
        signSb.append(timestamp)
                .append("#");
        signSb.append(secretKey);
        sign = Sha1Hasher.sha1Hex(signSb.toString());
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public String getNetworkMode() {
        return networkMode;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }

    public void setOidType(String oidType) {
        this.oidType = oidType;
    }

    public String getOidType() {
        return oidType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<SceneSignal> getSignals() {
        return signals;
    }

    public DeviceIdentity getDeviceInfo() {
        return deviceInfo;
    }

    public String getModel() {
        return model;
    }

    public List<AppVersionInfo> getAppInfos() {
        return appInfos;
    }

    public CellSignalInfo getCellInfo() {
        return cellInfo;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Omits model, device, app and cell details. signals prints through the list's toString, and
     * SceneSignal defines no toString, so entries show default object identities. The text ends
     * with a space after the closing brace.
     */
    public String debugString() {
        return "SceneRequest{" +
                "timestamp=" + timestamp +
                ", oid='" + oid + '\'' +
                ", oidType='" + oidType + '\'' +
                ", signals=" + signals +
                ", networkMode='" + networkMode + '\'' +
                ", appId='" + appId + '\'' +
                ", sign='" + sign + '\'' +
                '}' +
                ' ';
    }

    public int getClientType() {
        return clientType;
    }
}
