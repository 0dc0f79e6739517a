/*
 * Holds a set of criteria fields and converts them to and from JSON. The fields are the aaid,
 * vendorID and keyIDs lists, boxed numeric fields, algorithm/scheme/attestation lists, a version
 * and extensions, all keyed by the JK_ constants. getJSONObject writes only the non-null fields.
 * parse(JSONObject) fills fields from the keys present, then calls selfConformityCheck, which
 * throws on disallowed combinations when DEBUG.ENABLE_CONFORMITY_CHECK is on, making parse return
 * null. parse(String) wraps parse(JSONObject).
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.rpclient.error.FidoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchCriteria implements JsonConversion<MatchCriteria> {
    public String[] aaid;
    public String[] vendorID;
    public String[] keyIDs;
    /**
     * Boxed types let null mean "key absent". getJSONObject relies on this to skip keys, and
     * selfConformityCheck relies on it to test which fields are combined.
     */
    public Integer userVerification;
    public Short keyProtection;
    public Short matcherProtection;
    public Long attachmentHint;
    public Short tcDisplay;
    public int[] authenticationAlgorithms;
    public String[] assertionSchemes;
    public short[] attestationTypes;
    public Integer authenticatorVersion;
    public Extension[] exts;

    /**
     * Does nothing when the debug flag is off. With aaid set, any non-null vendorID,
     * userVerification, keyProtection, matcherProtection, tcDisplay, authenticationAlgorithms,
     * assertionSchemes or attestationTypes throws. keyIDs, attachmentHint, authenticatorVersion
     * and exts may accompany aaid. The method never returns false; it either returns true or
     * throws FidoException.
     */
    private boolean selfConformityCheck() throws FidoException {
        if (!DEBUG.ENABLE_CONFORMITY_CHECK) {
            return true;
        }
        if (this.aaid != null) {
            if (this.vendorID != null) {
                throw new FidoException("Conformity error: aaid combined with venderID!");
            }
            if (this.userVerification != null) {
                throw new FidoException("Conformity error: aaid combined with userVerification!");
            }
            if (this.keyProtection != null) {
                throw new FidoException("Conformity error: aaid combined with keyProtection!");
            }
            if (this.matcherProtection != null) {
                throw new FidoException("Conformity error: aaid combined with matcherProtection!");
            }
            if (this.tcDisplay != null) {
                throw new FidoException("Conformity error: aaid combined with tcDisplay!");
            }
            if (this.authenticationAlgorithms != null) {
                throw new FidoException("Conformity error: aaid combined with authenticationAlgorithms!");
            }
            if (this.assertionSchemes != null) {
                throw new FidoException("Conformity error: aaid combined with assertionSchemes!");
            }
            if (this.attestationTypes != null) {
                throw new FidoException("Conformity error: aaid combined with attestationTypes!");
            }
        }
        // Example: {"authenticationAlgorithms":[1]} has no aaid and no assertionSchemes, so the
        // check throws at the second test.
        if (this.aaid == null) {
            if (this.authenticationAlgorithms == null) {
                throw new FidoException("authenticationAlgorithms should not be null when aaid is null");
            }
            if (this.assertionSchemes == null) {
                throw new FidoException("assertionSchemes should not be null when aaid is null");
            }
        }
        return true;
    }

    /**
     * These key names are shared by getJSONObject and parse, so renaming a JSON key here changes
     * both directions at once.
     */
    private final String JK_aaid = "aaid";
    private final String JK_vendorID = "vendorID";
    private final String JK_keyIDs = "keyIDs";
    private final String JK_userVerification = "userVerification";
    private final String JK_keyProtection = "keyProtection";
    private final String JK_matcherProtection = "matcherProtection";
    private final String JK_attachmentHint = "attachmentHint";
    private final String JK_tcDisplay = "tcDisplay";
    private final String JK_authenticationAlgorithms = "authenticationAlgorithms";
    private final String JK_assertionSchemes = "assertionSchemes";
    private final String JK_attestationTypes = "attestationTypes";
    private final String JK_authenticatorVersion = "authenticatorVersion";
    private final String JK_exts = "exts";

    /**
     * Arrays are copied into JSONArrays, and boxed scalars are written as they are. A
     * JSONException from any put makes the whole result null. A null element inside aaid or keyIDs
     * throws NullPointerException from item.toString(), which this catch does not handle.
     */
    public JSONObject getJSONObject()  {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject();

            if(aaid != null) {
                JSONArray array = new JSONArray();

                for(String item : aaid) {
                    array.put(item.toString());
                }
                jObject.put(JK_aaid,array);
            }

            if(vendorID != null) {
                JSONArray array = new JSONArray();

                for(String item : vendorID) {
                    array.put(item);
                }
                jObject.put(JK_vendorID,array);
            }

            if(keyIDs != null) {
                JSONArray array = new JSONArray();

                for(String item : keyIDs) {
                    array.put(item.toString());
                }
                jObject.put(JK_keyIDs,array);
            }

            if(userVerification != null) {
                jObject.put(JK_userVerification,userVerification);
            }

            if(keyProtection != null) {
                jObject.put(JK_keyProtection,keyProtection);
            }

            if(matcherProtection != null) {
                jObject.put(JK_matcherProtection,matcherProtection);
            }

            if(attachmentHint != null) {
                jObject.put(JK_attachmentHint,attachmentHint);
            }

            if(tcDisplay != null) {
                jObject.put(JK_tcDisplay,tcDisplay);
            }

            if(authenticationAlgorithms != null) {
                JSONArray array = new JSONArray();

                for(int item : authenticationAlgorithms) {
                    array.put(item);
                }
                jObject.put(JK_authenticationAlgorithms,array);
            }

            if(assertionSchemes != null) {
                JSONArray array = new JSONArray();

                for(String item : assertionSchemes) {
                    array.put(item);
                }
                jObject.put(JK_assertionSchemes,array);
            }

            if(attestationTypes != null) {
                JSONArray array = new JSONArray();

                for(short item : attestationTypes) {
                    array.put(item);
                }
                jObject.put(JK_attestationTypes,array);
            }

            if(authenticatorVersion != null) {
                jObject.put(JK_authenticatorVersion,authenticatorVersion);
            }

            if (exts != null) {
                JSONArray extsArray = new JSONArray();
                for (Extension ele : exts) {
                    extsArray.put(ele.getJSONObject());
                }
                jObject.put(JK_exts,extsArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jObject;

    }

    /**
     * Fills this instance in place. Array fields, keyProtection, matcherProtection, tcDisplay and
     * exts are assigned only when their key is present, so they otherwise keep earlier values.
     * userVerification, attachmentHint and authenticatorVersion are reassigned on every call and
     * become null when absent.
     */
    public MatchCriteria parse(JSONObject object) throws JSONException {
        try {
            JSONArray aaidArray = object.optJSONArray(JK_aaid);
            // An empty array counts as absent: the field stays unchanged, so [] is neither written
            // back by getJSONObject nor seen by selfConformityCheck.
            if(aaidArray != null && aaidArray.length() > 0) {
                aaid = new String[aaidArray.length()];
                for(int i = 0; i < aaidArray.length(); i++) {
                    aaid[i] = new String(aaidArray.getString(i));
                }
            }
            JSONArray venderArray = object.optJSONArray(JK_vendorID);
            if(venderArray != null && venderArray.length() > 0) {
                vendorID = new String[venderArray.length()];
                for(int i = 0; i < venderArray.length(); i++) {
                    vendorID[i] =venderArray.getString(i);
                }
            }
            JSONArray keyIDsArray = object.optJSONArray(JK_keyIDs);
            if(keyIDsArray != null && keyIDsArray.length() > 0) {
                keyIDs= new String[keyIDsArray.length()];
                for(int i = 0; i < keyIDsArray.length(); i++) {
                    keyIDs[i] = new String(keyIDsArray.getString(i));
                }
            }

            // opt returns the parsed value as is, and a missing key gives null. A value of another
            // type, such as a string, makes the cast throw ClassCastException, which is not caught
            // here and propagates out of parse.
            userVerification = (Integer)object.opt(JK_userVerification);
            if(object.has(JK_keyProtection)){
                // optInt yields 0 for a non-numeric value, and the cast to short keeps only the
                // low 16 bits. For example, 65537 becomes 1.
                keyProtection = (short)object.optInt(JK_keyProtection);
            }


            if(object.has(JK_matcherProtection)) {
                matcherProtection = (short)object.optInt(JK_matcherProtection);
            }
            // small JSON numbers are parsed as Integer, so read the value as long
            attachmentHint = object.has(JK_attachmentHint) ? Long.valueOf(object.optLong(JK_attachmentHint)) : null;
            if(object.has(JK_tcDisplay)) {
                tcDisplay = (short)object.optInt(JK_tcDisplay);
            }


            JSONArray authenticationAlgorithmsArray = object.optJSONArray(JK_authenticationAlgorithms);
            if(authenticationAlgorithmsArray !=  null && authenticationAlgorithmsArray.length() > 0) {
                authenticationAlgorithms = new int[authenticationAlgorithmsArray.length()];
                for(int i = 0; i < authenticationAlgorithmsArray.length(); i++) {
                    // getInt throws JSONException for a non-numeric entry. Only FidoException is
                    // caught below, so the exception reaches the caller; parse(String) turns it
                    // into null.
                    authenticationAlgorithms[i] = authenticationAlgorithmsArray.getInt(i);
                }
            }

            JSONArray assertionSchemesArray = object.optJSONArray(JK_assertionSchemes);
            if(assertionSchemesArray != null && assertionSchemesArray.length() > 0) {
                assertionSchemes = new String[assertionSchemesArray.length()];
                for(int i = 0; i < assertionSchemesArray.length(); i++) {
                    assertionSchemes[i] = assertionSchemesArray.getString(i);
                }
            }

            JSONArray attestationTypesArray = object.optJSONArray(JK_attestationTypes);
            if(attestationTypesArray != null && attestationTypesArray.length() > 0) {
                attestationTypes = new short[attestationTypesArray.length()];
                for(int i = 0; i < attestationTypesArray.length(); i++) {
                    // Each entry is narrowed to short in the same way as keyProtection, so values
                    // above 32767 wrap.
                    attestationTypes[i] = (short)attestationTypesArray.getInt(i);
                }
            }

            authenticatorVersion = (Integer)object.opt(JK_authenticatorVersion);

            JSONArray extsArray = object.optJSONArray(JK_exts);
            if (extsArray != null && extsArray.length() > 0) {
                exts= new Extension[extsArray.length()];
                for (int i = 0; i < extsArray.length(); i++) {
                    exts[i] = new Extension();
                    // Extension.parse returns null for an entry lacking id, data or
                    // fail_if_unknown, so exts can contain null slots.
                    exts[i] = exts[i].parse(extsArray.getJSONObject(i));
                }
            }

           // selfConformityCheck returns true or throws, so null is reached only through the
           // catch. The fields parsed above stay set in that case.
           if (selfConformityCheck()) {
                return this;
            } else {
                return null;
            }
        } catch (FidoException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Both malformed text and a JSONException thrown inside parse(JSONObject) end here and give
     * null.
     */
    @Override
    public MatchCriteria parse(String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            return parse(jObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


}
