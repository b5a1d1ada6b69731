/*
 * Builds a signed JSON ticket from request parameters, posts it on a background thread, and checks
 * the signature of the server's reply before passing the result to a listener. A cert, the MD5 of
 * the app key, the app secret and (when set) the uid, is the shared key for both directions: it
 * signs the outgoing ticket data and forms the expected sign of the reply. sendTicket creates a
 * ticket, sets the uid and then the params, serializes with toJson and posts it with openUrl. It
 * then parses the reply, checks the sign, and fills code, message, sdata and sign before calling
 * onComplete.
 */
package com.ixraren;

import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioTicket{
	private static final String TAG = "DalleRioTicket";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Read directly by sendTicket when verifying the reply; recomputed by the constructor and by
	 * every setUid, so it matches the uid currently held.
	 */
	public String cert;
	/**
	 * Starts empty, so the constructor's generateCert hashes only the key and secret.
	 */
	private String uid = "";
	private int code;
	private String message;
	private String sData;
	private String sign;
	private Bundle params;
	
	public void setUid(String uid){
		this.uid = uid;
		// setUid must run before toJson, because toJson signs with whatever cert is current; a
		// null or empty uid gives the same cert as no uid.
		generateCert();
	}
	
	public void setParams(Bundle params){
		this.params = params;
	}
	
	public void setCode(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public String getMessage(){
		return message;
	}
	
	public void setSData(String sData){
		this.sData = sData;
	}
	
	public String getSData(){
		return sData;
	}
	
	public void setSign(String sign){
		this.sign = sign;
	}
	
	public String getSign(){
		return sign;
	}
        
        public DalleRioTicket() {
            generateCert();
	}
        
        /**
         * Hash input order is key, then secret, then uid; for uid "42" the cert is md5(APP_KEY +
         * APP_SECRET + "42"), and with no uid it is md5(APP_KEY + APP_SECRET).
         */
        private void generateCert(){
            String cert = APP_KEY + APP_SECRET;
            if (uid != null && !uid.equals("")) {
                cert += uid;
            }
            this.cert = DalleRioUtil.md5(cert);
            Log.i(TAG, "generateCert");
        }
        
        /**
         * Copies every Bundle entry into a nested object under "data" and adds platform and SDK
         * version fields; a value the JSON object rejects is printed and skipped while the other
         * keys are still copied, and null params give an empty "data".
         */
        private JSONObject paramToJsonData(Bundle params) {
            JSONObject paramJson = new JSONObject();
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    try {
                        paramJson.put(key, params.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("data", paramJson);
                jsonData.put("plat", "android");
                jsonData.put("sdk_version", "Android6.1.2.2008");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "bundleToJson: jsonData=" + jsonData.toString());
            return jsonData;
        }
        
        
        /**
         * Outer object carries uid, app_key, ticket_sign and the data object under ticket_sdata;
         * the server must hash the same string form of ticket_sdata with the same cert to
         * reproduce ticket_sign.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = this.paramToJsonData(this.params);

            try {
                jsonObject.put("uid", this.uid);
                jsonObject.put("app_key", APP_KEY);
                // Signs md5(cert + jsonData's string form); jsonData is not changed before it is
                // put under ticket_sdata on the next line, so the signed text and the sent object
                // agree.
                jsonObject.put("ticket_sign", DalleRioUtil.md5(cert + jsonData.toString()));
                android.util.Log.i(TAG, "md5 sign: " + jsonData.toString());
                jsonObject.put("ticket_sdata", jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "jsonObject.toString=" + jsonObject.toString());
            return jsonObject.toString();
        }
        
        
         /**
         * 提取ticket_sdata数据
         * @param ticket 服务器返回的原始字符串
         */
        public static String extractTicketSdata(String ticket){
            
            String startChar = "\"ticket_sdata\":";
            String endChar = ",\"ticket_sign\":";
            
            // Takes the raw text between the "ticket_sdata": and ,"ticket_sign": markers, so the
            // sign is checked against the server's exact characters rather than a re-serialized
            // object. For {"ticket":{"code":0,"ticket_sdata":{"a":1},"ticket_sign":"x"}} the
            // result is {"a":1}. The reply must have ticket_sdata directly before ticket_sign.
            int start = ticket.indexOf(startChar);
            int end  = ticket.indexOf(endChar);
            String ticket_sdata = ticket.substring(start+startChar.length(), end);
            Log.i(TAG, "extractTicketSdata:" + ticket_sdata);
            return ticket_sdata;
        }
        
        /**
	 * 在新线程中发送ticket请求，并校验服务器返回的签名
	 *
	 * @param url
	 *            - the URL for the request
	 * @param parameters
	 *            - the request parameters
	 * @param httpMethod
	 *            - the HTTP method being used for the request
	 * @param requestListener
	 *            - callback interface for notifying the application when the
	 *            request has completed.
	 */
    public static void sendTicket(final String url, final Bundle parameters,
	            final String httpMethod,
	            final DalleRio.ITicketRequestListener requestListener) {
		// An empty url returns at once without calling any listener method.
		if (url.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
			return;
		}
		// Request and parsing run on a new thread, so every listener callback arrives on that
		// thread, not the caller's.
		new Thread() {
            @Override
            public void run() {
                final String logResponse = "sendTicket Response:";
		        try {
                    DalleRioTicket ticket = new DalleRioTicket();
                    if(parameters != null){
                            // A non-empty uid in the parameters is folded into the cert; the whole
                            // bundle, uid included, still goes into the signed data.
                            String uid = parameters.getString("uid");

                            if(uid!=null && !uid.equals("")){
                                    //登陆成功后uid非空
                                    ticket.setUid(uid);
                            }
                    }
                    ticket.setParams(parameters);


                    Bundle ticketParams = new Bundle();
                    // The request carries a single field, "ticket", whose value is the signed JSON
                    // string.
                    ticketParams.putString("ticket", ticket.toJson());

                    String response = DalleRioUtil.openUrl(url, httpMethod, ticketParams, "");
                    Log.i(TAG, logResponse + response);


                    //解析服务器返回的参数
                    JSONObject jsonObject = new JSONObject(response);

                    // The reply must hold a "ticket" object with code, msg, ticket_sdata and
                    // ticket_sign; any missing field raises JSONException and ends in
                    // onJSONException.
                    JSONObject jOBJ = jsonObject.getJSONObject("ticket");
                    int code = jOBJ.getInt("code");
                    String msg = jOBJ.getString("msg");
                    String ticket_sdata = jOBJ.getString("ticket_sdata");
                    String ticket_sign = jOBJ.getString("ticket_sign");
                    
                    String mySign = "";
                    
                    String sdata = extractTicketSdata(response);
                    
                    // The expected sign is md5(cert + raw sdata + code in decimal + msg); for code
                    // 0 and msg "ok" the input is cert + sdata + "0" + "ok".
                    String md5Source = ticket.cert + sdata + code + msg;
                    mySign = DalleRioUtil.md5(md5Source);

                    Log.i(TAG, "服务器 md5Source：" + sdata + code + msg);
                    Log.i(TAG, "服务器sign：" + ticket_sign);
                    Log.i(TAG, "客户端sign：" + mySign);

                    //验证签名
                    if(ticket_sign.equals(mySign)){
                            Log.i(TAG, "验证签名成功");
                    } else {
                        // On a mismatch the code becomes -1 and the message is replaced, but the
                        // server's sdata and sign are still passed on, so listeners must check the
                        // code.
                        code = -1;
                        msg = "验证签名失败";
                        Log.i(TAG, "验证签名失败");
                    }



                    //报错信息
                    ticket.setCode(code);
                    ticket.setMessage(msg);
                    ticket.setSData(ticket_sdata);
                    ticket.setSign(ticket_sign);


                    // onComplete is reached whether or not the sign matched.
                    requestListener.onComplete(ticket);
                    return;
		        } catch (FileNotFoundException e){
                    DalleRioUtil.logd(TAG, "onFileNotFoundException:" +  e.getMessage());
                    requestListener.onFileNotFoundException(e);
                } catch (MalformedURLException e){
                    DalleRioUtil.logd(TAG, "MalformedURLException:" + e.getMessage());
                    requestListener.onMalformedURLException(e);
                } catch (IOException e){
                    DalleRioUtil.logd(TAG, "IOException:" + e.getMessage());
                    requestListener.onIOException(e);
                } catch (JSONException e){
                    DalleRioUtil.logd(TAG, "JSONException:" + e.getMessage());
                    requestListener.onJSONException(e);
                } catch (TimeoutException e) {
                    // Only the stack trace is printed here; no listener method is called for a
                    // timeout.
                    e.printStackTrace();
                }

		        
		        return;
            }
        }.start();
    }
}
