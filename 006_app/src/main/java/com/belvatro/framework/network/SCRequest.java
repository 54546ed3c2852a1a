/*
 * Builds a Volley POST request whose body is a single form field, data, holding the
 * Gson-serialized parameter map after optional zipping and encryption, with headers carrying the
 * request ID, version and client info. Callers chain addParam or addParamWithoutCommon and
 * optionally setResponseLabel before Volley calls getHeaders and getParams. The reply is
 * pre-processed, read as JSON and its status checked. Then either the labelled member is parsed
 * into dataClass, a cached copy is used, or an error is returned. Requests with no data class or
 * no labelled payload report success with the status and run the optional
 * InternalSuccessProcessor.
 */
package com.belvatro.framework.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache.Entry;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.belvatro.framework.system.MyLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class SCRequest<T> extends Request<T> {

    protected Listener<T> mListener;// 监听器
    protected String mRequestID;// business code, sent in the RequestID header
    // Name of the JSON member holding the payload on status 200; null makes every 200 reply a
    // payload-less success.
    private String responseLabel = "response";
    protected Class<T> dataClass;// json实体类
    protected boolean mNeedZip = false;//需要压缩
    protected boolean mNeedEncryption = false;//需要加密
    protected Gson mGson = new Gson();
    protected String mDataString = "";
    // Reused across getParams calls; each call overwrites its single data entry.
    protected Map<String, String> formParams = new HashMap<String, String>();
    // Serialized into the body in insertion order; re-putting a key keeps its first position, so
    // the common entry stays where the first addParam call placed it.
    protected LinkedHashMap b_params = new LinkedHashMap();

    // Optional callback, run only when a response ends with no typed payload.
    protected InternalSuccessProcessor mProcessor=null;


    public SCRequest(String RequestID, boolean needzip,boolean needencryption, Class<T> clazz, Listener<T> listener,
                     ErrorListener errorl) {

        // Every constructor funnels into this one, so all requests POST to RequestUtil.URL.
        super(Request.Method.POST, RequestUtil.URL, errorl);

        this.dataClass = clazz;
        this.mListener = listener;
        this.mRequestID = RequestID;
        this.mNeedZip = needzip;
        this.mNeedEncryption=needencryption;
    }
    
    public SCRequest(String RequestID, Class<T> clazz, Listener<T> listener,
			ErrorListener errorl) {
    	// Zip and encryption both default to true when not given.
    	this(RequestID,true, true, clazz, listener, errorl);
	}
    
    public SCRequest(String RequestID, boolean needzip,boolean needencryption,  ErrorListener errorl) {

        // With no data class or listener, the parsed result is the status code and deliverResponse
        // has nothing to call.
        this(RequestID,needzip, needencryption, null, null, errorl);
    }
    
    public SCRequest(String RequestID,  ErrorListener errorl) {

        this(RequestID,true, true, null, null, errorl);
    }
    
    
    public SCRequest(String requestID, ErrorListener errorl, InternalSuccessProcessor processor){
    	this(requestID,errorl);
    	mProcessor=processor;
    }
    
    public SCRequest(String RequestID, boolean needzip,boolean needencryption, Class<T> clazz, Listener<T> listener,
            ErrorListener errorl, InternalSuccessProcessor processor) {
    	
    	this(RequestID, needzip, needencryption, clazz, listener, errorl);
    	mProcessor=processor;
    }
    
    
    
    
    
    

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on each call, so UserID and ClientInfo reflect RequestUtil's
        // current values at the moment Volley asks for headers.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Charset", "UTF-8");
        map.put("RequestVer", String.valueOf(RequestUtil.REQUEST_VER));
        map.put("RequestID", mRequestID);
        map.put("Zip", String.valueOf(mNeedZip));
        map.put("Encryption", String.valueOf(mNeedEncryption));
        map.put("UserID", RequestUtil.USER_ID);
        map.put("ClientInfo", RequestUtil.getCommonParams().toStringForHeader());
        
        // MyLog.logDebug only rewrites its tag, so this loop produces no output.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            MyLog.logDebug("Header", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        
        
        return map;
    }

    public SCRequest addParam(String key, Object value) {
        // Re-put on every call, so the map holds one common entry carrying the latest value from
        // getCommonParams.
        b_params.put("common", RequestUtil.getCommonParams());
        return addParamWithoutCommon(key, value);
    }

    public SCRequest addParamWithoutCommon(String key, Object value) {
        b_params.put(key, value);
        return this;
    }

    public SCRequest setResponseLabel(String _responseLabel) {
        responseLabel = _responseLabel;
        return this;
    }
    
    // Zipping runs before encryption, so the encrypted text wraps the compressed form; with
    // encryption off, the zipped or original string is returned as it is.
    protected String preproccessDatastring(String datastring){
    	
    	String dataString=null;
    	
    	MyLog.logDebug("原始：", datastring);
    	
    	if (mNeedZip) {
            datastring = RequestUtil.getZipData(datastring);
            MyLog.logDebug("压缩后：", datastring);
        }

        if (mNeedEncryption) {
            // The version picks the scheme: for example REQUEST_VER 3 uses getEncryptedDataSimple,
            // while 2 or lower uses getEncryptedData.
            if(RequestUtil.REQUEST_VER>2){
            	dataString=RequestUtil.getEncryptedDataSimple(datastring);
            }else{
            	dataString = RequestUtil.getEncryptedData(datastring);
            }
            MyLog.logDebug("加密后：", dataString);
            
        }else{
        	dataString=datastring;
        }
        
        return dataString;
    	
    }
    

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

    	// Serialization happens at send time, so parameters added after construction but before
    	// dispatch are included.
    	mDataString =preproccessDatastring(mGson.toJson(b_params));

        formParams.put("data", mDataString);

        return formParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String s = null;
            // Any exception from here on, such as a non-JSON body or a missing status member,
            // becomes a RequestException without a status.
            String body = PretreatmentUtil.PretreatmentResponse(response);

            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(body).getAsJsonObject();
            int state = json.get("status").getAsInt();

            // Statuses 300 through 399 go to the else branch, which refreshes the key and fails;
            // all other statuses continue here.
            if (state < 300 || state >= 400) {

                if (state == 200) {

                    // For request ID 0001 the reply must carry userId; toString yields quoted JSON
                    // text, so the quotes are stripped before saving, and a missing userId ends in
                    // the generic error.
                    if ("0001".equals(mRequestID)) {
                        String userid = json.get("userId").toString().replaceAll("\"", "");
                        MyLog.logDebug("UserID", userid);

                        RequestUtil.saveUserId(userid);
                    }

                    if (responseLabel == null) {
                        s = null;
                    } else {
                        // A missing label member leaves s null, which is handled below as a
                        // payload-less success.
                        if (json.has(responseLabel)) {
                            s = json.get(responseLabel).toString();
                        }
                    }
                } else {

                    // Other statuses, such as 500, fall back to the cache entry found under the
                    // request ID; with none present, the status becomes the error.
                    if (RequestManager.getInstance().getCache().get(mRequestID) == null) {
                        throw new RequestException(state);
                    } else {
                        s = new String(RequestManager.getInstance().getCache().get(mRequestID).data);
                    }
                }

                Entry entry = null;
                // The status code itself is returned as the result here, with no cache entry;
                // mProcessor runs during parsing, before Volley delivers the response.
                if (dataClass == null || s == null) {
                	if(mProcessor!=null){
                		mProcessor.onSuccess();
                	}
                    return (Response) Response.success(state, null);
                } else {
                    // The cache entry is derived from the response headers, the extracted payload
                    // and RequestUtil.CACHE_TIME before Gson maps the payload to dataClass.
                    entry = CustomHttpHeaderParser.parseCacheHeaders(response, s, RequestUtil.CACHE_TIME);
                    T t = mGson.fromJson(s, dataClass);
                    return Response.success(t, entry);
                }

            } else {
                // Only this 300–399 path refreshes the manager's key; the request itself still
                // fails with the status.
                RequestManager.getInstance().refreshKey();
                throw new RequestException(state);
            }
        } catch (RequestException e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new RequestException());
        }
    }

    @Override
    protected void deliverResponse(T t) {
        // Responses for a request built without a listener are dropped here.
        if (mListener != null) {
            mListener.onResponse(t);
        }

    }

    @Override
    public void cancel() {
        super.cancel();

    }
    
    // Implemented by callers that want notice of success when no typed object is produced.
    public interface InternalSuccessProcessor{
    	void onSuccess();
    }

}
