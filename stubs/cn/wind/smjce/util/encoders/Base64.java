// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.util.encoders;

public class Base64 extends org.spongycastle.util.encoders.Base64 {
}
