package com.galtenex.fido.uaf.core;

/**
 * The kinds of additional token a UAF server response may carry (FIDO UAF client API and
 * transport).
 */
public enum TokenType {
	HTTP_COOKIE, OAUTH, OAUTH2, SAML1_1, SAML2, JWT, OPENID_CONNECT
}
