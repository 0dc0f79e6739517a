/*
 * Turns an authentication request into a response: copies the header, builds and encodes the final
 * challenge parameters, then attaches one signed assertion. processRequest must set fcParams
 * before calling setAssertions, because the builder hashes response.fcParams into the signed data.
 */
package com.galtenex.fido.uaf.core;

import com.google.gson.Gson;
import com.galtenex.fido.uaf.core.msg.AuthenticationRequest;
import com.galtenex.fido.uaf.core.msg.AuthenticationResponse;
import com.galtenex.fido.uaf.core.msg.AuthenticatorSignAssertion;
import com.galtenex.fido.uaf.core.msg.FinalChallengeParams;
import com.galtenex.fido.uaf.core.msg.OperationHeader;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.security.KeyPair;

public class AuthenticationRequestProcessor {

	/**
	 * Always produces exactly one assertion, with scheme UAFV1TLV. Any failure is printed and
	 * rethrown as IllegalStateException, so callers see only an unchecked exception.
	 */
	private void setAssertions(AuthenticationResponse response,
			AuthAssertionBuilder authAssertionBuilder) {

		response.assertions = new AuthenticatorSignAssertion[1];
		try {
			response.assertions[0] = new AuthenticatorSignAssertion();
			response.assertions[0].assertion = authAssertionBuilder
					.getAssertions(response);
			response.assertions[0].assertionScheme = "UAFV1TLV";
		} catch (Exception e) {

			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	public AuthenticationResponse processRequest(AuthenticationRequest request, KeyPair keyPair, String keyId, OpObject cryptoObject) {
		AuthenticationResponse response = new AuthenticationResponse();
		AuthAssertionBuilder authAssertionBuilder = new AuthAssertionBuilder(
				keyPair, keyId, request.transaction, cryptoObject);
		Gson gson = new Gson();

		response.header = new OperationHeader();
		// request.header must be non-null; its fields are copied one by one into a new header.
		response.header.serverData = request.header.serverData;
		response.header.op = request.header.op;
		response.header.upv = request.header.upv;
		response.header.appID = request.header.appID;


		// facetID is set equal to appID; the params are serialized to JSON with Gson, and the JSON
		// bytes are Base64 URL-safe encoded into fcParams.
		FinalChallengeParams FCParams = new FinalChallengeParams();
		FCParams.appID = request.header.appID;
		FCParams.facetID = FCParams.appID;
		FCParams.challenge = request.challenge;
		response.fcParams = Base64.encodeBase64URLSafeString(gson
				.toJson(FCParams).getBytes());

		setAssertions(response, authAssertionBuilder);

		return response;
	}

}
