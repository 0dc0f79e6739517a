/*
 * Holds the header shared by messages: protocol version, operation, appID, serverData and
 * extensions. It offers plain getters and setters plus JSON conversion. getJSONObject needs upv
 * and op to be set. parse(JSONObject) reads the fields back, enforces length and scheme limits,
 * and returns null on any failure. parse(String) wraps parse(JSONObject).
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.rpclient.error.FidoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comprised of fields that are common amongst all ***Request/Response messages.
 * <pre>
 * upv
 *    UAF协议版本：{ major, minor }这个版本描述UAF协议版本的主版本号和副版本号。
 * op
 *    One of the following values:
 *    Reg
 *       意味着这个操作用于完成一个Regstration。
 *    Auth
 *       意味着这个操作用于完成一个Authentication。
 *    Dereg
 *       意味着这个操作用于完成一个authenticator deregstration。
 * appID
 *    用于指定Server 是哪一个支持的AppID
 * serverData
 *    Opaque data supplied by the server, at most 1536 bytes.
 * exts
 *    指定扩展列表。
 * </pre>
 *
 */
public class OperationHeader implements JsonConversion<OperationHeader>{
 public Version upv;
 public Operation op;
 public String appID;
 public String serverData;
 public Extension[] exts;

 @Override
 public JSONObject getJSONObject() {
  // upv and op must be non-null before this is called: a NullPointerException from either is not
  // the JSONException caught below and propagates.
  JSONObject jObject;
  try {
   jObject = new JSONObject();

   jObject.put("upv", upv.getJSONObject());
   jObject.put("op", op.toString());
   // A missing appID is written as JSON null, so the key is always present.
   if(appID != null){
    jObject.put("appID",appID);
   }else{
    jObject.put("appID",JSONObject.NULL);
   }
   if(serverData != null) {
    jObject.put("serverData",serverData);
   }
   // exts is omitted when it is null or empty, so parse sees no exts key and leaves that field
   // unchanged.
   if (exts != null && exts.length > 0) {
    JSONArray extArray = new JSONArray();
    for (Extension ele: exts) {
     extArray.put(ele.getJSONObject());
    }
    jObject.put("exts",extArray);
   }
  } catch (JSONException e) {
   e.printStackTrace();
   return null;
  }
  return jObject;
 }

 public String getAppID(){
  return appID;
 }


 public Extension[] getExts() {
  return exts;
 }

 public Operation getOp() {
  return op;
 }

 public String getServerData() {
  return serverData;
 }

 public Version getUpv() {
  return upv;
 }

 public void setAppID( String appID) {
  this.appID = appID;
 }


 public void setExts(Extension[] exts) {
  this.exts = exts;
 }

 public void setOp( Operation op) {
  this.op = op;
 }

 public void setServerData( String serverData) {
  this.serverData = serverData;
 }

 public void setUpv(Version upv) {
  this.upv = upv;
 }

 @Override
 public OperationHeader parse(JSONObject object) {
  try {
   // Any exception, including FidoException and the IllegalArgumentException from
   // Operation.valueOf for an unknown name, is caught below and turns into a null result. Fields
   // assigned earlier keep their new values.
   upv = new Version();
    JSONObject optJSON = object.getJSONObject("upv");
   upv = upv.parse(optJSON);
   if(upv == null) {
       throw new FidoException("null upv");
   }
    // The op text must equal an Operation constant name exactly, case included.
    op = Operation.valueOf(object.getString("op"));
     // A value equal to the text "null" is treated as no appID. A missing key leaves an empty
     // string, which skips the checks below.
     appID = object.optString("appID");
     if ("null".equals(appID)) {
         appID = null;
     }

     if (DEBUG.ENABLE_CONFORMITY_CHECK && appID != null && !appID.isEmpty()) {
         if (appID.getBytes().length > 512) {
             throw new FidoException("AppID too long: " + appID.getBytes().length);
         }
         if (appID.toLowerCase().startsWith("http://")) {
             throw new FidoException("AppID not HTTPS");
         }
     }

     // This limit applies whether or not the flag is set. A missing key yields "", which
     // getJSONObject later writes back as "serverData":"".
     serverData = object.optString("serverData");
     if (serverData != null && !serverData.isEmpty() && serverData.getBytes().length > 1536) {
           throw new FidoException("serverData too long: " + serverData.getBytes().length);
     }

     JSONArray extArray = object.optJSONArray("exts");
     if (extArray != null && extArray.length() > 0) {
         exts = new Extension[extArray.length()];
         for (int i = 0; i < extArray.length(); i++) {
             exts[i] = new Extension();
             // Extension.parse can return null, so an entry missing a required key leaves a null
             // slot in exts.
             exts[i] = exts[i].parse(extArray.getJSONObject(i));
         }
     }
  } catch (Exception e) {
   e.printStackTrace();
   return null;
  }
  return this;
 }

 @Override
 public OperationHeader parse(String jsonString) {
  try {
   JSONObject object = new JSONObject(jsonString);
   return parse(object);
  } catch (JSONException e) {
   e.printStackTrace();
   return null;
  }
 }
}
