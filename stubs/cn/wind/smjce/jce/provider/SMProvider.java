// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.jce.provider;

import java.security.Provider;

/**
 * The JCE provider named "SM" (SM3 message digest, by spongycastle). The app host and the tests
 * install it with Security.addProvider(new SMProvider()), as an app using the library does.
 */
public class SMProvider extends Provider {
    public static final String PROVIDER_NAME = "SM";

    public SMProvider() {
        super(PROVIDER_NAME, 1.0, "SM3 digest");
        put("MessageDigest.SM3", "org.spongycastle.jcajce.provider.digest.SM3$Digest");
    }
}
