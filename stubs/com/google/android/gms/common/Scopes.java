// Stand-in for Google Play services' Scopes: the sign-in scope names the code asks for.
package com.google.android.gms.common;

public final class Scopes {
    public static final String PROFILE = "profile";
    public static final String EMAIL = "email";
    public static final String OPEN_ID = "openid";

    private Scopes() {
    }
}
