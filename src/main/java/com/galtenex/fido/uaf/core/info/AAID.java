package com.galtenex.fido.uaf.core.info;

/**
 * The string identifier for the Authenticator constitutes of 2 hex numbers separated by '#'. 
 * For examples,
 * 		"0000#0002", "89EC#4481"
 */
public class AAID {
	private String aaid;
	private String mcode;
	private String vcode;
	
	public AAID(String vcode, String mcode) {
		aaid = vcode + "#" + mcode;
		this.vcode = vcode;
		this.mcode = mcode;
	}
	
	/**
	 * Splits on '#'. Without a '#', the read of split[1] throws, so vcode holds the whole string
	 * and mcode stays null.
	 */
	public AAID(String aaid) {
		this.aaid = aaid;
		
		try {
			String[] split = aaid.split("#");
			this.vcode = split[0];
			this.mcode = split[1];
		} catch (Exception e) {
			//a malformed aaid leaves vcode/mcode unset
		}
	}
	
	/**
	 * Compares the full "vcode#mcode" text and returns false whenever this AAID holds null.
	 */
	public boolean equals(String aaid) {
		if (this.aaid == null) {
			return false;
		}
		return this.aaid.equals(aaid);
	}

	public boolean equals(AAID aaid) {
		if (this.aaid == null) {
			return false;
		}
		return this.aaid.equals(aaid.toString());
	}
	
	public String getMcode() {
		return mcode;
	}

	public String getVcode() {
		return vcode;
	}
	
	public String toString() {
		return aaid;
	}
}
