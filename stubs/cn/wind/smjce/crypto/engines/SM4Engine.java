// Stand-in for the cn.wind.smjce SM crypto library (not served): hands on to spongycastle.
package cn.wind.smjce.crypto.engines;

import cn.wind.smjce.crypto.BlockCipher;

public class SM4Engine extends org.spongycastle.crypto.engines.SM4Engine implements BlockCipher {
}
