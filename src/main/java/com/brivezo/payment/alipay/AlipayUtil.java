/*
 * Detects the installed Alipay client and downloads the plugin. getPluginName scans installed
 * packages for the wallet or the standalone plugin. downloadAlipayPlugin shows a loading dialog. A
 * worker thread then posts an update request to the Alipay server through checkNewUpdate,
 * sendCheckNewUpdate, sendRequest and sendAndWaitResponse. Back on the caller's looper, the dialog
 * either downloads from the returned updateUrl or closes. string2JSON is the key=value splitter
 * shared by the result parsers.
 */
package com.brivezo.payment.alipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.dialog.LoadingDialog;
import com.brivezo.library.payment.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付宝支付<br>
 * 主要提供检测支付宝插件安装状态功能及下载安装功能
 */
final class AlipayUtil {
	// 支付宝查询新版本的服务地址
	private static final String ALIPAY_SERVER_URL = "https://msp.alipay.com/x.htm";
	/**
	 * When false, getPluginName returns null without scanning.
	 */
	private static final boolean isAlipayGphoneEnable = true;
	/**
	 * Monitor that serializes update requests across threads.
	 */
	private static final String LOCK_PLUGIN = "lock_plugin";
	// 连接超时时间
	private final static int CONNECT_TIMEOUT = 30 * 1000;
	// 读取超时时间
	private final static int READ_TIMEOUT = 30 * 1000;
	
	/**
	 * 获取支付宝插件名
	 * @param context
	 * @return
	 * 	安装了versionCode不低于37的支付宝手机钱包，返回钱包的服务名;
	 * 	否则安装了支付宝插件，返回插件的服务名;
	 * 	都未安装则返回null.
	 */
    public static String getPluginName(Context context) {
        
        if (isAlipayGphoneEnable) {
            if (context != null) {
                List<PackageInfo> pkgList = context
                        .getPackageManager().getInstalledPackages(0);
                boolean isAlipayPluginExist = false;
                boolean isAlipayGphoneExist = false;
                // The loop stops at the first qualifying wallet but keeps going after finding the
                // plugin, so a qualifying wallet anywhere in the list wins.
                for (PackageInfo info : pkgList) {
                    if (info.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                        // A wallet below version code 37 counts as absent, while the plugin can
                        // still be chosen.
                        if (info.versionCode >= 37) {
                            isAlipayGphoneExist = true;
                            break;
                        }
                    } else if (info.packageName.equalsIgnoreCase("com.alipay.android.app")) {
                        isAlipayPluginExist = true;
                    }
                }

                if (isAlipayGphoneExist) {
                    return "com.eg.android.AlipayGphone.IAlixPay";
                }
                if (isAlipayPluginExist) {
                    return "com.alipay.android.app.IAlixPay";
                }
            }
        }
        return null;
    }

    /**
     * Returns updateUrl only when needUpdate equals "true", ignoring case; otherwise, including a
     * null response, it returns null.
     */
    public static String checkNewUpdate(Context context, String version) throws JSONException{
    	JSONObject resp = sendCheckNewUpdate(context, version);
    	String updateUrl = null;
		if(resp != null && "true".equalsIgnoreCase(resp.getString("needUpdate"))){
			// 获取下载url
			updateUrl = resp.getString("updateUrl");
		}
    	return updateUrl;
    }
    /**
     * 查询支付宝插件是否需要更新
     *
     * @return 服务端返回的数据
     * @throws JSONException
     */
    public static JSONObject sendCheckNewUpdate(Context context, String version) throws JSONException {
        // The request is an object with action "update" and a data object carrying the platform
        // and the given version.
        JSONObject req = new JSONObject();
        req.put("action", "update");
        JSONObject data = new JSONObject();
        data.put("platform", "android");
        data.put("version", version);
        data.put("partner", "");
        req.put("data", data);
        
        return sendRequest(context, req.toString());
    }

