package com.galtenex.vccard.algorithm;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMProtocol {

    private static String TAG = "FMProtocol";

    public static class FMRespMsg implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        //
        // Members
        //
        private int fmStatus = 0x54;
        private int rv;
        private FMParam[] params = new FMParam[0];
        
        
        //
        // Constructors
        //

        public FMRespMsg(int fmStatus, byte[] input, int pRecvLen) throws Exception {
            this.fmStatus = fmStatus;
            List<FMParam> paramlist = new ArrayList<FMParam>();
            
            if (pRecvLen > 0) {

                // get return value (2 bytes)
                rv = FMProtocol.readBE2(input, 1);

                System.out.println(TAG + "   " + "hsmIndex=?hsmIndex" + " rv=0x" + Integer.toHexString(rv) + "(" + rv + ") pRecvLen: " + pRecvLen);


                //
                // Parse the VALUE_n and LEN_n values
                //
                int invalidParamCount = 0;
                for (int i = 3 ; i < pRecvLen;) {

                    // Get param id
                    //
                    int id = FMProtocol.readBE2(input, i);

                    if (id < 0)
                        break;
                    
                    i += 2;

                    // Get param length
                    //
                    int len = FMProtocol.readBE2(input, i);

                    if (len < 0)
                        break;
                    
                    i += 2;

                    System.out.println(TAG + "    parm id=0x" + Integer.toHexString(id) + " len=" + len);

                    // Count params where both id and len are <= 0
                    //
                    if (id <= 0 && len <= 0) {
                        invalidParamCount++;
                    }

                    // If more than 5 such invalid parms, 
                    // we assume something is gone wrong with this response
                    // so throw an exception
                    //
                    int MAX_PARMS = 5;
                    if (invalidParamCount > MAX_PARMS) {
                        throw new Exception("Number of corrupted/invalid params exceeded: " + invalidParamCount);
                    }

                    // Extract VALUE_i data of len bytes
                    //
                    byte[] val = new byte[len];

                    int newI = i + len;
                    if (newI > pRecvLen) {
                        String msg = "response buffer truncated: i=" +
                            i + " + len=" + len + " > responseLen=" + pRecvLen;
                        System.out.println(TAG + "  " + msg);
                        throw new Exception(msg); 
                    }

                    System.arraycopy(input, i, val, 0, len);

                    i = newI;
                    
                    paramlist.add( new FMParam(id,val) );
                }
                
                params = paramlist.toArray( new FMParam[paramlist.size()] );
            }
        }

        //
        // Accessors
        //
        public FMParam paramAt(int i) {
            return params[i];
        }

        public int paramCount() {
            return params.length;
        }

        public int getFmStatus() {
            return fmStatus;
        }

        public int getReturnValue() {
            return rv;
        }

        public FMParam[] getParams() {
            return params;
        }
        
    }    // FMRespMsg

    public static class FMParam implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        public int id;
        public byte[] data;
        
        
        
        public FMParam(int id, byte[] data) {
            this.id = id;
            this.data = data;
        }
        
        public FMParam(int id, String data) {
            this(id, data.getBytes());
        }
        
        public FMParam(int id, int data) {
            this.id = id;
            this.data = new byte[2];
            writeBE(this.data, data, this.data.length);
        }
    }
    
    //
    // Writes a value into a Big Endian, multi-byte integer (e.g. short, int, long).
    //
    // Start at the least significant position which is input[n],
    // then successively decrement down to 0 to put the more significant bits in
    // low array indexes.
    //
    // Note ( value >> (i*8) ) puts the significant least 8 bits only into input[n-i]
    //
    // The value passed should not be bigger than the value that can be stored in the
    // length of the buffer.
    // Hence use as small a data byte array as possible (for short use 2 bytes).
    // This function will truncate any additional most significant bits.
    //
    public static void writeBE(byte[] input, long value, int length) {
        int n = (length - 1);
        if (length > input.length)
            n = (input.length - 1);
        for (int i = 0 ; i <= n ; i++)
            input[n-i] = (byte) (value >> (i*8));
    }

    public static void writeBE(byte[] input, int value, int length) {
        writeBE(input, (long) value, length);
    }

    //
    // Writes the bottom two bytes of an int to a OutputStream in Big Endian format.
    //
    public static void writeBE2(OutputStream wrb, int value) throws IOException {
        writeBE(wrb, value, (short) 2);
    }

    //
    // writeBE short
    //
    public static void writeBE(OutputStream wrb, int value, short length) throws IOException {
        byte[] data = new byte[length];
        writeBE(data, value, length);
        wrb.write(data);
    }

    //
    // Read a int from a Big Endian multi-byte integer value.
    // The int data type is 4 bytes in Java.
    // (Java does not have unsigned integer values)
    //
    // Note (data[i] & 0xff) will mask the sign bit, thus making it always an unsigned value.
    //
    // Negatives and truncated reads are handled gracefully.
    //
    // @param data      data to read from
    // @param offset    offset in data to start reading from
    // @param length    number of bytes to read
    // @return          int value read from data
    //
    public static int readBE(byte[] data, int offset, int length) {
        int value = (int)readBELong(data, offset, length);
        return value;
    }

    public static int readBE(byte[] data, int offset, short length) {
        return readBE(data, offset, (int)length);
    }

    public static int readBE2(byte[] data, int offset) {
        return readBE(data, offset, (short)2);
    }

    //
    // Read a long from a Big Endian multi-byte integer value.
    // The long data type is 8 bytes in Java.
    // (Java does not have unsigned integer values)
    //
    // Negatives and truncated reads are handled gracefully.
    //
    // @param data      data to read from
    // @param offset    offset in data to start reading from
    // @param length    number of bytes to read
    // @return          long value read from data
    //
    public static long readBELong(byte[] data, int offset, int length) {
        long value = 0;
        int end = (offset + length - 1);
        for (int i = end ; i >= offset ; i--) {
            if (i >= data.length)
                break;
            int mask = (data[i] & 0xFF);
            value += ((long) mask) << ((end - i) * 8);
        }
        return value;
    }

    public static long readBELong(byte[] data, int offset, short length) {
        return readBELong(data, offset, (int)length);
    }
    
}
