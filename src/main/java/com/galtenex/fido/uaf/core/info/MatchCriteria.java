/*
 * Holds the criteria used to select authenticators and converts them between JSON and fields.
 * parse fills fields from a JSON object, leaving absent keys and empty arrays as null, then runs
 * selfConformityCheck. getJSONObject writes back only the non-null fields, and toString returns
 * that JSON as text. The two-argument constructor sets one aaid and an optional key ID without
 * parsing or checking.
 */
package com.galtenex.fido.uaf.core.info;

import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.core.msg.Extension;
import com.galtenex.fido.uaf.rpclient.error.FidoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchCriteria {
	private final String TAG = MatchCriteria.class.getSimpleName();
	
	/**
	 * A null field means the criterion was not given, and getJSONObject then omits it.
	 */
	private AAID[] aaid;
	private String[] vendorID;
	private KeyID[] keyIDs;
	/**
	 * Boxed types let null stand for "not given", which a primitive could not express.
	 */
	private Integer userVerification;
	private Short keyProtection;
	private Short matcherProtection;
	private Integer attachmentHint;
	private Short tcDisplay;
	private int[] authenticationAlgorithms;
	private String[] assertionSchemes;
	private short[] attestationTypes;
	private Integer authenticatorVersion;
	private Extension[] exts;
	
	public MatchCriteria() {
	}

	/**
	 * Only aaid and keyIDs are set, and no conformity check runs. A null key ID leaves keyIDs
	 * null, so it is left out of the JSON.
	 */
	public MatchCriteria(String aaids, String keyIDs_) {
		aaid = new AAID[1];
		aaid[0] = new AAID(aaids);
		if (keyIDs_ != null) {
			keyIDs = new KeyID[1];
			keyIDs[0] = new KeyID(keyIDs_);
		}
	}

	public AAID[] getAaid() {
		return aaid;
	}

	public String[] getAssertionSchemes() {
		return assertionSchemes;
	}

	public Integer getAttachmentHint() {
		return attachmentHint;
	}

	public short[] getAttestationTypes() {
		return attestationTypes;
	}

	public int[] getAuthenticationAlgorithms() {
		return authenticationAlgorithms;
	}

	public Integer getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public Extension[] getExts() {
		return exts;
	}

	/**
	 * Returns null if a JSONException is thrown. toString then catches the resulting
	 * NullPointerException and also returns null.
	 */
	public JSONObject getJSONObject() {
		try {
			JSONObject obj = new JSONObject();
			
			if (aaid != null) {
				JSONArray ja = new JSONArray();
				for (AAID i: aaid)
					ja.put(i.toString());
				obj.put("aaid", ja);
			}
			
			if (vendorID != null) {
				JSONArray ja = new JSONArray();
				for (String i: vendorID)
					ja.put(i);
				obj.put("vendorID", ja);
			}
			
			if (keyIDs != null) {
				JSONArray ja = new JSONArray();
				for (KeyID i: keyIDs)
					ja.put(i.toString());
				obj.put("keyIDs", ja);
			}
			
			if (userVerification != null) {
				obj.put("userVerification", userVerification);
			}
			
			if (keyProtection != null) {
				obj.put("keyProtection", keyProtection);
			}
			
			if (matcherProtection != null) {
				obj.put("matcherProtection", matcherProtection);
			}
			
			if (attachmentHint != null) {
				obj.put("attachmentHint", attachmentHint);
			}
			
			if (tcDisplay != null) {
				obj.put("tcDisplay", tcDisplay);
			}
			
			if (authenticationAlgorithms != null) {
				JSONArray ja = new JSONArray();
				for (int i: authenticationAlgorithms) {
					ja.put(i);
				}
				obj.put("authenticationAlgorithms", ja);
			}
			
			if (assertionSchemes != null) {
				JSONArray ja = new JSONArray();
				for (String i: assertionSchemes) {
					ja.put(i);
				}
				obj.put("assertionSchemes", ja);
			}
			
			if (attestationTypes != null) {
				JSONArray ja = new JSONArray();
				// Each short is widened to int before it is stored in the JSON array.
				for (int i: attestationTypes) {
					ja.put(i);
				}
				obj.put("attestationTypes", ja);
			}
			
			if (authenticatorVersion != null) {
				obj.put("authenticatorVersion", authenticatorVersion);
			}
			
			if (exts != null) {
				JSONArray ja = new JSONArray();
				for (Extension e: exts) {
					ja.put(e.getJSONObject());
				}
				obj.put("exts", ja);
			}
			
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public KeyID[] getKeyIDs() {
		return keyIDs;
	}

	public Short getKeyProtection() {
		return keyProtection;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public Integer getUserVerification() {
		return userVerification;
	}

	public String[] getVendorID() {
		return vendorID;
	}

	/**
	 * Fills and returns this same instance, or returns null when the conformity check fails. A
	 * JSONException from a malformed array element goes to the caller. If parse is called twice,
	 * fields absent from the second JSON keep their first values.
	 */
	public MatchCriteria parse(JSONObject criteria) throws JSONException {
		try 
		{
	        JSONArray aaid_ = criteria.optJSONArray("aaid");
	        // An empty array is treated as absent, which leaves the field null. This matters for
	        // selfConformityCheck.
	        if (aaid_ != null && aaid_.length() > 0) {
	        	aaid = new AAID[aaid_.length()];
				for (int i=0; i<aaid_.length(); i++) {
					aaid[i] = new AAID(aaid_.getString(i));
	        	}
	        }
	        
	        JSONArray vendorID_ = criteria.optJSONArray("vendorID");
	        if (vendorID_ != null && vendorID_.length() > 0) {
	        	vendorID = new String[vendorID_.length()];
	        	for (int i=0; i<vendorID_.length(); i++) {
	        		vendorID[i] = vendorID_.getString(i);
	        	}
	        }
	        
	        JSONArray keyIDs_ = criteria.optJSONArray("keyIDs");
	        if (keyIDs_ != null && keyIDs_.length() > 0) {
	        	keyIDs = new KeyID[keyIDs_.length()];
	        	for (int i=0; i<keyIDs_.length(); i++) {
	        		keyIDs[i] = new KeyID(keyIDs_.getString(i));
	        	}
	        }
	        
	        // The raw value is cast to Integer, so a string or other non-Integer value throws
	        // ClassCastException, which is not caught here. An absent key gives null.
	        // attachmentHint and authenticatorVersion work the same way.
	        userVerification = (Integer) criteria.opt("userVerification");
	        
	        if (criteria.has("keyProtection")) {
	        	// has() keeps an absent key as null. optInt turns a non-numeric value into 0, and
	        	// the short cast keeps only the low 16 bits: 65537 becomes 1.
	        	keyProtection = (short) criteria.optInt("keyProtection");
	        }
	        
	        if (criteria.has("matcherProtection")) {
	        	matcherProtection = (short) criteria.optInt("matcherProtection");
	        }
	        
	        attachmentHint = (Integer) criteria.opt("attachmentHint");
	        
	        if (criteria.has("tcDisplay")) {
	        	tcDisplay = (short) criteria.optInt("tcDisplay");
	        }
	        
	        JSONArray authenticationAlgorithms_ = criteria.optJSONArray("authenticationAlgorithms");
	        if (authenticationAlgorithms_ != null && authenticationAlgorithms_.length() > 0) {
	        	authenticationAlgorithms = new int[authenticationAlgorithms_.length()];
	        	for (int i=0; i<authenticationAlgorithms_.length(); i++) {
	        		authenticationAlgorithms[i] = authenticationAlgorithms_.getInt(i);
	        	}
	        }
	        
	        JSONArray assertionSchemes_ = criteria.optJSONArray("assertionSchemes");
	        if (assertionSchemes_ != null && assertionSchemes_.length() > 0) {
	        	assertionSchemes = new String[assertionSchemes_.length()];
	        	for (int i=0; i<assertionSchemes.length; i++) {
	        		assertionSchemes[i] = assertionSchemes_.getString(i);
	        	}
	        }
	        
	        JSONArray attestationTypes_ = criteria.optJSONArray("attestationTypes");
	        if (attestationTypes_ != null && attestationTypes_.length() > 0) {
	        	attestationTypes = new short[attestationTypes_.length()];
	        	for (int i=0; i<attestationTypes.length; i++) {
	        		// Each value is truncated to 16 bits, as with keyProtection.
	        		attestationTypes[i] = (short) attestationTypes_.getInt(i);
	        	}
	        }
	        
	        authenticatorVersion = (Integer) criteria.opt("authenticatorVersion");
	        
	        JSONArray exts_ = criteria.optJSONArray("exts");
	        if (exts_ != null && exts_.length() > 0) {
	        	exts = new Extension[exts_.length()];
	        	for (int i=0; i<exts.length; i++) {
	        		exts[i] = new Extension().parse(exts_.getJSONObject(i));
	        	}
	        }
 
			// Returns this only if the check passes. A failing check throws FidoException, which
			// is caught below, so the caller gets null.
			boolean res = selfConformityCheck();
	        return (res ? this : null);
		} catch (FidoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Checks which criteria may be combined with aaid and which are required without it.
	 */
	private boolean selfConformityCheck() throws FidoException {
		// With the DEBUG flag off, every parsed criteria is accepted.
		if ( !DEBUG.ENABLE_CONFORMITY_CHECK )
			return true;
		
		// With aaid present, only keyIDs, attachmentHint, authenticatorVersion and exts may also
		// be set. Any other set field throws.
		if (aaid != null) {
			if (vendorID != null) throw new FidoException("Conformity error: aaid combined with venderID!");
			if (userVerification != null) throw new FidoException("Conformity error: aaid combined with userVerification!");
			if (keyProtection != null) throw new FidoException("Conformity error: aaid combined with keyProtection!");
			if (matcherProtection != null) throw new FidoException("Conformity error: aaid combined with matcherProtection!");
			if (tcDisplay != null) throw new FidoException("Conformity error: aaid combined with tcDisplay!");
			if (authenticationAlgorithms != null) throw new FidoException("Conformity error: aaid combined with authenticationAlgorithms!");
			if (assertionSchemes != null) throw new FidoException("Conformity error: aaid combined with assertionSchemes!");
			if (attestationTypes != null) throw new FidoException("Conformity error: aaid combined with attestationTypes!");
		}
		// Without aaid, both authenticationAlgorithms and assertionSchemes must be present and
		// non-empty, because parse leaves empty arrays null.
		if (aaid == null) {
			if (authenticationAlgorithms == null) throw new FidoException("authenticationAlgorithms should not be null when aaid is null");
			if (assertionSchemes == null) throw new FidoException("assertionSchemes should not be null when aaid is null");
		}
		return true;
	}

	public String toString() {
		try {
			return getJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
