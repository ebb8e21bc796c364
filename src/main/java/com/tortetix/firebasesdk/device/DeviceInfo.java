/*
 * Gathers device and app values into a JSON object and can turn it into a Base64 string.
 * encodeDeviceInfo calls buildDeviceJson and encodes the JSON text's UTF-8 bytes. A null from the
 * JSON step, or a charset error, makes the encoded result null.
 */
package com.tortetix.firebasesdk.device;

import android.content.Context;

import com.sytadex.go.gostaticsdk.GoStatisticsSdk;
import com.tortetix.codec.base64.Base64Util;
import com.tortetix.firebasesdk.FirebaseManager;
import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.firebasesdk.util.ResourceUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * 为设备信息组装json字符串，并进行Base64编码
     *
     * @param context Context
     * @return String
     */
    public static String encodeDeviceInfo(Context context) {
        // Stays null when the JSON could not be built or UTF-8 is reported unsupported, so callers
        // must handle a null return.
        String result = null;

        try {
            JSONObject deviceJson = buildDeviceJson(context);
            if (deviceJson != null) {
                // The charset is named explicitly so non-ASCII language or country text does not
                // depend on the platform default encoding.
                byte[] jsonData = deviceJson.toString().getBytes("utf-8");
                result = Base64Util.encode(jsonData);
            }
        } catch (UnsupportedEncodingException e) {
            //ignore
        }

        return result;
    }

    /**
     * 创建设备信息的Json数据格式
     *
     * @param context Context
     * @return JSONObject
     */
    public static JSONObject buildDeviceJson(Context context) {
        // A null context falls back to the one held by FirebaseManager, so callers may pass null.
        if (null == context) {
            context = FirebaseManager.getContext();
        }
        JSONObject deviceJson;
        try {
            deviceJson = new JSONObject();
            // These key names become the JSON field names inside the encoded string, so renaming
            // one changes the output of encodeDeviceInfo.
            deviceJson.put("aid", com.tortetix.net.device.DeviceInfo.getDeviceId(context));
            deviceJson.put("lang", com.tortetix.net.device.DeviceInfo.getLanguage(context));
            deviceJson.put("country", com.tortetix.net.device.DeviceInfo.getCountry(context));
            deviceJson.put("channel", ResourceUtil.getChannel(context));
            deviceJson.put("version_number", com.tortetix.net.device.DeviceInfo.getVersionCode(context));
            deviceJson.put("goid", GoStatisticsSdk.getGoId(context));
            deviceJson.put("version_name", com.tortetix.net.device.DeviceInfo.getVersionName(context));
        } catch (JSONException e) {
            // A failed put discards the whole object and returns null rather than a partly filled
            // one.
            Logger.error("DeviceBase64", e.toString());
            deviceJson = null;
        }
        return deviceJson;
    }
}
