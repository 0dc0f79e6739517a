/*
 * Builds the final challenge string from appID, challenge, facetID and an optional channel
 * binding. getJSONObject writes the fields, using empty strings for missing ones. toString turns
 * that JSON into UTF-8 bytes and base64url-encodes them. parse(String) reads the fields back from
 * JSON text. mDecoded keeps the last JSON text that was produced or parsed.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.util.FidoUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the FinalChallengeParams JSON object.
 *
 * <pre>
 * Keys for this object:
 * appID
 * These fields are either repeated from the AuthenticationRequest.header.appID/RegistrationRequest.header.appID
 * or spelled out if they were null.
 * challenge
 * Repeats the challenge field of the supplied AuthenticationRequest/RegistrationRequest.
 * facetID
 * The FacetID of the calling application as defined in [FIDOAppIDAndFacets]
 * channelBinding
 * This field is repeated if client supplied it.
 * </pre>
 */
public class FinalChallengeParams implements JsonConversion<FinalChallengeParams> {

    public String appID;
    public String challenge;
    public String facetID;
    public ChannelBinding channelBinding;

    /**
     * Set by toString to the text after removeUrlBackslash, and by parse(String) to the input
     * string unchanged, so its form depends on which method ran last.
     */
    private String mDecoded; //JsonString

    public FinalChallengeParams(String appID, String challenge, String facetID, ChannelBinding channelBinding) {
        this.appID = appID;
        this.challenge = challenge;
        this.facetID = facetID;
        this.channelBinding = channelBinding;
    }

    public FinalChallengeParams() {
    }

    @Override
    public JSONObject getJSONObject() {
        // Created outside the try, so the object is still returned with the keys written so far if
        // a put throws.
        JSONObject jObject = new JSONObject();
        try {
            // A null field becomes "" rather than being left out, so appID, challenge and facetID
            // are always present in the JSON.
            if(appID != null) {
                jObject.put("appID", appID);
            } else {
                jObject.put("appID", "");
            }

            if(challenge != null) {
                jObject.put("challenge", challenge.toString());
            } else {
                jObject.put("challenge", "");
            }

            if(facetID != null) {
                jObject.put("facetID", facetID);
            } else {
                jObject.put("facetID", "");
            }

            // Unlike the three string keys, channelBinding is left out entirely when it is null.
            if(channelBinding != null) {
                jObject.put("channelBinding", channelBinding.getJSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    @Override
    public String toString() {
        try {
            mDecoded = getJSONObject().toString();
            // The encoded bytes are those of the text returned by FidoUtil.removeUrlBackslash, not
            // the raw JSONObject output. That same adjusted text is what mDecoded keeps.
            mDecoded = FidoUtil.removeUrlBackslash(mDecoded);
            // UTF-8 is a charset every Java platform must support, so the catch below does not
            // fire in practice and the method returns the encoding.
            return FidoUtil.base64encode_url(mDecoded.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public FinalChallengeParams parse(String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            // appID, challenge and facetID are required, because getString throws for a missing
            // key. Only channelBinding is optional.
            appID = jObject.getString("appID");
            challenge = jObject.getString("challenge");
            facetID = jObject.getString("facetID");

            JSONObject channelBindingObject = jObject.optJSONObject("channelBinding");
            if(channelBindingObject != null) {
                channelBinding = new ChannelBinding().parse(channelBindingObject);
            }

            mDecoded = jsonString;
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null without reading the object; only parse(String) fills this class.
     */
    @Override
    public FinalChallengeParams parse(JSONObject object) throws JSONException {
        return null;
    }

}
