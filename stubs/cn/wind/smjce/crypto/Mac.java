// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.crypto;

public interface Mac extends org.spongycastle.crypto.Mac {
}
