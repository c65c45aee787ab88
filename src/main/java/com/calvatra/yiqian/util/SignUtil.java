/*
 * Signs request parameters with the RSA private key from string resources and verifies server
 * replies with the public key, delegating the cryptography to RsaUtil. Every signing path builds
 * the same text with buildSignSource: sorted key=value pairs followed by the timestamp.
 * signRequest also adds the common fields and stores sign and timestamp, while signParams and
 * signParamsAtTime only return the signature. verifySign rebuilds the text from a reply's
 * dateTime, a fixed tag and responseObject.
 */
package com.calvatra.yiqian.util;

import android.content.Context;

import com.calvatra.yiqian.R;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {
	
	/**
	 * Placed between dateTime and responseObject in the text verifySign checks: dateTime D and
	 * responseObject R give D + "CONFIG-APP" + R.
	 */
	private static final String configAppTag = "CONFIG-APP";
    /**
     * add the common params to the request and sign it
     * @param param
     * @param context
     * @return
     */
    public static JSONObject signRequest(JSONObject param,Context context){
        // A null argument is replaced; otherwise the caller's object is filled in place and
        // returned.
        if(param==null){
            param=new JSONObject();
        }
        try {
            // An exception here, such as from the version or uuid lookup, skips the remaining
            // common fields, but signing still proceeds.
            param.put("platType", "android");
            param.put("version", AndroidUtil.getVersionCode(context));
            param.put("systemType", "4");	
            param.put("uuid", AndroidUtil.getDeviceUuid(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String key=context.getResources().getString(R.string.private_key);
        String timestamp="";
        try {
            Date today=new Date();
            long time=today.getTime()/1000;
            timestamp=String.valueOf(time);
            // The source is built before sign and timestamp are stored, so the signature covers
            // the other fields plus the timestamp; if signing throws, neither sign nor timestamp
            // is added.
            String signData = buildSignSource(param, timestamp);
            LogUtil2.log("sign", signData);
            String sign = RsaUtil.sign(signData,key,"utf-8");
            param.put("sign",sign);
            param.put("timestamp",timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
    
    /**
     * @param param
     * @param context
     * @param timestamp
     * @return
     */
    public static String signParams(JSONObject param,Context context,String timestamp){
        // Returns an empty string when signing fails; the caller decides where the result and the
        // timestamp go.
        String signData = buildSignSource(param, timestamp);
        String sign = "";
        String key=context.getResources().getString(R.string.private_key);
        try {
            sign = RsaUtil.sign(signData,key,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

	/**
	 * Builds "k1=v1&k2=v2&timestamp=T" with keys in ascending string order. For {b:2,a:1} and T=5
	 * the result is "a=1&b=2&timestamp=5". A key already named "timestamp" appears twice.
	 */
	private static String buildSignSource(JSONObject param, String timestamp) {
		StringBuffer bsb = new StringBuffer();
        Iterator<String> keys = param.keys();
        List<String> keyList = new ArrayList<String>();

        while (keys.hasNext()) {		//排序缓存顺序
            keyList.add(keys.next());
        }
        Collections.sort(keyList);
        for (String key : keyList) {
            try {
                // Values become text by concatenation, so a nested object contributes its JSON
                // text and JSONObject.NULL contributes null.
                bsb.append(key + "=" + param.get(key) + "&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bsb.append("timestamp=" + timestamp);
		String signData = bsb.toString();
		return signData;
	}
    
    /**
     * @param ctx
     * @param param
     * @param timestamp
     * @return
     */
    public static String signParamsAtTime(Context ctx, JSONObject param,String timestamp) {
        // Same as signParams, with the context as the first argument.
        String sign = "";
        String key=ctx.getResources().getString(R.string.private_key);
        String signData = buildSignSource(param, timestamp);
        try {
            sign = RsaUtil.sign(signData, key, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
    
    /**
     * verify sign
     * @param data
     * @param context
     * @return
     */
	public static Boolean verifySign(JSONObject data, Context context){
        // A missing sign or dateTime is only printed, leaving an empty string in its place; any
        // exception from RsaUtil.verify leaves the result false.
        Boolean result = false;
        String sign = "";
        String toSignStr = "";
        try {
            sign = data.getString("sign");
            // optString gives an empty string when responseObject is absent, so the text is then
            // dateTime plus the tag.
            String responseObject = data.optString("responseObject");
            
            toSignStr = data.getString("dateTime")+ configAppTag + responseObject;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String key=context.getResources().getString(R.string.public_key);
        try {
            result = RsaUtil.verify(sign, toSignStr, key, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
        
    }
    
	/**
	 * @param data
	 * @param context
	 * @return
	 */
	public static String encryptWithPublicKey(String data, Context context) {
		PublicKey publicKey = null;
		try {
			// If the key cannot be read, the error is printed and encrypt receives null.
			publicKey = RsaUtil.getPublicKey(context.getResources().getString(R.string.public_key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getBytes uses the platform default charset.
		return CodecUtil.encode(RsaUtil.encrypt(data.getBytes(), publicKey));
	}
    
	/**
	 * @param context
	 * @param encrypted
	 * @return
	 */
	public static String decryptWithPrivateKey(Context context,String encrypted) {
		PrivateKey privateKey = null;
		try {
			privateKey = RsaUtil.loadPrivateKey((InputStream) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The decrypted bytes become a String in the platform default charset.
		return new String(RsaUtil.decrypt(CodecUtil.decode(encrypted), privateKey));
	}
}
