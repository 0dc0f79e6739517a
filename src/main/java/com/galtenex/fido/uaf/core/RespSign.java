package com.galtenex.fido.uaf.core;

import java.util.ArrayList;

/**
 * Sign response
 */
public class RespSign {
    public static class USERNAME_AND_KEYHANDLE {
        /** Username */
        public byte username[];
        /** Key handle */
        public byte keyhandle[];		public USERNAME_AND_KEYHANDLE() {
		}
	}


    /** Status code */
    public short status_code;
    /** Key handles with their usernames */
    public ArrayList<RespSign.USERNAME_AND_KEYHANDLE> username_and_keyhandle = new ArrayList<RespSign.USERNAME_AND_KEYHANDLE>();
    /** Authenticator assertion */
    public byte authenticator_assertion[];
}
