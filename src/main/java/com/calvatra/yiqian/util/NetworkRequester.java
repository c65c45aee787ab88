/*
 * Sends app requests through a LiteHttp client and turns the JSON replies into CallBack results
 * carrying either the content text or an ErrorDTO code. request adds common fields, then either a
 * token header or a signature, and sends GET or POST through listenerFor, which binds the callBack
 * field before delegating to the shared listener; that listener unwraps {code, content} and, on
 * code 40002, fetches a new token with the stored refresh token. requestPost signs with SignUtil
 * and checks the reply's signature, requestUrl passes the body through raw, uploadFile posts a
 * multipart form, and postSync blocks on an Apache HttpClient post.
 */
package com.calvatra.yiqian.util;

import android.content.Context;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * network request util
 */
public class NetworkRequester {

    /**
     * Used by the shared listener for string resources and preferences, so it must stay valid
     * while replies arrive.
     */
    private Context context;
    /**
     * Static, so every instance shares it; each constructor overwrites it with base_url followed
     * by url_token.
     */
    private static String tokenUrl;

    // Lite http instance
    private LiteHttp liteHttp;

    /**
     * Callback the shared listener reports to; request methods and listenerFor write it, and the
     * listener reads it when a reply is handled.
     */
    private CallBack<String> callBack;

    // Request mode get
    public static final String	METHOD_GET	= "GET";
    // Request mode post
    public static final String	METHOD_POST	= "POST";


