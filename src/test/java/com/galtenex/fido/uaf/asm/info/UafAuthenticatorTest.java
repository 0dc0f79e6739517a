/*
 * Checks two refusals by UafAuthenticator. Registering with a 129-byte username yields
 * UAF_CMD_STATUS_ERR_UNKNOWN, and signing with a key-handle list whose only entry is null yields
 * UAF_CMD_STATUS_ACCESS_DENIED.
 */
package com.galtenex.fido.uaf.asm.info;

import static org.junit.Assert.assertEquals;

import com.galtenex.fido.uaf.asm.CmdRegister;
import com.galtenex.fido.uaf.asm.CmdSign;
import com.galtenex.fido.uaf.asm.ResultCode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class UafAuthenticatorTest {

    @Test
    public void refusesLongUsernamesAndSigningWithoutAKeyHandle() {
        // The authenticator is built with null, and the other arguments below are null too.
        UafAuthenticator authenticator = new UafAuthenticator(null);
        CmdRegister register = new CmdRegister();
        register.keyhandle_access_token = new byte[32];
        register.final_challenge = "fc".getBytes();
        byte[] username = new byte[129];
        Arrays.fill(username, (byte) 'a');
        register.username = username;
        assertEquals(ResultCode.UAF_CMD_STATUS_ERR_UNKNOWN, authenticator.doRegister(register, null, null).status_code);

        CmdSign sign = new CmdSign();
        sign.keyhandles = new ArrayList<>();
        // The list is non-empty, but its single entry is null.
        sign.keyhandles.add(null);
        assertEquals(ResultCode.UAF_CMD_STATUS_ACCESS_DENIED, authenticator.doSign(sign, null).status_code);
    }
}
