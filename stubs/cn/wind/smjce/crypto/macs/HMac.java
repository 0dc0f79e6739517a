// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.crypto.macs;

import cn.wind.smjce.crypto.Mac;

public class HMac extends org.spongycastle.crypto.macs.HMac implements Mac {
    public HMac(org.spongycastle.crypto.Digest digest) {
        super(digest);
    }
}
