/*
 * Builds DER-encoded ASN.1 elements as tag, length and value bytes. A leaf gets its tag and
 * content in the constructor. A container starts from the no-argument constructor and grows
 * through addSubObject, which appends each child's finished encoding and recomputes the length.
 * toDER emits tag, length and content. A child is encoded when added, so later changes to it do
 * not reach the parent.
 */
package com.galtenex.fido.uaf.safetrust;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Asn1Object {
    private int mTag;
    private int mLen;
    private byte[] mRawValue;
    private int mLenOfLen;
    private ArrayList<Asn1Object> mSubObjs;

    public Asn1Object(int tag, byte[] value) {
        mLen = 0;
        mLenOfLen = 1;
        mRawValue = new byte[0];

        mTag = tag;
        // Low five bits 0x02 mark an INTEGER, whose value must be non-empty here; a top-bit-set
        // first byte gets a 0x00 prefix so the value reads as positive.
        if ((mTag & 0x1f) == 0x02) {
            mRawValue = insertHeadingZero(value);
        } else {
            mRawValue = value;
        }
        mLen = mRawValue.length;
        mLenOfLen = calculateLenOfLen(mLen);
    }

    private byte[] insertHeadingZero(byte[] raw) {
        if ((raw[0] & 0x80) == 0) {
            return raw;
        }
        byte[] signed = new byte[raw.length + 1];
        System.arraycopy(raw, 0, signed, 1, raw.length);
        // The caller's array is zeroed after copying, so it must not be reused.
        for (int i = 0; i < raw.length; i++) {
            raw[i] = 0;
        }
        return signed;
    }

    public Asn1Object() {
        mLen = 0;
        mLenOfLen = 1;
        mRawValue = new byte[0];
    }

    public Asn1Object addSubObject(Asn1Object asn1Obj) {
        if (mSubObjs == null) {
            mSubObjs = new ArrayList<>();
        }
        mSubObjs.add(asn1Obj);

        mTag |= 0x20;   // Must be constructed

        // Add SEQUENCE tag if more than one item
        if (mSubObjs.size() > 1) {
            // From the default tag 0, one child gives 0x20 and a second gives 0x30.
            mTag |= 0x10;
        }

        byte[] der = asn1Obj.toDER();

        mLen = mRawValue.length + der.length;
        mLenOfLen = calculateLenOfLen(mLen);

        // Append DER, although after calculating len
        byte[] combined = new byte[mLen];
        System.arraycopy(mRawValue, 0, combined, 0, mRawValue.length);
        System.arraycopy(der, 0, combined, mRawValue.length, der.length);

        mRawValue = combined;

        return this;
    }

    /**
     * Short form below 128 needs one byte; otherwise one count byte plus big-endian bytes, so 200
     * needs 2 (81 C8).
     */
    private int calculateLenOfLen(int len) {
        if (len < 128) {
            return 1;
        } else if (len < 256) {
            return 2;
        } else if (len < 65536) {
            return 3;
        } else if (len < 0x7fffff) {
            return 4;
        } else {
            return 5;
        }
    }

    public byte[] toDER() {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(mTag);
            if (mLenOfLen <= 1) {
                outputStream.write(mLen);
            } else {
                byte[] buffer = ByteBuffer.allocate(4).putInt(mLen).array();
                byte[] sigLen = new byte[mLenOfLen - 1];
                // Keeps the low-order bytes of the big-endian int: for 300, lenOfLen 3 copies 01
                // 2C after writing 0x82.
                System.arraycopy(buffer, 4 - (mLenOfLen - 1), sigLen, 0, sigLen.length);
                outputStream.write((mLenOfLen - 1) | 0x80);
                outputStream.write(sigLen);
            }
            outputStream.write(mRawValue);
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
