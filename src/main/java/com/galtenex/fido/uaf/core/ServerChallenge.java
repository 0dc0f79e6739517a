/*
 * Holds a server challenge as both its Base64url string and its decoded bytes. setValue, which the
 * string constructor also calls, keeps the two in sync. The setters return this so that calls can
 * be chained.
 */
package com.galtenex.fido.uaf.core;

import com.galtenex.fido.uaf.core.util.FidoUtil;

public class ServerChallenge {
	private String			 type;
	private String       	 challenge;    
    /**
     * Only setValue assigns this field, so it stays null after the no-argument constructor until
     * setValue is called.
     */
    private byte[]           bValue;
    private String           userName;
    private int              valid;   
    private long             expire;
    
    public byte[] getBinValue() {
    	return bValue;
    }
    
	public long getExpire() {
		return expire;
	}
	public String getType() {
		return type;
	}
	public String getUserName() {
		return userName;
	}
	public String getValue() {
		return challenge;
	}
	
	public ServerChallenge setExpire(long expire) {
		this.expire = expire;
		return this;
	}
	
	public ServerChallenge setType(String type) {
		this.type = type;
		return this;
	}
	
	public ServerChallenge setUserName(String userName) {
		this.userName = userName;
		return this;
	}
	
	public ServerChallenge setValid(int valid) {
		this.valid = valid;
		return this;
	}
	
	public ServerChallenge setValue(String value) {
		this.challenge = value;
		this.bValue = FidoUtil.base64decode_url(this.challenge);
		return this;
	}
	
	public String toString() {
		return challenge;
	}
	
	public ServerChallenge genNew(String type, String faceID) {
		return this;
	}
	
	public ServerChallenge() {
	}
	
	public ServerChallenge(String base64URL) {		
		setValue(base64URL);
	}

	public boolean isValid() {
	
		return false;
	}
}
