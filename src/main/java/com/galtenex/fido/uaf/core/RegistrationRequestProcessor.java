/*
 * Turns a registration request into a registration response. It copies the request's header
 * fields, builds final challenge parameters from the appID and challenge, and stores their Gson
 * JSON as Base64url UTF-8 bytes in fcParams. It then attaches one assertion from
 * RegAssertionBuilder. fcParams must be set before setAssertions runs, because the builder hashes
 * response.fcParams.
 */
package com.galtenex.fido.uaf.core;

import android.content.Context;

import com.google.gson.Gson;
import com.galtenex.fido.uaf.core.msg.AuthenticatorRegistrationAssertion;
import com.galtenex.fido.uaf.core.msg.FinalChallengeParams;
import com.galtenex.fido.uaf.core.msg.OperationHeader;
import com.galtenex.fido.uaf.core.msg.RegistrationRequest;
import com.galtenex.fido.uaf.core.msg.RegistrationResponse;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.io.UnsupportedEncodingException;

public class RegistrationRequestProcessor {

	private String getFacetId() {
		return "";
	}

	

	private void setAssertions(RegistrationResponse response,
			RegAssertionBuilder builder) {
		// Exactly one assertion is attached. Its scheme "UAFV1TLV" labels the TLV bytes that the
		// builder produces.
		response.assertions = new AuthenticatorRegistrationAssertion[1];
		try {
			response.assertions[0] = new AuthenticatorRegistrationAssertion();
			response.assertions[0].assertion = builder.getAssertions(response);
			response.assertions[0].assertionScheme = "UAFV1TLV";
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the exception keeps processRequest's signature limited to
			// UnsupportedEncodingException.
			throw new RuntimeException(e);
		}

	}

	public RegistrationResponse processRequest(Context appContext,RegistrationRequest registrationRequest,String keyID,OpObject opObject) throws UnsupportedEncodingException {
		RegistrationResponse response = new RegistrationResponse();
		RegAssertionBuilder builder=new RegAssertionBuilder(keyID,opObject);
		Gson gson = new Gson();
		response.header = new OperationHeader();
		response.header.serverData = registrationRequest.header.serverData;
		response.header.appID = registrationRequest.header.appID;
		response.header.op = registrationRequest.header.op;
		response.header.upv = registrationRequest.header.upv;
		FinalChallengeParams fcParams = new FinalChallengeParams();
		fcParams.appID = response.header.appID;
		// The facet ID takes the request's appID, so it always equals fcParams.appID.
		fcParams.facetID = registrationRequest.header.appID;
		fcParams.challenge = registrationRequest.challenge;
		response.fcParams = Base64.encodeBase64URLSafeString(gson.toJson(fcParams).getBytes("UTF-8"));
		setAssertions(response, builder);
		
		return response;
	}
}
