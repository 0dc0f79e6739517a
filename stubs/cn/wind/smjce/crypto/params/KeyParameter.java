// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.crypto.params;

public class KeyParameter extends org.spongycastle.crypto.params.KeyParameter {
    public KeyParameter(byte[] key) {
        super(key);
    }
}
