/*
 * Defines the server operations a UAF client must provide, each returning a status code and
 * appending the reply to a StringBuilder. It also holds the server URL and the last sent body that
 * implementations share.
 */
package com.galtenex.fido.uaf.rpclient;

public abstract class UAFServerInterface {
	protected final int UNEXPECT_ERROR = -1;
	
	/**
	 * Static, so a single setServerUrl call sets the URL for every instance.
	 */
	protected static String mServerUrl = null;
	/**
	 * Implementations overwrite this with each request body; it stays empty until the first send.
	 */
	protected String mSentData = "";

    public final static String IS_userName = "userName";
    public final static String IS_aaid = "aaid";
    public final static String IS_keyID = "keyID";
    public final static String IS_transaction = "transaction";

	public abstract int regreq(String userName, StringBuilder respData);
	
	public abstract int regresp(SendUAFResponse uafResponse, StringBuilder respData);
	
	public abstract int authreq(String userName, String transaction, StringBuilder sb);
	
	public abstract int authresp(SendUAFResponse uafResponse, StringBuilder respData);	
	
	public abstract int dereg(String userName, String aaid, String keyID, StringBuilder respData);
	
	public abstract void setServerResponse(ServerResponse serverResponse);
	
	public abstract String getServerResponseField(String fieldName);

	public static void setServerUrl(String url) {
		mServerUrl = url;
	}

	public String getSentData() {
		return mSentData;
	}
}
