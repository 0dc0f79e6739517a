/*
 * Maps error codes from two outside sources onto the SDK's own codes. convertFidoResultCode finds
 * the FIDO ErrorCode constant whose value, as decimal text, equals the given string. It then
 * switches that constant to 0 for no error or a code from -10501 to -10512. convertFaceResultCode
 * translates selected face SDK codes and passes the rest through unchanged.
 */
package com.galtenex.vccard.utils;

import com.galtenex.fido.uaf.rpclient.net.ErrorCode;

/**
 * 錯誤代碼工具類
 */
public class ErrorCodeUtils {
    /**
     * Convert FIDO ErrorCode to Error Code defined in SDK
     *
     * @param errorCode
     * @return
     */
    public static int convertFidoResultCode(String errorCode) {
        int returnedCode = 0;
        ErrorCode[] values = ErrorCode.values();
        ErrorCode errorCodeEnum = null;
        for (ErrorCode errorCodeDef : values) {
            // The value is cast to int and turned into decimal text, so only an exact match is
            // found. Text with spaces, a plus sign or leading zeros matches nothing, and a null
            // errorCode throws NullPointerException.
            if (errorCode.equals((int) errorCodeDef.getValue() + "")) {
                errorCodeEnum = errorCodeDef;
                break;
            }
        }
        if (errorCodeEnum == null) {
            // A string with no matching constant gets -10512, the same code the default branch
            // gives an unmapped constant.
            return -10512;
        }
        // Example: if the input equals USER_CANCELLED's value, the loop picks that constant and
        // the result is -10502.
        switch (errorCodeEnum) {
            case NO_ERROR:
                returnedCode = 0;
                break;
            case INSECURE_TRANSPORT:
                returnedCode = -10501;
                break;
            case USER_CANCELLED:
                returnedCode = -10502;
                break;
            case UNSUPPORTED_VERSION:
                returnedCode = -10503;
                break;
            case NO_SUITABLE_AUTHENTICATOR:
                returnedCode = -10504;
                break;
            case PROTOCOL_ERROR:
                returnedCode = -10505;
                break;
            case UNTRUSTED_FACET_ID:
                returnedCode = -10506;
                break;
            case AUTHENTICATOR_ACCESS_DENIED:
                returnedCode = -10507;
                break;
            case INVALID_TRANSACTION_CONTENT:
                returnedCode = -10508;
                break;
            case INSUFFICIENT_AUTHENTICATOR_RESOURCES:
                returnedCode = -10509;
                break;
            case USER_LOCKOUT:
                returnedCode = -10510;
                break;
            case USER_NOT_ENROLLED:
                returnedCode = -10511;
                break;

            default:
                returnedCode = -10512;
        }
        return returnedCode;
    }

    /**
     * 人臉SDK錯誤碼轉換
     *
     * @return yessafe code
     */
    public static int convertFaceResultCode(int faceCode) {
        int modifiedCode = 0;
        // Several face codes share one result: -10317, -10316, -10314 and -10312 all become
        // -10303, while 0 stays 0.
        switch (faceCode) {
            case 0:
                modifiedCode = 0;
                break;
            case -10320:
                modifiedCode = -10403;
                break;
            case -10319:
                modifiedCode = -10311;
                break;
            case -10318:
                modifiedCode = -10301;
                break;
            case -10317:
            case -10316:
            case -10314:
                modifiedCode = -10303;
                break;
            case -10315:
                modifiedCode = -10001;
                break;
            case -10313:
                modifiedCode = -10600;
                break;
            case -10312:
                modifiedCode = -10303;
                break;
            case -10311:
                modifiedCode = -10308;
                break;
            case -10310:
                modifiedCode = -10604;
                break;
            // Any code not listed is passed on as the face SDK gave it.
            default:
                modifiedCode = faceCode;
        }
        return modifiedCode;
    }
}
