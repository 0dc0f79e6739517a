// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.crypto.digests;

public class SM3Digest extends org.spongycastle.crypto.digests.SM3Digest {
}
