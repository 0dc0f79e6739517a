package com.galtenex.fido.uaf.asm.info;

import com.galtenex.fido.uaf.core.msg.DisplayPNGCharacteristicsDescriptor;

/**
 * GetInfoOperationに対するレスポンスを表すクラスです。
 *
 */
public class RespGetInfo {
        public short	status_code;
        public byte		api_version;
        /**
         * The array has one slot but its element stays null until assigned, and ASMGetInfo reads
         * element 0.
         */
        public AUTHENTICATOR_INFO[] authenticator_infos = new AUTHENTICATOR_INFO[1];

    	public static class AUTHENTICATOR_INFO {
    		public byte	authenticator_index;
    		/**
    		 * Metadata is created up front so its fields can be set directly after construction.
    		 */
    		public AUTHENTICATOR_METADATA authenticator_metadata =  new AUTHENTICATOR_METADATA();
    		public byte[] aaid;					// Type AAID (example: byte[] = {(byte)0x46, (byte)0x49, (byte)0x48, (byte)0x4d, (byte)0x00, (byte)0x01})
    		public byte[] assertion_scheme;		// example: byte[] = {(byte)'U', (byte)'A', (byte)'F', (byte)'V', (byte)'1', (byte)'T', (byte)'L', (byte)'V'}
    		public short[] attestation_type;	// Numeric value(s) of ATTESTATION types
    		public byte[][] supported_extension_id;
    		public byte[] tc_display_content_type;
    		public DisplayPNGCharacteristicsDescriptor[] tc_display_png_characteristics;

    	}

    	/**
    	 * The short fields are bit or code values copied unchanged into AuthenticatorInfo. Bit
    	 * 0x02 of authenticatorType is read as roaming.
    	 */
    	public static class AUTHENTICATOR_METADATA {
    		public short authenticatorType;
    		public short transactionConfirmationDisplay;	// ex: 03 00 (screen+keyboard)
    		public short authenticationAlg; 				// ex: 00 01(Kerberos)
    		public short keyProtection; 					// ex: 00 00(SOFTWARE)
    		public short matcherProtection; 				// ex: 00 01(SOFTWARE)
    		public int userVerification; 					// ex: 01
    		public byte	maxKeyHandles; 						// ex: 05
    	}
}