    /**
     * Expects a reply like {"code":0,"content":"..."}; codes 0, 1 and 40002 have their own
     * branches and any other code reports 215.
     */
    HttpListener<String> listener = new HttpListener<String>() {

        @Override
        public void onSuccess(String s, Response<String> response) {
            handleResponse(s, response);
        }

        public void handleResponse(String s, Response<String> response) {
            // Copied into a final local so the nested refresh listener reports to this same
            // callback even if the field is reassigned before the refresh reply arrives.
            final CallBack<String> callBack = NetworkRequester.this.callBack;
            // With no response, no callback or an empty body, nothing is reported to the caller.
            if (response != null && callBack != null) {
                LogUtil2.log(this, "Response Param::::::::::::::::::::" + response.getResult());
                String result=response.getResult();
                if(!StringUtil.isEmpty(result)){
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        // optInt yields 0 when code is missing or not a number, so such a reply
                        // takes the success branch.
                        int code=json.optInt("code");

                        //get result code
                        if(code==0){
                            // The caller gets content as text, or an empty string when it is
                            // absent.
                            callBack.onSuccess(json.optString("content"));
                        }else if(code==1){	
                            ErrorDTO errorDTO = new ErrorDTO();
                            errorDTO.setErrorCode(214);
                            errorDTO.setErrorMessage(json.optString("message"));
                            callBack.onFail(errorDTO);
                        }else if(code==40002){
                            LogUtil2.log(this, "++++++++++++++++++TOKEN TIME OUT+++++++++++++++++++++");
                            // token timed out, request a new one with the refresh token
                            JSONObject params = new JSONObject();
                            // A missing or empty refresh token ends the flow with error 215 and no
                            // network call.
                            String refreshToken = PrefsUtil.getString2(context, "hrinsurance_user", "user_refresh_token", null);
                            if(StringUtil.isEmpty(refreshToken)){
                                //error refresh token is empty
                                ErrorDTO errorDTO = new ErrorDTO();
                                errorDTO.setErrorCode(215);
                                callBack.onFail(errorDTO);
                            }else{
                                params.put("refreshToken", refreshToken);
                                params.put("type","app");
                                params.put("system", "yq");
                                // Common fields are added before addSign so they are covered by
                                // the signature; sign and timestamp themselves are added after
                                // signing.
                                addCommonParams(params, context);
                                addSign(params);
                                // Sends the refresh as a GET, for example
                                // tokenUrl?refreshToken=R&type=app&system=yq&..., with parameter
                                // order following the JSONObject's key iteration.
                                String tempTokenUrl=tokenUrl+"?"+buildQuery(params);
                                LogUtil2.log(this, "GET_TOKEN_URL:"+tokenUrl);

                                liteHttp.executeAsync(new StringRequest(tempTokenUrl)
                                .setHttpListener(new HttpListener<String>() {

                                    @Override
                                    public void onSuccess(String arg0, Response<String> response) {
                                        handleTokenResponse(arg0, response);
                                    }

                                    public void handleTokenResponse(String res, Response<String> response) {
                                        LogUtil2.log(this, "++++++++++++++++GET TOKEN RESPONSE+++++++++++++++++");
                                        // As in the outer handler, an empty or unparseable refresh
                                        // reply reports nothing.
                                        if (response != null && callBack != null && !StringUtil.isEmpty(response.getResult())) {
                                            LogUtil2.log(this, response.getResult());
                                            JSONObject json1;
                                            try {
                                                json1=new JSONObject(response.getResult());
                                                int code=json1.optInt("code");

                                                //get result code
                                                if(code==0){
                                                    JSONObject content=json1.optJSONObject("content");
                                                    // Assumes "content" is an object. If it is missing,
                                                    // the refresh is treated as failed.
                                                    int res_code=content==null?1:content.optInt("result");
                                                    // A refreshed token is saved as user_token and then
                                                    // signalled as failure code 40008; the original
                                                    // request is not re-sent here.
                                                    if(res_code==0) {	
                                                        LogUtil2.log(this, "token refreshed");
                                                        PrefsUtil.putString(context, "hrinsurance_user",
                                                        "user_token", content.optString("token"));
                                                        //need to call the original request 
                                                        ErrorDTO errorDTO = new ErrorDTO();
                                                        errorDTO.setErrorCode(40008);
                                                        callBack.onFail(errorDTO);
                                                    }else if(res_code==1){
                                                        //error get token failed
                                                        LogUtil2.log(this, "++++++++++++获取token失败+++++++++++");
                                                        // Result codes 1 and 2 both map to 40007; any other
                                                        // result value reports nothing.
                                                        ErrorDTO errorDTO = new ErrorDTO();
                                                        errorDTO.setErrorCode(40007);
                                                        callBack.onFail(errorDTO);
                                                    }else if(res_code==2) {
                                                        LogUtil2.log(this, "++++++++++++++++REFRESH TOKEN OUT+++++++++++++++++");
                                                        ErrorDTO errorDTO = new ErrorDTO();
                                                        errorDTO.setErrorCode(40007);
                                                        callBack.onFail(errorDTO);
                                                    }
                                                }else if(code==1){
                                                    // Outer code 1 maps to 213 with the common network
                                                    // error text; other outer codes report nothing.
                                                    ErrorDTO errorDTO = new ErrorDTO();
                                                    errorDTO.setErrorCode(213);
                                                    errorDTO.setErrorMessage(context.getResources().getString(R.string.common_net_error));
                                                    callBack.onFail(errorDTO);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    
                                    @Override
                                    public void onFailure(HttpException cause, Response<String> arg0) {
                                        // A transport failure of the refresh request reports 404,
                                        // the same as a failed original request.
                                        ErrorDTO errorDTO = new ErrorDTO();
                                        errorDTO.setErrorCode(404);
                                        errorDTO.setErrorMessage(context.getResources().getString(R.string.common_net_error));
                                        callBack.onFail(errorDTO);
                                    }
                                }));
                                
                                
                            }
                        }else{
                            //error refresh token
                            ErrorDTO errorDTO = new ErrorDTO();
                            // Reached for every code other than 0, 1 and 40002, and reuses 215 as
                            // for a missing refresh token.
                            errorDTO.setErrorCode(215);
                            callBack.onFail(errorDTO);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the callback is never called for this
                        // reply.
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException e, Response<String> response) {
            // Transport failures on this path become error 404 with the common network error text.
            ErrorDTO errorDTO = new ErrorDTO();
            errorDTO.setErrorCode(404);
            errorDTO.setErrorMessage(context.getString(R.string.common_net_error));
            callBack.onFail(errorDTO);
        }
    };

    /**
     * Captures the request's own callback and writes it into the field just before delegating, so
     * the shared listener answers the request whose reply arrived rather than whichever request
     * set the field last.
     */
    private HttpListener<String> listenerFor(final CallBack<String> cb) {
        return new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> response) {
                NetworkRequester.this.callBack = cb;
                NetworkRequester.this.listener.onSuccess(s, response);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                NetworkRequester.this.callBack = cb;
                NetworkRequester.this.listener.onFailure(e, response);
            }
        };
    }

    public NetworkRequester(Context ctx){
        // context must be set before initClient, which passes it to LiteHttp.build.
        this.context=ctx;
        initClient();
        tokenUrl=ctx.getResources().getString(R.string.base_url)+ctx.getResources().getString(R.string.url_token);
    }

    /**
     * init liteHttp instance
     */
    private void initClient() {
        // Uses 30-second socket and connect timeouts and zero retries, so each failure reaches
        // onFailure once without resending.
        liteHttp = LiteHttp.build(context).setHttpClient(new HttpUrlClient()).setSocketTimeout(30000)
               .setConnectTimeout(30000).setDefaultMaxRetryTimes(0).create();
    }

    /**
     * @param form
     * @param fileUrl
     * @param imageFile
     * @param ctx
     * @param callBack
     */
    public void uploadFile(JSONObject form,String fileUrl,File imageFile,Context ctx,CallBack<String> callBack) {
    	LogUtil2.log(this, "Request url:"+fileUrl);
    	LogUtil2.log(this, "Request Param:"+form.toString());
    	LogUtil2.log(this, "Request file:"+imageFile);
    	
    	StringRequest stringRequest=new StringRequest(fileUrl);
    	// The shared listener reads this field when the reply arrives, so the upload reports to
    	// whatever callback is stored at that moment.
    	this.callBack=callBack;
    	MultipartBody multipartBody=new MultipartBody();
        // The file goes first as part "image"; each signed form field follows as a text part.
        multipartBody.addPart(new FilePart("image", imageFile));
        
        // signRequest adds platType, version, systemType, uuid, sign and timestamp to form before
        // the fields are copied into parts.
        form = SignUtil.signRequest(form, ctx);
        JSONObject params = form;
        String key;
        for (Iterator<String> iter = params.keys(); iter.hasNext();) {
        	key = (String)iter.next();
        	multipartBody.addPart(new StringPart(key,params.optString(key)));
        }

    	stringRequest.setMethod(HttpMethods.Post).setHttpBody(multipartBody).setHttpListener(this.listener);
    	
       liteHttp.executeAsync(stringRequest);
   }
    
    
    /**
     * new post
     * @param methodName
     * @param url
     * @param jsonObject
     * @param context
     * @param callBack
     */
    public void requestPost(String methodName, String url,
			JSONObject jsonObject, final Context context,
			final CallBack<String> callBack) {
    	this.callBack=callBack;	
		// signRequest fills jsonObject in place when it is non-null, so the later log shows the
		// signed fields; for a null argument it builds a fresh object and the log prints null.
		JSONObject signedParams = SignUtil.signRequest(jsonObject, context);
		LogUtil2.log(this, "Request Method:" + methodName);
		LogUtil2.log(this, "Request URL:" + url);
		LogUtil2.log(this, "jsonObject: " + jsonObject);

		StringRequest stringRequest=new StringRequest(url);		
		// Each value is turned into text and the pairs become an urlencoded form body.
		List<NameValuePair> nameValuePairs = toNameValuePairs(signedParams);
		stringRequest.setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(nameValuePairs))
		.setHttpListener(new HttpListener<String>() {
			
			@Override
			public void onSuccess(String s, Response<String> response) {
				handleSuccess(s, response);
			}
			
			public void handleSuccess(String s, Response<String> response) {
				LogUtil2.log(this, "Request Response:" + s);
				if (!StringUtil.isEmpty(s)) {
					try {
						JSONObject tempJson = new JSONObject(s);
						int code=tempJson.optInt("code");
						//do set result
						if (code==0) {
							// content is read as text and reparsed, so it works whether the server
							// sends it as a nested object or as a JSON string; a missing content
							// gives an empty string, which fails to parse and reports nothing.
							JSONObject resjson = new JSONObject(tempJson.optString("content"));
							//verify the response signature
							if (!SignUtil.verifySign(resjson, context))	{
								//error sign
								ErrorDTO errorDTO = new ErrorDTO();
								// Reached when sign does not match dateTime, the fixed tag and
								// responseObject under the public key; only a matching reply hands
								// responseObject to the caller.
								errorDTO.setErrorCode(405);
								errorDTO.setErrorMessage(context.getString(R.string.common_rsa_error));
								callBack.onFail(errorDTO);
							} else {							
								callBack.onSuccess(resjson.optString("responseObject"));
							}
						}else{
							// Every non-zero code reports 214 with the server's message.
							ErrorDTO errorDTO = new ErrorDTO();
							errorDTO.setErrorCode(214);
							errorDTO.setErrorMessage(tempJson.optString("message"));
							callBack.onFail(errorDTO);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public void onFailure(HttpException cause,Response<String> response) {
				LogUtil2.log(this, "Request Response ERROR:");
				ErrorDTO errorDTO = new ErrorDTO();
				errorDTO.setErrorCode(404);
				errorDTO.setErrorMessage(context.getString(R.string.common_net_error));
				callBack.onFail(errorDTO);
			}
		});
		liteHttp.executeAsync(stringRequest);
	}

    /**
     * @param url
     * @param callBack
     */
    public void requestUrl(String url, final CallBack<String> callBack) {

        // A null client or an empty URL returns without any request or callback.
        if (liteHttp != null && !StringUtil.isEmpty(url)) {
            liteHttp.executeAsync(new StringRequest(url).setHttpListener(new HttpListener<String>() {

                @Override
                public void onSuccess(String s, Response<String> response) {
                    handleSuccess(s, response);
                }

                public void handleSuccess(String s, Response<String> response) {
                    // The raw body is handed over with no code parsing or signature check; the log
                    // and the callback both read response.getResult rather than s.
                    LogUtil2.log(this, "Response Param:" + response.getResult());
                    String result = response.getResult();
                    callBack.onSuccess(result);
                }

                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    ErrorDTO errorDTO = new ErrorDTO();
                    errorDTO.setErrorCode(404);
                    errorDTO.setErrorMessage(context.getString(R.string.common_net_error));
                    callBack.onFail(errorDTO);
                }
            }));
        }
    }

    /**
     * request interaction with server
     * 
     * @param method
     *            request method, GET or POST
     * @param params
     *            json param
     * @param url
     *            request url
     * @param token
     *            token header, signs the params when empty
     * @param context
     * @param callBack
     *            callback of the request
     */
    public void request(String method, JSONObject params, String url,String token, Context context,CallBack<String> callBack) {
        if (liteHttp != null) {
            this.callBack=callBack;
            // A null params becomes an empty object so the common fields can still be added; a
            // caller's object is filled in place.
            if (params == null) {
                params = new JSONObject();
            }

            addCommonParams(params, context);
            
            //get token
            if(!StringUtil.isEmpty(token)){
	            // With a token, it goes in a header on the shared client config and the params are
	            // not signed; the header stays on the config for later requests, since an empty
	            // token does not clear it.
	            List<NameValuePair> headers=new ArrayList<NameValuePair>();
	            headers.add(new NameValuePair("token", token));
	            liteHttp.getConfig().setCommonHeaders(headers);
            }else{
            //token is empty, sign the params
	            addSign(params);
            }

            LogUtil2.log(this, "Request Method:" + method);
            LogUtil2.log(this, "Request URL:" + url);
            LogUtil2.log(this, "Request Param:" + (params == null ? "" : params.toString()));

            // method must be non-null; a value other than exactly "POST" or "GET" sends nothing
            // and never calls back.
            if (method.equals(NetworkRequester.METHOD_POST)) {
                List<NameValuePair> nameValuePairs = null;
                if (params != null) {
                    nameValuePairs = toNameValuePairs(params);
                }
                // The body is attached only when pairs were built; both branches route the reply
                // through listenerFor.
                StringRequest stringRequest=(StringRequest) new StringRequest(url).setMethod(HttpMethods.Post).setHttpListener(listenerFor(callBack));
                if(nameValuePairs!=null){
                	stringRequest.setHttpBody(new UrlEncodedFormBody(nameValuePairs));
                }
                liteHttp.executeAsync(stringRequest);
                
            } else if (method.equals(NetworkRequester.METHOD_GET)) {
                String tempUrl;
                if (params != null) {
                    // A URL u with params {a:1,b:"x y"} becomes u?a=1&b=x+y, with the added common
                    // and sign fields included in the JSONObject's iteration order.
                    tempUrl = url + "?" + buildQuery(params);
                } else {
                    tempUrl = url;
                }
                liteHttp.executeAsync(new StringRequest(tempUrl).setHttpListener(listenerFor(callBack)));
            }
        }
    }

   
    /**
     * @param params
     */
    private LinkedList<NameValuePair> toNameValuePairs(JSONObject params) {
        // Keys are copied to a list first so values are read after iteration ends; values become
        // text by concatenation, so JSONObject.NULL gives "null" and numbers give their decimal
        // form.
        LinkedList<NameValuePair> lists = new LinkedList<NameValuePair>();
       
        Iterator<String> iter = params.keys();
        List<String> keyList = new ArrayList<String>();

        while (iter.hasNext()) {
            keyList.add((String)iter.next());
        }
        for (String keyStr : keyList) {
            try {
                String value = params.get(keyStr) + "";
                lists.add(new NameValuePair(keyStr, value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * @param params
     */
    private String buildQuery(JSONObject params) {
        // Keys and values are UTF-8 URL-encoded, so {a:"x y",b:"&"} yields a=x+y&b=%26, with key
        // order following the JSONObject's iteration.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        Iterator<String> iter = params.keys();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                Object value = optValue(key, params);
                if (value != null) {
                    String s = value.toString();
                    try {
                        sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(s, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns null only when the key is absent or get fails.
     */
    private Object optValue(String key, JSONObject params) {
        if (params.has(key)) {
            try {
                return params.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param param
     * @param context
     */
    private void addCommonParams(JSONObject param, Context context) {
        if (param == null) {
            param = new JSONObject();
        }
        // Writes platType, version and systemType into the given object, replacing any values
        // already under those keys.
        try {
            param.put("platType", "android");
            param.put("version", AndroidUtil.getVersionCode(context));
            param.put("systemType", "4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param param
     */
    private void addSign(JSONObject param) {
		// The timestamp is in Unix seconds, for example 12345678 ms gives "12345"; signParams
		// signs the current fields plus that timestamp, and only afterwards are sign and timestamp
		// stored, so neither is part of the signed text.
		String timestamp;
		if (param == null) {
				param = new JSONObject();
		}
		try {
		    Date today = new Date();
		    long time = today.getTime() / 1000;
		    timestamp = String.valueOf(time);
		    String sign = SignUtil.signParams(param, context, timestamp);
		    param.put("sign", sign);
		    param.put("timestamp", timestamp);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
    }

    /**
     * sync post
     * 
     * @param methodCode
     * @param param
     * @param url
     * @return
     */
    public String postSync(String methodCode, JSONObject param, String url) {
        // Blocks until the post finishes, so it must run off the main thread; it returns null when
        // an IOException occurs, and no signing or common fields are added here.
        String res = null;
        try {
            HttpClient client = new HttpClient();
            HttpMethod method = buildPostMethod(url, param);
            client.executeMethod(method);
            res= method.getResponseBodyAsString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * @param url
     * @param params
     * @return
     */
    private HttpMethod buildPostMethod(String url, JSONObject params) {
        PostMethod postMethod = new PostMethod(url);
        // The header declares a gbk charset for the form body.
        postMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=gbk");

        List<String> keyList = new ArrayList<String>();
        for (Iterator<String> iter = params.keys(); iter.hasNext();) {
            keyList.add(iter.next());
        }

        org.apache.commons.httpclient.NameValuePair nameValuePairs[] = new org.apache.commons.httpclient.NameValuePair[keyList
                .size()];

        // Each value is converted with String.valueOf, so numbers and booleans are sent as their
        // text.
        for (int i = 0; i < keyList.size(); i++) {
            try {
                // Converts each value to a String.
                nameValuePairs[i] = new org.apache.commons.httpclient.NameValuePair(keyList.get(i), String.valueOf(params.get(""
                        + keyList.get(i))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        postMethod.setRequestBody(nameValuePairs);
        postMethod.releaseConnection();
        return postMethod;
    }
}