    /**
     * 发送更新请求
     *
     * @param info
     * @return
     * @throws JSONException
     */
    private static JSONObject sendRequest(Context context, String info) throws JSONException {
        String response = null;
        // Only one request is in flight at a time across all callers.
        synchronized (LOCK_PLUGIN) {
            response = sendAndWaitResponse(context, info, ALIPAY_SERVER_URL);
        }
        return JSON.parseObject(response);
    }
    
	/**
	 * Returns an HTTP proxy only on an available mobile connection with a system default proxy
	 * host; null means a direct connection.
	 */
	private static Proxy detectProxy(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable() && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (proxyHost != null) {
				InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
				return new Proxy(Proxy.Type.HTTP, sa);
			}
		}
		return null;
	}
	
	/**
     * 向支付宝服务地址发送请求并读取返回数据
     *
     * @param context
     * @param info
     * @param strUrl
     * @return 返回数据，出错时为null
     */
    private static String sendAndWaitResponse(Context context, String info, String strUrl) {
        Proxy proxy = detectProxy(context);
        String response = null;

        // The JSON request travels as a single form field, requestData, URL-encoded in UTF-8.
        ArrayList<BasicNameValuePair> sParaTemp = new ArrayList<BasicNameValuePair>();
        sParaTemp.add(new BasicNameValuePair("requestData", info));
        HttpURLConnection httpConnect = null;
        
        try {
        	UrlEncodedFormEntity httpentity=new UrlEncodedFormEntity(sParaTemp, "utf-8"/* charset */);
        	
            URL url = new URL(strUrl);
            if (proxy != null) {
                httpConnect = (HttpURLConnection) url.openConnection(proxy);
            } else {
                httpConnect = (HttpURLConnection) url.openConnection();
            }
            
            // 设置连接超时时间
            httpConnect.setConnectTimeout(CONNECT_TIMEOUT);
            // 设置从主机读取数据超时
            httpConnect.setReadTimeout(READ_TIMEOUT);
            // Output must be enabled before the request body can be written.
            httpConnect.setDoOutput(true);
            httpConnect.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
        	
            httpConnect.connect();
            OutputStream os=httpConnect.getOutputStream();  
            httpentity.writeTo(os);
            os.flush();
			
            InputStream content;
            // Reading waits for the server's reply; an HTTP error status raises IOException,
            // leaving response null.
            content = httpConnect.getInputStream();
            
            // 获得返回值
            response = convertStreamToString(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	httpConnect.disconnect();
        }
        
        return response;
    }

    /**
     * 下载安装支付宝手机钱包
     */
    public static void downloadAlipayPlugin(final Context context) {
    	if (context == null) {
			return;
		}
        final LoadingDialog dlgLoading = new LoadingDialog(context);
        dlgLoading.setMessage(R.string.alipay_plugin_downloading);
        // 显示下载框
        dlgLoading.show();
        
        // The 100 ms delay lets the loading dialog show before the request starts. The request
        // runs on a worker thread; the result is handled on the calling thread's looper.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = null;
						try {
							url = checkNewUpdate(context, "1.0.0");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Copied into a final local so the posted Runnable can capture it.
						final String updateUrl = url;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// With no update URL, or on a JSON error, no download starts and the dialog closes.
								if(!TextUtils.isEmpty(updateUrl)){
									dlgLoading.startDownload(updateUrl);
								} else {
									dlgLoading.dismiss();
								}
							}
						});
					}
				}).start();
			}
		}, 100);

    }
    
    /**
     * Joins lines without their terminators, using the platform default charset; the stream is
     * closed in every case, and a read error returns what was read so far.
     */
    public static String convertStreamToString(InputStream is) {        
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    /**
     * 将字符串转成JSON
     * @param str
     * @param split
     * @return
     */
    public static JSONObject string2JSON(String str, String split){
    	// Splits str on split, a regex, then takes each part's key as the text before its first
    	// '=' and the value as everything after it, so a=b=c gives key a and value b=c.
    	JSONObject json = new JSONObject();
    	try {
    		String[] arrStr = str.split(split);
            for(int i = 0; i < arrStr.length; i++){
                String[] arrKeyValue = arrStr[i].split("=");
                json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length() + 1));
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return json;
    }
    
}
