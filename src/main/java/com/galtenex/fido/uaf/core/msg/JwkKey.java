package com.galtenex.fido.uaf.core.msg;

/**
 * JSON Web Key (JWK) of an EC public key.
 *
 */
public class JwkKey{
	    /**
	     * Defaults describe a P-256 EC key; x and y start null.
	     */
	    public String kty = "EC";         //Type of the public key    => "EC"
	    public String crv = "P-256";      //Curve                     =>  "P-256"
	    public String x;                  //x coordinate
	    public String y;                  //y coordinate
}
