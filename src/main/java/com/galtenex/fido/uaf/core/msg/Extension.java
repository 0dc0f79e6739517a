/*
 * Holds one extension entry (an id, a data string and a fail_if_unknown flag) and converts it to
 * and from a JSON object with exactly those three keys. parse(String) builds a JSONObject and
 * passes it to parse(JSONObject), which fills this same instance and returns it. toString
 * serializes through getJSONObject.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定拓展项<br/>
 * 
 *  <strong>键名：</strong><br/>
 *  fail_if_unknown
 *  true 表示当 Authenticator 无法识别这一项 extension时，这一项会执行失败。<br/>
 *  false 表示当 Authenticator 无法识别这一项 extension时，也会忽略它继续执行。<br/>
 * id
 * 指定extension的id<br/>
 *  data
 * 指定extension的值
 *
 */
public class Extension implements JsonConversion<Extension> {
    public String id;
    public String data;
    public boolean fail_if_unknown;

    public Extension() {

    }

    public Extension(String id, String data, boolean fail_if_unknown) {
        super();
        this.id = id;
        this.data = data;
        this.fail_if_unknown = fail_if_unknown;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("id", id);
            jObject.put("data", data);
            jObject.put("fail_if_unknown", fail_if_unknown);
            return jObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three keys are required: a missing or wrongly typed key throws from getString or
     * getBoolean and the method returns null. Fields assigned before the failing key keep their
     * new values.
     */
    @Override
    public Extension parse(JSONObject object) {
        try {
            id = object.getString("id");
            data = object.getString("data");
            fail_if_unknown = object.getBoolean("fail_if_unknown");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    @Override
    public Extension parse(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            return parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If getJSONObject returned null, calling toString on it throws NullPointerException, which is
     * caught here, so the result is null.
     */
    public String toString() {
        try {
            return getJSONObject().toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }


}
