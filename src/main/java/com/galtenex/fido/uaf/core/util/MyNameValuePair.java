/*
 * Holds one name/value pair and renders it as name=value, either raw or URL-encoded for query
 * strings and form bodies.
 */
package com.galtenex.fido.uaf.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyNameValuePair {

    private String mName;
    private String mValue;

    public MyNameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        if (mName == null || mValue == null) {
            return null;
        }
        return mName + "=" + mValue;
    }

    /**
     * Both parts are encoded as UTF-8 form data, so "a b" and "x&y" give a+b=x%26y; a null name or
     * value yields null.
     */
    public String toUrlEncodeString() {
        if (mName == null || mValue == null) {
            return null;
        }
        try {
            return URLEncoder.encode(mName, "UTF-8") + "=" + URLEncoder.encode(mValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
