/*
 * Runs one FIDO UAF client request on Android: registration, authentication, deregistration,
 * discovery, policy check or a completion-status acknowledgement, starting from a JSON string and
 * an intent-type name. init() prepares the Android keystore, wraps the request as a UAF message in
 * reqMessage, checks device preconditions and dispatches by intent type. For a UAF operation an
 * ASM GetInfo call posts CHECKPOLICY to mHandler, and checkPolicy then parses the message on a
 * worker thread and hands it to an inner request class. That class builds an ASM request, keeps it
 * in a field and calls opAction, which shows a fingerprint dialog. The dialog's onPurchased
 * callback either stores the encrypted private key or has processOp replay the saved ASM request
 * and turn the response into a UAF response. Most outcomes leave through returnErrorResponse as a
 * FidoResultBean.
 */
package com.galtenex.fido.uaf.rpclient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtenex.fido.uaf.asm.ASMRequest;
import com.galtenex.fido.uaf.asm.ASMResponse;
import com.galtenex.fido.uaf.asm.AsmContext;
import com.galtenex.fido.uaf.asm.GTAsmOperation;
import com.galtenex.fido.uaf.asm.bo.AppRegistration;
import com.galtenex.fido.uaf.asm.bo.AuthenticateIn;
import com.galtenex.fido.uaf.asm.bo.AuthenticateOut;
import com.galtenex.fido.uaf.asm.bo.AuthenticatorInfo;
import com.galtenex.fido.uaf.asm.bo.DeregisterIn;
import com.galtenex.fido.uaf.asm.bo.GetInfoOut;
import com.galtenex.fido.uaf.asm.bo.GetRegistrationsOut;
import com.galtenex.fido.uaf.asm.bo.RegisterIn;
import com.galtenex.fido.uaf.asm.bo.RegisterOut;
import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.core.DiscoveryData;
import com.galtenex.fido.uaf.core.RequestType;
import com.galtenex.fido.uaf.core.msg.AuthenticationRequest;
import com.galtenex.fido.uaf.core.msg.AuthenticationResponse;
import com.galtenex.fido.uaf.core.msg.AuthenticatorRegistrationAssertion;
import com.galtenex.fido.uaf.core.msg.AuthenticatorSignAssertion;
import com.galtenex.fido.uaf.core.msg.ChannelBinding;
import com.galtenex.fido.uaf.core.msg.DeregisterAuthenticator;
import com.galtenex.fido.uaf.core.msg.DeregistrationRequest;
import com.galtenex.fido.uaf.core.msg.FinalChallengeParams;
import com.galtenex.fido.uaf.core.msg.Operation;
import com.galtenex.fido.uaf.core.msg.OperationHeader;
import com.galtenex.fido.uaf.core.msg.Policy;
import com.galtenex.fido.uaf.core.msg.RegistrationRequest;
import com.galtenex.fido.uaf.core.msg.RegistrationResponse;
import com.galtenex.fido.uaf.core.msg.Transaction;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.core.msg.client.AvailAuthnr;
import com.galtenex.fido.uaf.core.msg.client.DiscoveredInfo;
import com.galtenex.fido.uaf.core.msg.client.PolicyChecker;
import com.galtenex.fido.uaf.core.msg.client.UAFMessage;
import com.galtenex.fido.uaf.core.msg.enums.UAFIntentType;
import com.galtenex.fido.uaf.core.op.Auth;
import com.galtenex.fido.uaf.core.op.BuildReg;
import com.galtenex.fido.uaf.core.tlv.TLVStructure;
import com.galtenex.fido.uaf.core.util.Base64Util;
import com.galtenex.fido.uaf.core.util.ConformityChecker;
import com.galtenex.fido.uaf.core.util.FacetIDChecker;
import com.galtenex.fido.uaf.core.util.FidoUtil;
import com.galtenex.fido.uaf.core.util.RandomUtils;
import com.galtenex.fido.uaf.rpclient.AppContext;
import com.galtenex.fido.uaf.rpclient.Bean.FidoResultBean;
import com.galtenex.fido.uaf.rpclient.NewFingerprintAuthDialog;
import com.galtenex.fido.uaf.rpclient.RegisteredInfo;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.safetrust.crypto.KeyCodec;
import com.galtenex.fido.uaf.safetrust.crypto.NamedCurve;
import com.galtenex.fido.uaf.utils.AexecuteAsRoot;
import com.galtenex.fido.uaf.utils.EncodingUtil;
import com.galtenex.fido.uaf.utils.StringUtils;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.R;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FidoSDKTransform {

	/**
	 * Several paths cast this to Activity (dialogs, runOnUiThread, fragment manager), so those
	 * paths need an Activity context.
	 */
	Context mContext;
	/**
	 * Passed as the component by onASMResult when it reports a deregistration result.
	 */
	ComponentName cn;
	private Gson gson = new Gson();
	/**
	 * Both ciphers are created in init as AES/CBC/PKCS7Padding but not initialised; initCipher
	 * later binds them to the keystore key under DEFAULT_KEY_NAME.
	 */
	Cipher defaultEnCipher;
	Cipher defaultDeCipher;
	/**
	 * Wraps defaultEnCipher for the first-use fingerprint prompt; finishWithResult takes it from
	 * opObj to encrypt the private key.
	 */
	FingerprintManager.CryptoObject encryptoObject;
	FingerprintManager.CryptoObject decryptoObject;
	/**
	 * Static, so it outlives one instance; set by encrypt when the keystore key is created, or by
	 * opAction when still null, and handed to OpObject for signing work.
	 */
	public static KeyPair keyPair;
	/**
	 * Holds the IV the encrypt cipher picked, copied into preference "IV" by initCipher.
	 */
	byte[] bytes;
	private SharedPreferences mSharedPreferences;

	private LocalSharedPreference mLocalSharedPreference;

	private ArrayList<DiscoveredInfo> mAuthnrs;

	/**
	 * These three hold serialized ASM requests built before the fingerprint prompt; processOp
	 * replays the registration or authentication one once the user has been verified.
	 */
	private String asmAutExtData;
	private String asmDerExData;
	private String asmReqExtData;

	/**
	 * Built by opAction (or by checkPolicy for Dereg) and read by onPurchased, so it must be
	 * assigned before the dialog calls back.
	 */
	private OpObject opObj;

    public static final String DEFAULT_KEY_NAME = "isprint_fido_key";
	/**
	 * Static AndroidKeyStore handle; init calls load(null) on it before any getKey, which the
	 * provider needs.
	 */
	public static KeyStore mKeyStore;
	private KeyGenerator mKeyGenerator;
	private KeyguardManager keyguardManager;
	private BuildReg regOp = new BuildReg();
	private Auth authOp = new Auth();
	String errorCode;
    String facetID;

    private static final String DIALOG_FRAGMENT_TAG = "myFragment";

	/**
	 * These two carry the authentication request and its final challenge from the parse phase to
	 * processOp, whose freshly built ASMParseAuthenticationRequest reads them in its no-arg
	 * constructor.
	 */
	private AuthenticationRequest mAuthRequest;
	private FinalChallengeParams mFinalChallenge;


	/**
	 * What values mHandler handles: CHECKPOLICY makes it start checkPolicy on a new thread and
	 * RESULT makes it report a body; passed to queryASM_GetInfo, only CHECKPOLICY posts a message.
	 */
	private static final int CHECKPOLICY = 1;
	private static final int RESULT = 2;
	private static final int SHOW_DAILOG = 3;

	/**
	 * deregRequest accepts only a header whose upv equals this 1.0 version.
	 */
	private final Version mVersion = new Version(1, 0);

    /**
     * Static and assigned only in init, so init must run before any method that logs.
     */
    private static LogFactory logFactory;
    String TAG = FidoSDKTransform.class.getSimpleName();

	public static final String KEY_NAME = "my_key";

	private Logger logger = Logger.getLogger(FidoSDKTransform.class.getName());

	/**
	 * The wrapped UAF message built in init; checkRequire, checkPolicy and processOp all read it,
	 * and it stays null for DISCOVER and completion-status requests.
	 */
	String reqMessage;
	/**
	 * Set only by the four-argument constructor; processOp passes it to the deregistration parser.
	 */
	String mChannelBindings;
	/**
	 * Parsed from the operation string in init; setUAFIntentType and returnErrorResponse use it to
	 * pick the result type name.
	 */
	UAFIntentType uafIntentType;
	String operation;
	String mReqValue;
	/**
	 * Keeps the last non-null authenticator list from GetInfo; returnErrorResponse puts it into
	 * DISCOVER results.
	 */
	AuthenticatorInfo[] authenticatorInfos;
	/**
	 * Written by checkRequire so init can stop after a failed precondition, because checkRequire
	 * reports its own error.
	 */
	private boolean requireFailed;

	/**
	 * Each failed check reports one error and sets requireFailed; checks run in order: non-empty
	 * message, the 30-second lockout after a failed fingerprint (skipped for Dereg), secure lock
	 * screen, enrolled fingerprints, fingerprint hardware, and a root check. Every device check
	 * fails with USER_NOT_ENROLLED, including the root check.
	 */
	private void checkRequire(String reqMessage) {

	    // AppContext needs the context before its preference reads work.
	    AppContext.setContext(mContext);
	    requireFailed = false;
	    String failTime =  AppContext.getPreferenceString( "FAIL_TIME");
		if(reqMessage==null||"".equals(reqMessage)){
			returnErrorResponse(reqMessage, ErrorCode.PROTOCOL_ERROR);
			requireFailed = true;
			return;
		} else if (!reqMessage.contains("Dereg")) {
			if (failTime != null && !"".equals(failTime)) {
				// FAIL_TIME is written by proceed() as the epoch milliseconds of the failure; a
				// non-numeric value would make parseLong throw NumberFormatException.
				long failtime = Long.parseLong(failTime);
				long thirtyTime = 1000 * 30;
				long currentTimeMill = System.currentTimeMillis();
				// Example: a failure stored at T and a call at T+20000 ms gives USER_LOCKOUT; a
				// call at T+31000 ms clears the stamp and goes on, because the gap must exceed
				// 30000 ms.
				if (currentTimeMill - failtime > thirtyTime) {
					// Storing an empty string makes later calls skip this branch until the next
					// failure.
					AppContext.savePreference("FAIL_TIME", "");
				} else {
					returnErrorResponse(null, ErrorCode.USER_LOCKOUT);
					requireFailed = true;
					return;
				}
			}
		}
		// Without a PIN, pattern or password the keystore key that needs user authentication
		// cannot work, so the request is rejected.
		if (keyguardManager.isDeviceSecure()) {
			FingerprintManager fingerprintManager = (FingerprintManager) mContext
					.getSystemService(Context.FINGERPRINT_SERVICE);
			if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
				returnErrorResponse(null, ErrorCode.USER_NOT_ENROLLED);
				requireFailed = true;
				return;
			}
			boolean finger =checkFingerprintMode();
			if (!finger) {
				returnErrorResponse(null, ErrorCode.USER_NOT_ENROLLED);
				requireFailed = true;
				return;
			}
			if(AexecuteAsRoot.isRootSystem()){
				returnErrorResponse(null, ErrorCode.USER_NOT_ENROLLED);
				requireFailed = true;
				return;
			}
		} else {
			returnErrorResponse(null, ErrorCode.USER_NOT_ENROLLED);
			requireFailed = true;
		}
	}

	/**
	 * Returns true only on API 23 or later with fingerprint hardware present; the reflective
	 * lookup turns a missing class into a false result instead of a crash.
	 */
	private boolean checkFingerprintMode() {
		boolean flag = false;
		try {
			// 通过反射查找指纹管理类
			Class<?> claz = Class.forName("android.hardware.fingerprint.FingerprintManager");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
				if (manager != null && manager.isHardwareDetected()) {
						flag=true;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Completion-status requests go to Check_OPERATION_COMPLETION_STATUS. Any other request is
	 * refused while the static status is OPERATION_PENDING, which a successful registration
	 * response sets until a completion status clears it. The refusal carries PROTOCOL_ERROR as
	 * error code but NO_ERROR as result state. Only UAF_OPERATION goes on to query the ASM.
	 */
	private void checkUAFType(UAFIntentType uafIntentType, int checkValue) throws Exception {
		if (UAFIntentType.UAF_OPERATION_COMPLETION_STATUS == uafIntentType) {
			new Check_OPERATION_COMPLETION_STATUS().runCheckStatus(checkValue);
		} else {
			// A static value shared by every instance, so one pending registration blocks later
			// requests in the same process.
			String status = LocalSharedPreference.OPERATION_COMPLETION_STATUS;
			if ("OPERATION_PENDING".equals(status)) {
				String errorCodeStr = "";
				// Uses the field rather than the parameter to name the result; init passes the
				// field, so the two match.
				if (UAFIntentType.DISCOVER == this.uafIntentType) {
					errorCodeStr = UAFIntentType.DISCOVER_RESULT.name();
				} else if (UAFIntentType.CHECK_POLICY == this.uafIntentType) {
					errorCodeStr = UAFIntentType.CHECK_POLICY_RESULT.name();
				} else {
					errorCodeStr = UAFIntentType.UAF_OPERATION_RESULT.name();
				}
				logFactory.d(TAG, " ErrorCode=NO_ERROR");
				FidoResultBean resultBean = new FidoResultBean();
				resultBean.setUAFIntentType(errorCodeStr);
				resultBean.setComponentName(mCallerComponent.flattenToString());
				resultBean.setErrorCode(ErrorCode.PROTOCOL_ERROR.getValue());
				resultBean.setMessage("");
				resultBean.setResultState(ErrorCode.NO_ERROR.getValue());
				Handl_UAFMessage.doFunctionResult(0, resultBean);
				return;

			}

			if (UAFIntentType.DISCOVER == uafIntentType) {
				Log.i(TAG, "do DISCOVER");

			} else if (UAFIntentType.CHECK_POLICY == uafIntentType) {
				Log.i(TAG, "do CHECK_POLICY");

			} else if (UAFIntentType.UAF_OPERATION == uafIntentType) {
				// CHECKPOLICY makes queryASM_GetInfo post to mHandler, which then runs
				// checkPolicy.
				queryASM_GetInfo(CHECKPOLICY);
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * FidoSDKTransform has to be created on a thread with a Looper.
	 */
	Handler mHandler = new Handler() {

		// Reports through Handl_UAFMessage without a component name, wrapping data as a
		// uafProtocolMessage array. A null or empty body, as sent on RESULT by
		// asmParseDeregistrationResponse, first clears stored user info. An error code of value 0
		// sets result state -1; any other code sets NO_ERROR's value.
		private void returnErrorRespons(String data, ErrorCode errorCode) {
			if(null==data||"".equals(data)){
		  		LocalSharedPreference.removeUserInfo();
			}
			FidoResultBean resultBean = new FidoResultBean();
			resultBean.setUAFIntentType(UAFIntentType.UAF_OPERATION_RESULT.name());
			resultBean.setMessage(setMessage(data, 2));
			resultBean.setErrorCode(errorCode.getValue());
			if (errorCode.getValue() == 0) {
				logFactory.e(TAG, " ErrorCode=-1");
				resultBean.setResultState((short) -1);
				Handl_UAFMessage.doFunctionResult(0, resultBean);

			} else {
				logFactory.d(TAG, " ErrorCode=NO_ERROR");
				resultBean.setResultState(ErrorCode.NO_ERROR.getValue());
				Handl_UAFMessage.doFunctionResult(0, resultBean);
			}
        }

		// CHECKPOLICY starts checkPolicy on a new thread so its ASM calls run off the handler's
		// thread; RESULT reports the body in msg.obj under NO_ERROR.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECKPOLICY:
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkPolicy();
					}
				}).start();
				break;
			case RESULT:
				String body = (String) msg.obj;
				ErrorCode errorCode = ErrorCode.NO_ERROR;
				returnErrorRespons(body, errorCode);
				break;
			}
        }
	};

	/**
	 * Parses reqMessage and routes it by header op: Reg to ASMParseRegistrationRequest with an
	 * empty channel binding, Auth to ASMParseAuthenticationRequest with none, and Dereg to an
	 * access-token check only, with no ASM call. DISCOVER returns NO_ERROR at once. Parse failures
	 * and unknown ops give PROTOCOL_ERROR.
	 */
	private void checkPolicy() {
		logFactory.d(TAG, "");
    	try {
			if (UAFIntentType.DISCOVER == uafIntentType) {
				returnErrorResponse("", ErrorCode.NO_ERROR);
			} else {
				String body = reqMessage;
				if (body == null || body.isEmpty()) {
					returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);
					return;
				}
				UAFMessage uafMessage = new UAFMessage().parse(body);
				if (uafMessage == null || uafMessage.getUAFObject() == null) {
					returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);
					return;
				}

				OperationHeader checkHeader = uafMessage.getHeader();
				logFactory.d(TAG, " checkHeader=" + checkHeader);
				if (checkHeader == null) {
					if (DEBUG.DEBUG) {
						Log.e(TAG, "bad uafMessage: " + uafMessage.toString());
					}
					returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);
					return;
				}

				// The request is parsed here only to validate it; the handler classes parse the
				// UAF object again themselves.
				if (checkHeader.op == Operation.Reg) {
					RegistrationRequest regReq = new RegistrationRequest().parse(uafMessage.getUAFObject());
					if (null == regReq) {
						if(DEBUG.DEBUG) {
							Log.e(TAG, "bad RegistrationRequest: " + uafMessage.getUAFObject().toString());
						}
						returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);

						return;
					}
					new ASMParseRegistrationRequest(uafMessage, "").regRequest();

				} else if (checkHeader.op == Operation.Auth) {
					AuthenticationRequest authReq = new AuthenticationRequest().parse(uafMessage
							.getUAFObject());
					if (authReq == null) { // bad AuthenticationRequest
						if (DEBUG.DEBUG) {
							Log.e(TAG, "bad AuthenticationRequest: " + uafMessage.getUAFObject().toString());
						}
						returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);
						return;
					}

					new ASMParseAuthenticationRequest(uafMessage, null).authRequest();

				} else if (checkHeader.op == Operation.Dereg) {
					DeregistrationRequest deregReq = new DeregistrationRequest().parse(uafMessage.getUAFObject());

					// Dereg builds opObj here because NamedCurve.checkHKAccessToken needs the
					// context and local preferences; on failure stored user info is wiped before
					// UNKNOWN is reported.
					opObj = new OpObject();
					opObj.context = mContext;
					opObj.setmLocalSharedPreference(mLocalSharedPreference);

					if (deregReq == null) { // bad DeregistrationRequest
						if (DEBUG.DEBUG) {
							Log.e(TAG, "bad DeregistrationRequest: " + uafMessage.getUAFObject().toString());
						}
						returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);
					} else {
						if(NamedCurve.checkHKAccessToken(opObj)){
							returnErrorResponse(body, ErrorCode.NO_ERROR);
						}else{
							LocalSharedPreference.removeUserInfo();
							returnErrorResponse("", ErrorCode.UNKNOWN);
						}
					}
				} else {
					Log.e(TAG, "bad Operation type for checkPolicy");
					returnErrorResponse(body, ErrorCode.PROTOCOL_ERROR);

					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception=" + e.getMessage());
			if (e.toString().contains("org.json.JSONObject cannot be converted to JSONArray")) {
				returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);
			}
			// A keystore key is permanently invalidated, for example after the fingerprints on the
			// device change, so stored and temporary user info are wiped and
			// AUTHENTICATOR_ACCESS_DENIED is reported.
			if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
				LocalSharedPreference.removeUserInfo();
				LocalSharedPreference.removeTempUserInfo();
				returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
			} else {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
			}
		}
    }


	/**
	 * protocol is the raw JSON request, intentType must be a UAFIntentType constant name, and
	 * channelBindings is optional JSON; nothing runs until init().
	 */
	public FidoSDKTransform(String protocol, Context context, String intentType, String channelBindings) {
	    this.mContext = context;
		this.mChannelBindings = channelBindings;
		this.operation = intentType;
		this.mReqValue = protocol;
	}

	public FidoSDKTransform(String protocol, Context context, String intentType) {
        this.mContext = context;
        this.operation = intentType;
        this.mReqValue = protocol;
    }

    private int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;

	/**
	 * Sets up logging, preferences, keystore and keyguard, builds reqMessage, checks
	 * preconditions, creates the default keystore key if missing, resolves the caller component
	 * and dispatches through checkUAFType. Keystore setup failures throw RuntimeException instead
	 * of being reported.
	 */
	public void init(){
		logFactory = LogUtils.getInstall(mContext);

		LocalSharedPreference.useBuiltInUAFClient(mContext);
		mLocalSharedPreference = new LocalSharedPreference(mContext);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int checkValue = -1;

		FidoResultBean resultBean = new FidoResultBean();
        String errorCodeStr = "";
		// AsmContext is process-wide, so only the first instance sets it.
		if (AsmContext.getContext() == null) {
			AsmContext.setContext(mContext);
		}

		try {
			mKeyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (KeyStoreException e) {
			throw new RuntimeException("Failed to get an instance of KeyStore", e);
		}
		try {
			mKeyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
		}
		keyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);

		// valueOf throws IllegalArgumentException for a name that is not a UAFIntentType constant,
		// and it is not caught here.
		uafIntentType = UAFIntentType.valueOf(operation);
		logFactory.d(TAG, "uafIntentType=" + uafIntentType);
        // Only these two types carry a UAF message; DISCOVER and completion-status requests leave
        // reqMessage null.
        if (uafIntentType == UAFIntentType.UAF_OPERATION || uafIntentType== UAFIntentType.CHECK_POLICY) {
            try {
				String uafProtocol = null;
				// Stored registration info is added as the second UAFMessage argument only for
				// Dereg requests; other ops pass null.
				JSONObject authenticatorObj = new JSONObject();
                RegisteredInfo regInfo = LocalSharedPreference.getFidoRegisteredInfo(mContext);
                if (regInfo != null) {
					authenticatorObj.put("RegisteredInfo", regInfo.toString());
				}

				JSONObject request_obj = new JSONObject(mReqValue);
                JSONObject  obj;
                JSONArray dataArray = new JSONArray();
				// Two request shapes are accepted: {"uafdata": "<JSON text>"}, whose value is a
				// string parsed again, or the UAF request object itself with a header. Either way
				// the object becomes a one-element array, e.g. {"header":{"op":"Auth"},...}
				// becomes [{"header":{"op":"Auth"},...}].
				if (request_obj.has("uafdata")) {
					obj = new JSONObject(request_obj.getString("uafdata"));
					dataArray.put(obj);
					JSONObject header = new JSONObject(obj.getString("header"));
					// The registered info was copied into authenticatorObj above, so clearing it
					// here still lets the Dereg message carry it.
					if ("Dereg".equals(header.getString("op"))){
						LocalSharedPreference.clearFidoRegisteredInfo(mContext);
						uafProtocol = new UAFMessage(dataArray.toString(), authenticatorObj.toString()).toString();
					}else {
						uafProtocol = new UAFMessage(dataArray.toString(), null).toString();
					}
				}else{
					JSONObject header = new JSONObject(request_obj.getString("header"));
					dataArray.put(request_obj);
					if ("Dereg".equals(header.getString("op"))){
						LocalSharedPreference.clearFidoRegisteredInfo(mContext);
						uafProtocol = new UAFMessage(dataArray.toString(), authenticatorObj.toString()).toString();
					}else{
						uafProtocol = new UAFMessage(dataArray.toString(), null).toString();
					}
				}
				reqMessage = uafProtocol;
            } catch (JSONException e) {
				e.printStackTrace();
				logFactory.e(TAG, "Exception=" + e.getMessage());
				returnErrorResponse("", ErrorCode.PROTOCOL_ERROR);
				return;
			}
			if (null==reqMessage || "".equals(reqMessage) ){
				returnErrorResponse(reqMessage, ErrorCode.PROTOCOL_ERROR);
				return;
			}
			if (reqMessage.contains("Reg")){
			}
			// Must run after reqMessage is set, because it checks the text for "Dereg" before the
			// lockout test.
			checkRequire(reqMessage);
			if (requireFailed) {
				return;
			}

			try {
				// Without a stored key the first run calls encrypt, which creates the keystore AES
				// key and the encrypted key pair in preferences.
				mKeyStore.load(null);
				SecretKey key = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME, null);
				if (key == null) {
					encrypt(DEFAULT_KEY_NAME);
				}
				defaultEnCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				defaultDeCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			} catch (Exception e) {
				throw new RuntimeException("Failed to create KeyPair", e);
			}

			checkValue = -1;
        } else if (uafIntentType == UAFIntentType.UAF_OPERATION_COMPLETION_STATUS) {
            // For a completion status the protocol string is an integer; 1 commits the temporary
            // registration, and a non-numeric value throws NumberFormatException.
            checkValue = Integer.parseInt(mReqValue);
        }
        logFactory.d(TAG, "CallerComponent");

        try {
            // getCallingActivity is null unless the Activity was started for a result, and the
            // cast fails for a non-Activity context; both cases fall back to the context's own
            // component below.
            mCallerComponent = ((Activity) mContext).getCallingActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller component becomes the package whose signing certificate yields the facet ID
        // and the name sent back in results.
        if (mCallerComponent == null) {
            mCallerComponent = new ComponentName(mContext.getPackageName(), mContext.getClass().getName());
        }

        logFactory.d(TAG, "checkUAFType");
        // An exception from dispatch is reported with PROTOCOL_ERROR as error code and NO_ERROR as
        // result state, like the pending-operation refusal in checkUAFType.
        try {
            checkUAFType(uafIntentType, checkValue);
        } catch (Exception e) {
            e.printStackTrace();
            Bundle resultData = new Bundle();
            if (UAFIntentType.DISCOVER == uafIntentType) {
                errorCodeStr = UAFIntentType.DISCOVER_RESULT.name();
            } else if (UAFIntentType.CHECK_POLICY == uafIntentType) {
                errorCodeStr = UAFIntentType.CHECK_POLICY_RESULT.name();
            } else {
                errorCodeStr = UAFIntentType.UAF_OPERATION_RESULT.name();
            }
            logFactory.d(TAG, "ErrorCode=NO_ERROR");
            resultBean.setUAFIntentType(errorCodeStr);
            resultBean.setComponentName(mCallerComponent.flattenToString());
            resultBean.setErrorCode(ErrorCode.PROTOCOL_ERROR.getValue());
            resultBean.setMessage("");
            resultBean.setResultState(ErrorCode.NO_ERROR.getValue());

            Handl_UAFMessage.doFunctionResult(0, resultBean);
        }
    }

	/**
	 * Used in two phases: the two-argument constructor parses and prepares the ASM Authenticate
	 * request before the fingerprint prompt, and the no-arg constructor is used by processOp
	 * afterwards to parse the ASM response with the saved request and final challenge.
	 */
	private class ASMParseAuthenticationRequest {

		private UAFMessage _uafMessage;
		private AuthenticationRequest _authRequest;

		private ArrayList<AvailAuthnr> _availAuthnrs;

		/**
		 * Counts down through _availAuthnrs while registrations are gathered per authenticator;
		 * see callAsm_Authenticate.
		 */
		private int _pseudoLoopCount, _pseudoLoopSize;

		private ASMGetRegistrations asmGetRegistrations;
		private RegisteredInfo _regedInfo;

		private FinalChallengeParams _finalChallenge;
		private String _channelBinding;
		private String _facetId;


		/**
		 * Restores the state published by the parsing phase, so mAuthRequest and mFinalChallenge
		 * must have been set by an earlier instance.
		 */
		public ASMParseAuthenticationRequest() {
			_authRequest = mAuthRequest;
			_finalChallenge = mFinalChallenge;
		}

		/**
		 * Registration info comes first from the message itself; if that has no AAID, the locally
		 * stored registration is used. A JSONException is reported as UNKNOWN, and authRequest
		 * stops later when _authRequest is null.
		 */
		public ASMParseAuthenticationRequest(UAFMessage uafMessage,String channelBinding) {
			_uafMessage = uafMessage;
			try {
				_authRequest = new AuthenticationRequest().parse(_uafMessage.getUAFObject());
				mAuthRequest = _authRequest;
				_regedInfo = new RegisteredInfo().parse(uafMessage.uafProtocolMessage);
				boolean b = _regedInfo != null && _regedInfo.getAaid() != null && !"".equals(_regedInfo.getAaid());
				if (!b) {
					_regedInfo = LocalSharedPreference.getFidoRegisteredInfo(mContext);
				}
				_channelBinding = channelBinding;
			}catch (JSONException e){
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				e.printStackTrace();
				logFactory.e(TAG, " Exception=" + e.getMessage());
			}
        }

		/**
		 * Resolves the caller's facet ID, fills an empty appID with it, and requires the facet
		 * check and the conformance check to return 1. It then builds a single authenticator entry
		 * from the stored registration (its ASM component, index, AAID and one key ID), so this
		 * path asks the ASM only for the key that was registered.
		 */
		private void authRequest() {
			logFactory.d(TAG, "");
			if (null == _authRequest) {
				returnErrorResponse(null,ErrorCode.PROTOCOL_ERROR);
				return;
			}

			try {
				PackageManager pm = mContext.getPackageManager();
				String packageName = mCallerComponent.getPackageName();
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				// The facet ID comes from the signing certificate of the calling package, not from
				// the request.
				_facetId =Utils.getFacetID(packageInfo);
			} catch (PackageManager.NameNotFoundException e) {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				e.printStackTrace();
				logFactory.e(TAG, " Exception=" + e.getMessage());

			}
			OperationHeader header = _authRequest.header;
			FacetIDChecker facetIDChecker = new FacetIDChecker(mContext);
			if(header.appID.isEmpty()){
				header.appID = _facetId;
			}
			// Any result other than 1 is UNTRUSTED_FACET_ID here, while regRequest rejects only
			// -1.
			int valAsserID = facetIDChecker.check_bg(header, header.appID);
			if (valAsserID != 1) {
				returnErrorResponse(null,  ErrorCode.UNTRUSTED_FACET_ID);
				return;
			}

			int check_AuthReq = new ConformityChecker().check_AuthReq(_uafMessage);
			if (1 != check_AuthReq) {
				returnErrorResponse(null,  ErrorCode.PROTOCOL_ERROR);
				return;
			}

			if (null == _regedInfo) {
				returnErrorResponse(null,  ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
				return;
			}

			ComponentName asm = ComponentName.unflattenFromString(_regedInfo.getAsmComponent());
			String[] keyIds = new String[] { _regedInfo.getKeyID() };

			ArrayList<AppRegistration> appRegs = new ArrayList<AppRegistration>();
			AvailAuthnr authnr = new AvailAuthnr();
			authnr.setAsmComponent(asm);
			authnr.setAuthenticatorIndex(_regedInfo.getAuthenticatorIndex());
			authnr.setAaid(_regedInfo.getAaid());
			authnr.setKeyIds(keyIds);

			AppRegistration reg = new AppRegistration(_regedInfo.getAaid(), keyIds);
			appRegs.add(reg);
			authnr.setAppRegs(appRegs.toArray(new AppRegistration[appRegs.size()]));

			callAsm_Authenticate(new AvailAuthnr[] { authnr });

		}

		/**
		 * Seeds the registration countdown at the last available authenticator and creates its
		 * getter; callAsm_Authenticate later stores each getter's registrations and moves toward
		 * index 0.
		 */
		private void callAsm_GetRegistrations() {
			_availAuthnrs = readAvailableAuthenticators();
			if (null == _availAuthnrs || _availAuthnrs.size() == 0) {
				returnErrorResponse(null,  ErrorCode.NO_SUITABLE_AUTHENTICATOR);
				return;
			}
			_pseudoLoopCount = _availAuthnrs.size() - 1;

			int authnrIdx = _availAuthnrs.get(_pseudoLoopCount).getAuthenticatorIndex();
			ComponentName asmCompName = _availAuthnrs.get(_pseudoLoopCount).getAsmComponent();
			asmGetRegistrations = new ASMGetRegistrations(asmCompName, authnrIdx);
		}

		/**
		 * Builds the final challenge (appID, challenge, facet ID, optional channel binding) and
		 * the ASM Authenticate request for the first authenticator, saving both in outer fields
		 * for processOp. If a registration countdown is active it continues that instead;
		 * otherwise a transaction request shows the confirmation dialog first, and a plain request
		 * goes straight to opAction.
		 */
		private void callAsm_Authenticate(AvailAuthnr[] authnrs) {
			if (null == authnrs || authnrs.length == 0) {
				returnErrorResponse(null, ErrorCode.NO_SUITABLE_AUTHENTICATOR);
				return;
			}

			// Example: a request whose header appID is empty uses the caller's facet ID, so appID
			// and facetID in the final challenge are the same string.
			String strongestAppID = _authRequest.header.appID;
			if (strongestAppID == null || strongestAppID.isEmpty()) {
				try {
					PackageManager pm = mContext.getPackageManager();
					String packageName = mCallerComponent.getPackageName();
					PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
					strongestAppID = Utils.getFacetID(packageInfo);
				} catch (PackageManager.NameNotFoundException e) {
					returnErrorResponse(null, ErrorCode.UNKNOWN);
					e.printStackTrace();
					logFactory.e(TAG, " Exception=" + e.getMessage());

				}
			}
			String challenge = _authRequest.challenge;

			_finalChallenge = new FinalChallengeParams();
			_finalChallenge.appID = strongestAppID;
			_finalChallenge.challenge = challenge;
			_finalChallenge.facetID = _facetId;
			try {
                if (StringUtils.isNotEmptyContains(_channelBinding)) {
                    _finalChallenge.channelBinding = new ChannelBinding().parse(new JSONObject(_channelBinding));
                }
			} catch (Exception e) {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				e.printStackTrace();
				logFactory.e(TAG, " Exception=" + e.getMessage());
			}
			// Published before any prompt, because the response phase runs in a new instance that
			// reads it back.
			mFinalChallenge = _finalChallenge;

			Transaction[] transaction = _authRequest.transaction;

			// Only the key IDs and index of authnrs[0] are used, even when more entries are
			// passed.
			AuthenticateIn authenticateIn = new AuthenticateIn(strongestAppID, authnrs[0].getKeyIds(),
					_finalChallenge.toString(), transaction);

			ASMRequest asm = new ASMRequest<>().authenticate((byte) authnrs[0].getAuthenticatorIndex(),
					authenticateIn);
			String asmAutData = asm.toString();
			asmAutExtData = asmAutData;
			DEBUG.writeln("AsmAuthReq:", asmAutData);

			// Countdown example with three available authenticators: the count starts at 2; each
			// pass saves that entry's registrations, steps down, makes the next getter and
			// returns. Once the count falls below 0, the authentication policy is applied to all
			// three entries and one group is chosen.
			if (asmGetRegistrations != null) {
				_availAuthnrs.get(_pseudoLoopCount).setAppRegs(asmGetRegistrations.get_appRegs());
				_pseudoLoopCount--;
				if (_pseudoLoopCount >= 0) {
					asmGetRegistrations = new ASMGetRegistrations(_availAuthnrs.get(_pseudoLoopCount)
							.getAsmComponent(), _availAuthnrs.get(_pseudoLoopCount).getAuthenticatorIndex());
					return;
				}

				Policy policy = _authRequest.policy;
				PolicyChecker ap = new PolicyChecker();
				ArrayList<AvailAuthnr[]> compliantAuthnrs = ap.checkAuthPolicy(strongestAppID,
						policy, _availAuthnrs);
				if (null == compliantAuthnrs || compliantAuthnrs.size() == 0) {
					returnErrorResponse(null,  ErrorCode.NO_SUITABLE_AUTHENTICATOR);
					return;
				}
				selectAuthenticatorToAuth(compliantAuthnrs);
				return;
			}
			if (asmAutData == null) {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				return;
			}
			try {
				// This runs on checkPolicy's worker thread, so the dialog is posted to the UI
				// thread, and its OK button calls opAction in place of the call below.
				if (_authRequest.transaction != null) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showTransactionDialog(transaction);
						}
					});
				} else {
					opAction();
				}

			} catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
				// These exceptions come from opAction; an invalidated key cause wipes stored user
				// info like the other handlers.
				if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
					LocalSharedPreference.removeUserInfo();
					LocalSharedPreference.removeTempUserInfo();
					returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
				} else {
					returnErrorResponse(null, ErrorCode.UNKNOWN);
				}

				e.printStackTrace();

				logFactory.e(TAG, " Exception=" + e.getMessage());
			}

		}

		/**
		 * One compliant group is used directly. With several, the first group whose first
		 * authenticator's ASM component string equals the caller component is used; if none
		 * matches, the loop ends without calling the ASM.
		 */
		private void selectAuthenticatorToAuth(ArrayList<AvailAuthnr[]> compliantAuthnrs) {
			if (compliantAuthnrs.size() == 1) {
				callAsm_Authenticate(compliantAuthnrs.get(0));
			} else {
				final String[] items = new String[compliantAuthnrs.size()];
				final String[] aaids = new String[compliantAuthnrs.size()];
				for (int i = 0; i < items.length; ++i) {
					items[i] = compliantAuthnrs.get(i)[0].getAsmComponent().flattenToString();
					aaids[i] = compliantAuthnrs.get(i)[0].getAaid().toString();
				}
				for (int i = 0; i<items.length;i++){
					if (null!=items[i]&&!"".equals(items[i])) {
						if (items[i].equals(mCallerComponent.flattenToString())){
							callAsm_Authenticate(compliantAuthnrs.get(i));
							break;
						}
					}
				}
			}
		}

		/**
		 * A non-zero ASM status becomes the ASM's ErrorCode. Otherwise the assertion is wrapped
		 * with the original header and the same serialized final challenge that went into
		 * AuthenticateIn, which the UAF protocol expects to match what the authenticator hashed.
		 */
		public void asmParseAuthenticationResponse(String asmAutResponseStr) {
			ASMResponse asmAutResponse = new ASMResponse().parse(RequestType.Authenticate,asmAutResponseStr);

			if (asmAutResponse.statusCode != 0) {
				ErrorCode asm_error = asmAutResponse.getErrorCode();
				returnErrorResponse(null,  asm_error);
				return;
			}

			AuthenticateOut authOut = (AuthenticateOut) asmAutResponse.responseData;

			AuthenticatorSignAssertion signAsr = new AuthenticatorSignAssertion();
			signAsr.assertionScheme = authOut.assertionScheme;
			signAsr.assertion = authOut.assertion;

			AuthenticationResponse authResp = new AuthenticationResponse(_authRequest.header,
					_finalChallenge.toString(), signAsr);
			// Debug builds decode the assertion as base64url and parse it as TLV only to surface
			// format errors; the parsed result is not used.
			if (DEBUG.DEBUG) {
				String assertion = signAsr.getAssertion();
				byte[] tlvObjects = null;
				try {
					tlvObjects = FidoUtil.base64decode_url(assertion);
					TLVStructure tlvs = new TLVStructure().parse(tlvObjects, 0);

				} catch (Exception e) {
					returnErrorResponse(null,  ErrorCode.UNKNOWN);
				}
			}
			returnErrorResponse(authResp.toJSONArrayString(),  ErrorCode.NO_ERROR);
		}
	}

	/**
	 * Holds one ASM component and authenticator index; createASMGetReg sends GetRegistrations for
	 * that index and keeps the app registrations from a successful reply.
	 */
	private class ASMGetRegistrations {
		private ASMResponse asmResponse;
		private ComponentName _asmCompoent;
		private int _authnrIndex;
		private AppRegistration[] _appRegs;

		public ASMGetRegistrations(ComponentName asmCompName, int i) {
			_asmCompoent = asmCompName;
			_authnrIndex = i;
		}

		/**
		 * An empty reply sets _appRegs to null; an unparsable reply, a non-zero status or missing
		 * output return early and leave _appRegs as it was.
		 */
		private void createASMGetReg() {
			ASMRequest asm = new ASMRequest<>().getRegistrations((byte) _authnrIndex);
			String getRegData = asm.toString();

			// The GTAsmOperation constructor runs the ASM call and leaves the reply in a static
			// field, so the reply must be read right after, before any other ASM operation.
			new GTAsmOperation(getRegData, mContext);
			String asmGetRegResponseStr = GTAsmOperation.mAsmResponseStr;

			if (null == asmGetRegResponseStr || "".equals(asmGetRegResponseStr)) {
				_appRegs = null;
				return;
			}

			ASMResponse asmGetRegResp = new ASMResponse().parse(RequestType.GetRegistrations,asmGetRegResponseStr);

			asmResponse = asmGetRegResp;

			if (null == asmResponse) { 
				return;
			}

			if (asmResponse.statusCode != 0) { 
				return;
			}

			GetRegistrationsOut out = (GetRegistrationsOut) asmResponse.responseData;

			if (null == out) { 
				return;
			}

			_appRegs = out.getAppRegs();
		}

		/**
		 * Null until createASMGetReg gets a valid reply.
		 */
		public AppRegistration[] get_appRegs() {
			return _appRegs;
		}
	}

	/**
	 * Used in two phases: checkPolicy's instance validates the request and sends the ASM Register
	 * request through opAction, and processOp's new instance rebuilds the request and final
	 * challenge from the message to form the UAF registration response.
	 */
	private class ASMParseRegistrationRequest {
		String _channelBinding;
		String _facetId;
		private UAFMessage _uafMessage;
		private String _username;
		private int _authnrIndex;
        RegistrationRequest _regRequest = null;
		private FinalChallengeParams _finalChallenge;

		/**
		 * Used by processOp; leaves _channelBinding null, so the response phase adds no channel
		 * binding.
		 */
		public ASMParseRegistrationRequest(UAFMessage uafMessage) {
			_uafMessage = uafMessage;
		}

		public ASMParseRegistrationRequest(UAFMessage uafMessage, String channelBinding) {
			_channelBinding = channelBinding;
			_uafMessage = uafMessage;
		}

		/**
		 * Checks the challenge, facet ID and conformance, refreshes the authenticator list through
		 * queryASM_GetInfo, keeps authenticators that satisfy the request policy, and picks one to
		 * register. An invalidated keystore key wipes stored user info and gives
		 * AUTHENTICATOR_ACCESS_DENIED; other exceptions give UNKNOWN.
		 */
		private void regRequest() {
			try {
				_regRequest = new RegistrationRequest().parse(_uafMessage.getUAFObject());
				if (_regRequest == null || _regRequest.challenge == null) { 
					returnErrorResponse(null,  ErrorCode.PROTOCOL_ERROR);
					return;
				}
				PackageManager pm = mContext.getPackageManager();
				String packageName = mCallerComponent.getPackageName();
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				_facetId = Utils.getFacetID(packageInfo);
				Log.i(TAG, "SDK_facetId: " + _facetId);
				OperationHeader header = _regRequest.header;
				FacetIDChecker facetIDChecker = new FacetIDChecker(mContext);
				int result = facetIDChecker.check_bg(header, _facetId);
				// Only a result of -1 rejects the facet; other results that are not 1 let
				// registration continue.
				if (result != 1) {
					if (result != -1) {

					} else {
						Log.e(TAG, "RegReq facetID assertion fail: " + result);
						returnErrorResponse(null,  ErrorCode.UNTRUSTED_FACET_ID);
						return;
					}
				}

				int check_RegReq = new ConformityChecker().check_RegReq(_uafMessage);
				if (1 != check_RegReq) {
					Log.e(TAG, "RegReq conformance test fail: " + check_RegReq);
					returnErrorResponse(null,  ErrorCode.PROTOCOL_ERROR);
					return;
				}

                // RESULT tells queryASM_GetInfo to fill mAuthnrs without posting to the handler,
                // so the policy check below runs on this thread with the new list.
                queryASM_GetInfo(RESULT);

				PolicyChecker ap = new PolicyChecker();
				ArrayList<DiscoveredInfo[]> compliantAuthnrs = ap.checkPolicy(_regRequest.policy, mAuthnrs);
				if (null == compliantAuthnrs || compliantAuthnrs.size() == 0) {
					returnErrorResponse(null,  ErrorCode.NO_SUITABLE_AUTHENTICATOR);
					return;
				}

				selectAuthenticatorToReg(compliantAuthnrs);
			} catch (Exception e) {
				if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
					LocalSharedPreference.removeUserInfo();
					LocalSharedPreference.removeTempUserInfo();
					returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
				} else {
					returnErrorResponse(null, ErrorCode.UNKNOWN);
				}
				e.printStackTrace();

				logFactory.e(TAG, " Exception=" + e.getMessage());
			}
		}

		/**
		 * Same choice rule as selectAuthenticatorToAuth: a single group is used directly,
		 * otherwise the first group whose first entry's component string equals the caller
		 * component.
		 */
		private void selectAuthenticatorToReg(ArrayList<DiscoveredInfo[]> compliantAuthnrs) throws PackageManager.NameNotFoundException {
			if (compliantAuthnrs.size() == 1) {
				sendASMRequest(compliantAuthnrs.get(0));
			} else {
				String[] items = new String[compliantAuthnrs.size()];
				String[] aaids = new String[compliantAuthnrs.size()];
				for (int i = 0; i < items.length; ++i) {
					items[i] = compliantAuthnrs.get(i)[0].asmComponentName.flattenToString();
					aaids[i] = compliantAuthnrs.get(i)[0].authnr.aaid;
				}
				for (int i = 0; i < items.length; i++) {
					if (null != items[i] && !"".equals(items[i])) {
						if (items[i].equals(mCallerComponent.flattenToString())){
							sendASMRequest(compliantAuthnrs.get(i));
							break;
						}
					}
				}
			}
		}

		/**
		 * Builds the final challenge and an ASM Register request for the first authenticator in
		 * the group, using its first attestation type. The request goes into asmReqExtData for
		 * processOp, and opAction then starts the fingerprint prompt.
		 */
		private void sendASMRequest(DiscoveredInfo[] discoveredInfos) throws PackageManager.NameNotFoundException {
			String strongestAppID = _regRequest.header.appID;
			// An empty header appID falls back to the caller's facet ID, as in the authentication
			// path.
			if (strongestAppID == null || strongestAppID.isEmpty()) {
				PackageManager pm = mContext.getPackageManager();
				String packageName = mCallerComponent.getPackageName();
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				strongestAppID = Utils.getFacetID(packageInfo);
			}

			_finalChallenge = new FinalChallengeParams();
			_finalChallenge.appID = strongestAppID;
			_finalChallenge.challenge = _regRequest.challenge;

            if (strongestAppID == null || strongestAppID.isEmpty()) {
				_finalChallenge.facetID = _facetId;
			} else {
				_finalChallenge.facetID = _facetId;
			}
			try {
                if (StringUtils.isNotEmptyContains(_channelBinding)) {
                    _finalChallenge.channelBinding = new ChannelBinding().parse(new JSONObject(_channelBinding));
                }
			} catch (Exception e) {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				e.printStackTrace();
				logFactory.e(TAG, " Exception=" + e.getMessage());
			}

			_username = _regRequest.username;

			AuthenticatorInfo authnr = discoveredInfos[0].authnr;
			short attestationType = authnr.attestationTypes[0];
			// The authenticator index is narrowed to a byte for the ASM request below.
			_authnrIndex = authnr.getAuthenticatorIndex();

			RegisterIn regIn = new RegisterIn(strongestAppID, _username, _finalChallenge
					.toString(), attestationType);

			ASMRequest asm = new ASMRequest<>().register((byte) _authnrIndex, regIn);

			String regData = asm.toString();
			asmReqExtData = regData;
			// TEMP_AAID stays temporary until a completion status of 1 copies it to AAID.
			LocalSharedPreference.setSettingsParam("TEMP_AAID", discoveredInfos[0].authnr.aaid);
			DEBUG.writeln("AsmRegReq:", asmReqExtData);

			try {
				opAction();
			} catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
				if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
					LocalSharedPreference.removeUserInfo();
					LocalSharedPreference.removeTempUserInfo();
					returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
				} else {
					returnErrorResponse(null, ErrorCode.UNKNOWN);
				}
				e.printStackTrace();

				logFactory.e(TAG, " Exception=" + e.getMessage());
			}

		}

		/**
		 * A non-zero ASM status becomes the ASM error. Otherwise it re-parses the registration
		 * request from the message, recomputes the facet ID and final challenge, builds a
		 * RegistrationResponse around the assertion, and marks the operation pending before
		 * reporting it.
		 */
		public void asmParseRegistrationResponse(String asmRegResponseStr) {
			ASMResponse asmRegResponse = new ASMResponse().parse(RequestType.Register,asmRegResponseStr);

			if (asmRegResponse.statusCode != 0) {
				ErrorCode asm_error = asmRegResponse.getErrorCode();
				returnErrorResponse(null,  asm_error);
				return;
			}

			RegisterOut regOut = (RegisterOut) asmRegResponse.responseData;
			AuthenticatorRegistrationAssertion regAsr = new AuthenticatorRegistrationAssertion(
					regOut.assertionScheme, regOut.assertion);

			// This instance was created by processOp with only the message, so the request has to
			// be parsed again here.
			_regRequest = new RegistrationRequest().parse(_uafMessage.getUAFObject());

			try {
				PackageManager pm = mContext.getPackageManager();
				String packageName = mCallerComponent.getPackageName();
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				_facetId = Utils.getFacetID(packageInfo);
			} catch (PackageManager.NameNotFoundException e) {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				e.printStackTrace();
				logFactory.e(TAG, " Exception=" + e.getMessage());

			}
			OperationHeader header = _regRequest.header;
			String strongestAppID = header.appID;
			_finalChallenge = new FinalChallengeParams();
			_finalChallenge.appID = _regRequest.header.appID;
			_finalChallenge.challenge = _regRequest.challenge;

            if (strongestAppID == null || strongestAppID.isEmpty()) {
				_finalChallenge.facetID = _facetId;
			} else {
				_finalChallenge.facetID = _facetId;
			}
			try {
				if (StringUtils.isNotEmptyContains(_channelBinding)){
					_finalChallenge.channelBinding = new ChannelBinding().parse(new JSONObject(_channelBinding));
				}
			} catch (Exception e) {
				returnErrorResponse(null, ErrorCode.UNKNOWN);
				e.printStackTrace();
				logFactory.e(TAG, " Exception=" + e.getMessage());
			}
			RegistrationResponse regResp = new RegistrationResponse();

			regResp.assertions = new AuthenticatorRegistrationAssertion[] { regAsr };
			regResp.header = _regRequest.header;
			regResp.fcParams = _finalChallenge.toString();

			if (DEBUG.DEBUG) {
				String assertion = regAsr.assertion;
				byte[] tlvObjects = null;
				try {
					tlvObjects = FidoUtil.base64decode_url(assertion);
					TLVStructure tlvs = new TLVStructure().parse(tlvObjects, 0);
				} catch (Exception e) {
					returnErrorResponse(null, ErrorCode.UNKNOWN);
					logFactory.e(TAG, " Exception=" + e.getMessage());
				}
			}

			// Set before reporting so that the next request is refused in checkUAFType until a
			// completion status arrives.
			LocalSharedPreference.OPERATION_COMPLETION_STATUS = "OPERATION_PENDING";
			returnErrorResponse(regResp.toJSONArrayString(), ErrorCode.NO_ERROR);
        }
	}

	/**
	 * Parses a deregistration request, validates version and conformance, and sends an ASM
	 * Deregister call for the first listed authenticator, found by AAID among the stored available
	 * authenticators; success clears stored user info.
	 */
	private class ASMParseDeregistrationRequest {
		private UAFMessage _uafMessage;
		private DeregistrationRequest _deregRequest;
		private ChannelBinding _channelBinding;
		private String _facetId;
		private String _origin;
		private int _counterToCallAsm;
		private int _counterFromAsm;
		private boolean _allSucc;
		private Object _regedInfo;

		/**
		 * Channel bindings are parsed only when non-empty; a JSON error reports UNKNOWN and leaves
		 * _channelBinding null.
		 */
		public ASMParseDeregistrationRequest(UAFMessage uafMessage, String channelBindings, String origin) {
			_uafMessage = uafMessage;
			_deregRequest = new DeregistrationRequest().parse(_uafMessage.getUAFObject());
            if (StringUtils.isNotEmptyContains(channelBindings)) {
                try {
                    _channelBinding = new ChannelBinding().parse(new JSONObject(channelBindings));
                } catch (JSONException e) {
                    returnErrorResponse(null, ErrorCode.UNKNOWN);
                    e.printStackTrace();
                }
            }
			_origin = origin;
			_counterToCallAsm = 0;
			_counterFromAsm = 0;
			DEBUG.writeln("DeregReq:", uafMessage.uafProtocolMessage);
        }

		/**
		 * Linear search returning the first entry whose AAID equals the given one, or null when
		 * there is none.
		 */
		private AvailAuthnr findAvailAuthnrByAaid(ArrayList<AvailAuthnr> availAuthnrs, String aaid) {
			Iterator<AvailAuthnr> it = availAuthnrs.iterator();
			while (it.hasNext()) {
				AvailAuthnr aauth = it.next();
				if (aauth.getAaid().equals(aaid.toString())) {
					return aauth;
				}
			}


			Log.e(TAG, "findAvailAuthnrByAaid: not found!");
			return null;
		}

		/**
		 * Maps NO_ERROR to a RESULT_STATUS of -1 and any other code to 0, next to the result type,
		 * component name and error code.
		 */
		private void returnDeregistrationResult(ComponentName componentName, ErrorCode errorCode) {
			final Bundle resultData = new Bundle();
			resultData.putString("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
			resultData.putString("componentName", componentName.flattenToString());
			resultData.putShort("errorCode", errorCode.getValue());
			if (errorCode.getValue() == ErrorCode.NO_ERROR.getValue()) {
				resultData.putShort("RESULT_STATUS", (short) -1);
			} else {
				resultData.putShort("RESULT_STATUS", (short) 0);
			}
		}

		/**
		 * A non-zero ASM status is reported as the ASM error. On success a RESULT message with an
		 * empty body makes the handler clear user info and report, and this method also reports
		 * with the ASM error string.
		 */
		public void asmParseDeregistrationResponse(String asmDeregResponseStr, String origin) {
			ASMResponse asmDeregResponse = new ASMResponse().parse(RequestType.Deregister,asmDeregResponseStr);

			if (asmDeregResponse.statusCode != 0) {
				ErrorCode asmerror = asmDeregResponse.getErrorCode();
				returnErrorResponse(null, asmerror);
				return;
			}

			String resp = "";
			Message message = mHandler.obtainMessage(RESULT,resp);
			mHandler.sendMessage(message);

			returnErrorResponse(asmDeregResponse.asmErrorString, ErrorCode.NO_ERROR);
		}

		public ASMParseDeregistrationRequest() {

		}


		/**
		 * Rejects a missing request (PROTOCOL_ERROR), a version other than 1.0 or an op other than
		 * Dereg (UNSUPPORTED_VERSION), and a failed conformance check. Only the first listed
		 * authenticator is deregistered; other exceptions give UNKNOWN.
		 */
		public void deregRequest() {
			try {
				if (null == _deregRequest) {
					returnErrorResponse(null,  ErrorCode.PROTOCOL_ERROR);
					return;
				}
				
				OperationHeader oh = _deregRequest.header;
				Version upv = oh.upv;
				Operation op = oh.op;
				// Example: a header with upv 1.1 fails the equals test and returns
				// UNSUPPORTED_VERSION.
				if (!(upv.equals(mVersion) && op.equals(Operation.Dereg))) {
					returnErrorResponse(null,  ErrorCode.UNSUPPORTED_VERSION);
					return;
				}

				int check_DeregReq = new ConformityChecker().check_DeregReq(_deregRequest);
				if (1 != check_DeregReq) {
					Log.e(TAG, "DeregReq conformance test fail: " + check_DeregReq);
					returnErrorResponse(null,  ErrorCode.PROTOCOL_ERROR);
					return;
				}

				String appID = _deregRequest.header.appID;
				DeregisterAuthenticator[] deregList = _deregRequest.authenticators;

				// Reads the list saved by saveAvailableAuthenticators during an earlier GetInfo;
				// null means nothing usable was stored.
				ArrayList<AvailAuthnr> availAuthnrs = readAvailableAuthenticators();
				if (null == availAuthnrs) {
					returnErrorResponse(null,  ErrorCode.NO_SUITABLE_AUTHENTICATOR);
					return;
				}

				// onASMResult counts incoming results against this value.
				_counterToCallAsm = deregList.length;
				_allSucc = true;
				if (deregList.length > 0) {
					DeregisterAuthenticator d = deregList[0];
					String aaid = d.aaid;
					String keyID = d.keyID;
					AvailAuthnr authnr = findAvailAuthnrByAaid(availAuthnrs, aaid);
					if (null == authnr) {
						returnErrorResponse(null,  ErrorCode.NO_SUITABLE_AUTHENTICATOR);
						return;
					}
					int authnrIdx = authnr.getAuthenticatorIndex();
					ComponentName asmCompName = authnr.getAsmComponent();
					DeregisterIn aData = new DeregisterIn(appID, keyID);

					ASMRequest asm = new ASMRequest<>().deregister((byte) authnrIdx, aData);

					String asmDeregData = asm.toString();
					DEBUG.writeln("AsmDeregReq:", asmDeregData);
					new GTAsmOperation(asmDeregData, mContext);
					String asmDeregResponseStr = GTAsmOperation.mAsmResponseStr;
					ASMResponse asmDeregResponse = new ASMResponse().parse(RequestType.Deregister,asmDeregResponseStr);

					if (asmDeregResponse.statusCode != 0) {
						ErrorCode asmerror = asmDeregResponse.getErrorCode();
						returnErrorResponse(null,  asmerror);
						return;
					}
				}
				LocalSharedPreference.removeUserInfo();
			} catch (Exception e) {
				returnErrorResponse(null,  ErrorCode.UNKNOWN);
				e.printStackTrace();
			}
		}

		/**
		 * When DEREGISTER_ASM_CHECK is off it reports success at once. Otherwise each result is
		 * AND-ed into _allSucc, and the final outcome comes when the count reaches
		 * _counterToCallAsm. Example: two expected results, RESULT_OK then RESULT_CANCELED, give
		 * UNKNOWN.
		 */
		public void onASMResult(int requestCode, int resultCode, Intent data) {

			if (!DEBUG.DEREGISTER_ASM_CHECK) {
				returnDeregistrationResult(cn, ErrorCode.NO_ERROR);
				return;
			}
			_allSucc = _allSucc && (resultCode == Activity.RESULT_OK);
			++_counterFromAsm;

			if (_counterFromAsm == _counterToCallAsm) {
				if (_allSucc) {
					returnDeregistrationResult(cn, ErrorCode.NO_ERROR);
				} else {
					returnErrorResponse(null,  ErrorCode.UNKNOWN);
				}
			}
		}
	}

	/**
	 * Runs after the fingerprint check succeeds. It finds the operation by substring in the
	 * uafProtocolMessage text from extract, runs the saved ASM request, and parses the reply. The
	 * test is case-sensitive, so "Dereg" does not match "Reg". Always returns an empty string.
	 */
	private String processOp(String body, OpObject op) throws JSONException {
		String op2 ="";
		String op1 = extract(body);
		if(op1.contains("Reg")){
			UAFMessage uafMessage = new UAFMessage().parse(body);
			ASMParseRegistrationRequest regRequest = new ASMParseRegistrationRequest(uafMessage);
			// The registration call also passes the OpObject and the caller's short component
			// name; the reply is read from the static field right after.
			GTAsmOperation op0 =  new GTAsmOperation(asmReqExtData,mContext,op, mCallerComponent.flattenToShortString());
			regRequest.asmParseRegistrationResponse(GTAsmOperation.mAsmResponseStr);
		}else if(op1.contains("Auth")){
			// The no-arg constructor picks up mAuthRequest and mFinalChallenge saved before the
			// prompt.
			ASMParseAuthenticationRequest authentRequest = new ASMParseAuthenticationRequest();
			GTAsmOperation op0 =  new GTAsmOperation(asmAutExtData, mContext, op);
			authentRequest.asmParseAuthenticationResponse(GTAsmOperation.mAsmResponseStr);
		}else if (op1.contains("Dereg")){
			// Dereg uses the original reqMessage and the channel bindings given to the
			// constructor.
			String deregRequest = reqMessage;
			String channelBindings = mChannelBindings;
			UAFMessage uafMessage = new UAFMessage().parse(deregRequest);
			ASMParseDeregistrationRequest asmParseDeregistrationRequest = new ASMParseDeregistrationRequest(uafMessage, channelBindings, "");
			asmParseDeregistrationRequest.deregRequest();
		}
		return op2;
	}

	/**
	 * Sends ASM GetInfo, rebuilds mAuthnrs from the returned authenticators, and saves them as the
	 * available list. It continues by request code: CHECKPOLICY posts to mHandler, and RESULT
	 * returns so the caller goes on. A null reply or non-zero status gives PROTOCOL_ERROR; an
	 * empty list gives NO_SUITABLE_AUTHENTICATOR.
	 */
	private void queryASM_GetInfo(final int requestCode) {
		// A new list on every call, so results from an earlier call do not carry over.
		mAuthnrs = new ArrayList<DiscoveredInfo>();
        String asmGetInfoData = new ASMRequest<>().getInfo().toString();
        new GTAsmOperation(asmGetInfoData, mContext);
        String mAsmResponseStr2 = GTAsmOperation.mAsmResponseStr;
        ASMResponse asmResponse = new ASMResponse().parse(RequestType.GetInfo,mAsmResponseStr2);

        logFactory.d(TAG, "");
        if (null == asmResponse) {
            returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);
            return;
        }
			//bad response from ASM
        if (asmResponse.statusCode != 0) {
            ErrorCode err = asmResponse.getErrorCode();
			Log.e(TAG, "" + asmResponse.statusCode + ", " + err);
            returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);

            return;
        }
			GetInfoOut getInfoOut = (GetInfoOut) asmResponse.responseData;

			AuthenticatorInfo[] authnrs = getInfoOut.Authenticators;
			if(authnrs!=null){
				authenticatorInfos = authnrs;
			}
            for (int i = 0; authnrs != null && i<authnrs.length; i++) {
				AuthenticatorInfo authnr = authnrs[i];
				DiscoveredInfo disc = new DiscoveredInfo();
				// Each discovered authenticator is given the caller component as its ASM
				// component, not one from the reply.
				disc.asmComponentName = mCallerComponent;
				disc.authnr = authnr;
				mAuthnrs.add(disc);
                String message = String.format("Available authnr=%s, index=%d, userEnrolled=%b", authnr.aaid,
                        authnr.getAuthenticatorIndex(), authnr.isUserEnrolled);
                Log.d(TAG, message);
            }
            for (DiscoveredInfo dis : mAuthnrs) {
                Log.i(TAG, "discovered: " + dis.authnr.aaid);
            }
            // Saving here is what later lets readAvailableAuthenticators, used by deregistration,
            // find authenticators.
            saveAvailableAuthenticators(mAuthnrs);
            if (mAuthnrs.size() > 0) {
                AuthenticatorInfo[] suitableAuthnrs = new AuthenticatorInfo[mAuthnrs.size()];
                if (requestCode == CHECKPOLICY) {
					Message message = new Message();
					message.what = CHECKPOLICY;
					mHandler.sendMessage(message);
				}
            } else {
                returnErrorResponse(null, ErrorCode.NO_SUITABLE_AUTHENTICATOR);
                return;
            }
    }

	/**
	 * Shows the transaction for the user to confirm before signing. Only the last transaction's
	 * content and type are kept. Decoded content holding a JSON object with "type" and "value"
	 * picks the mode: type "0" shows text or a PNG by content type, type "1" loads the value as
	 * HTML in a WebView, and any other type is PROTOCOL_ERROR. Otherwise the decoded content is
	 * shown directly by content type. Cancel reports USER_CANCELLED; OK calls opAction.
	 */
	private void showTransactionDialog(final Transaction[] transaction) {
		final View dialogContent  = ((Activity) mContext).getLayoutInflater().inflate(mContext.getResources().getLayout(R.layout.axb_fido_transaction_dialog), null);

		TextView tvTranscation = (TextView) dialogContent.findViewById(R.id.axb_fido_tv_transcation);
		final ImageView ivTranscation = (ImageView) dialogContent.findViewById(R.id.axb_fido_iv_transcation);

		// The WebView is added under the title in code and is hidden in the text and image modes.
		final WebView webView = new WebView(mContext);

		RelativeLayout layout2 = (RelativeLayout) dialogContent.findViewById(R.id.axb_fido_layout_transcation_content);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.BELOW, R.id.axb_fido_layout_title);
		params2.setMargins(20, 20, 20, 0);
		layout2.addView(webView, params2);

		TextView tvCancel = (TextView) dialogContent.findViewById(R.id.axb_fido_tv_cancel);
		TextView tvOK  = (TextView) dialogContent.findViewById(R.id.axb_fido_tv_ok);
		String txt = null;
		String txtType = null;
		String contentCopy = "";
		String valueCopy = null;

		for (int i = 0; i <transaction.length; i++) {
			valueCopy = transaction[i].content;
			txtType =  transaction[i].contentType;
		}
		if (!TextUtils.isEmpty(valueCopy)) {
			// Transaction content is base64url-encoded, so it is decoded to text before the JSON
			// check.
			valueCopy = Base64Util.urlDecodeToString(valueCopy);
			//判断是否为json格式的值
			if (!TextUtils.isEmpty(valueCopy)) {
				// A substring test; text containing both words still goes to the JSON parse, where
				// a parse failure reports PROTOCOL_ERROR.
				if ("". equals(valueCopy)||!valueCopy.contains("type")||!valueCopy.contains("value")){
				}else{
					try {
						JSONObject valueCopyJson = new JSONObject(valueCopy);
						if (valueCopyJson.has("type")) {
							txt = valueCopyJson.getString("type");
						}else {
							txt = "";
						}
						if (valueCopyJson.has("value")) {
							contentCopy = valueCopyJson.getString("value");
						}else{
							contentCopy = "";
						}
					} catch (JSONException e) {
						returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);
						e.printStackTrace();
					}
				}
			}
		}

		if (!TextUtils.isEmpty(txt)&&!TextUtils.isEmpty(contentCopy)) {
			// Note that the text mode shows valueCopy, the whole decoded JSON string, not the
			// "value" field.
			if ("0".equals(txt)) {
				tvCancel.setVisibility(View.VISIBLE);
				tvOK.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(txtType)) {
					if (txtType.equals("text/plain")) {
						tvTranscation.setText(valueCopy);
						tvTranscation.setVisibility(View.VISIBLE);
						ivTranscation.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
					} else if (txtType.equals("image/png")) {
						tvTranscation.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						// Turns base64url into the standard alphabet before decoding: '_' becomes
						// '/' and '-' becomes '+', e.g. "ab-_" becomes "ab+/".
						byte[] decodeFinal = EncodingUtil.base64Decode(contentCopy.replaceAll("_", "/").toString().replaceAll("-", "+").toString());
						for (int i = 0; i < decodeFinal.length; ++i) {
							if (decodeFinal[i] < 0) {
								decodeFinal[i] += 256;
							}
						}


						final DisplayMetrics displayMetrics = new DisplayMetrics();
						((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						// The target box is half the screen in each direction. Example on
						// 1080x1920: targets 540x960. A 270x135 landscape image gives rate 540/270
						// = 2.00 and shows at 540x270; a 400x800 portrait image gives 960/800 =
						// 1.20 and shows at 480x960.
						int screenWidth = displayMetrics.widthPixels / 2;
						int screenHeight = displayMetrics.heightPixels / 2;
						float rate = 1.0f;

						Bitmap mBitmap = BitmapFactory.decodeByteArray(decodeFinal, 0, decodeFinal.length);
						final ViewGroup.LayoutParams layoutParams = ivTranscation.getLayoutParams();

						// The rate is rounded to two decimals by format and parse before scaling
						// the image view.
						DecimalFormat df = new DecimalFormat("0.00");
						if (mBitmap.getHeight() < mBitmap.getWidth()) {
							if (mBitmap.getWidth() < screenWidth) {
								rate = Float.parseFloat(df.format((float) screenWidth / mBitmap.getWidth()));
							} else {
								rate = Float.parseFloat(df.format((float) screenWidth / mBitmap.getWidth()));
							}
						} else {
							if (mBitmap.getHeight() < screenHeight) {
								rate = Float.parseFloat(df.format((float) screenHeight / mBitmap.getHeight()));
							} else {
								rate = Float.parseFloat(df.format((float) screenHeight / mBitmap.getHeight()));
							}
						}
						layoutParams.height = (int) ((mBitmap.getHeight() * rate));
						layoutParams.width = (int) ((mBitmap.getWidth() * rate));

						ivTranscation.setImageBitmap(mBitmap);
						ivTranscation.setPadding(0,40,0,40);
						ivTranscation.setLayoutParams(layoutParams);
						ivTranscation.setVisibility(View.VISIBLE);

					} else {
						returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);

					}
				} else {
					returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);
				}
				// Not cancelable, so the dialog closes only through the Cancel or OK button, each
				// of which reports or proceeds.
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setCancelable(false);
				dialog.show();

				// The custom layout is set on the window after show(), once the dialog's window
				// exists, and stretched to full width and height.
				Window window = dialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setGravity(Gravity.CENTER);
				window.setContentView(dialogContent);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(layoutParams);

				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						returnErrorResponse(null, ErrorCode.USER_CANCELLED);


					}
				});

				tvOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        try {
                            // Starts the fingerprint flow; its result comes back later through
                            // onPurchased.
                            opAction();
                            dialog.dismiss();
                        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
                            dialog.dismiss();
                            if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
                                LocalSharedPreference.removeUserInfo();
                                LocalSharedPreference.removeTempUserInfo();
                                returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
                            } else {
                                returnErrorResponse(null, ErrorCode.UNKNOWN);
                            }
                            e.printStackTrace();
                        }
					}
				});
			} else if ("1".equals(txt)) {
				tvCancel.setVisibility(View.VISIBLE);
				tvOK.setVisibility(View.VISIBLE);
				tvTranscation.setVisibility(View.GONE);
				ivTranscation.setVisibility(View.GONE);

				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setCancelable(false);
				dialog.show();

				Window window = dialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setGravity(Gravity.CENTER);
				window.setContentView(dialogContent);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(layoutParams);

				webView.getSettings().setDefaultTextEncodingName("UTF -8");
				// In mode "1" the "value" field is rendered as HTML instead of in the text view or
				// image view.
				webView.loadData(contentCopy, "text/html; charset=UTF-8", null);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						returnErrorResponse(null, ErrorCode.USER_CANCELLED);

					}
				});

				tvOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							opAction();
                            dialog.dismiss();
						} catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
							dialog.dismiss();
							if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
								LocalSharedPreference.removeUserInfo();
								LocalSharedPreference.removeTempUserInfo();
								returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
							} else {
								returnErrorResponse(null, ErrorCode.UNKNOWN);
							}
							e.printStackTrace();
						}
					}
				});

			} else {
				returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);
			}
		}else if (!TextUtils.isEmpty(txtType) && !TextUtils.isEmpty(valueCopy)) {
			{
				if (txtType.equals("text/plain")) {
					tvTranscation.setText(valueCopy);
					tvTranscation.setVisibility(View.VISIBLE);
					ivTranscation.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
				} else if (txtType.equals("image/png")) {
					tvTranscation.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					// Without a type/value wrapper the decoded content itself is the PNG data in
					// base64url form.
					byte[] decodeFinal = EncodingUtil.base64Decode(valueCopy.replaceAll("_", "/").toString().replaceAll("-", "+").toString());
					for (int i = 0; i < decodeFinal.length; ++i) {
						if (decodeFinal[i] < 0) {
							decodeFinal[i] += 256;
						}
					}


					final DisplayMetrics displayMetrics = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int screenWidth = displayMetrics.widthPixels / 2;
					int screenHeight = displayMetrics.heightPixels / 2;
					float rate = 1.0f;

					Bitmap mBitmap = BitmapFactory.decodeByteArray(decodeFinal, 0, decodeFinal.length);
					final ViewGroup.LayoutParams layoutParams = ivTranscation.getLayoutParams();

					DecimalFormat df = new DecimalFormat("0.00");
					if (mBitmap.getHeight() < mBitmap.getWidth()) {
						if (mBitmap.getWidth() < screenWidth) {
							rate = Float.parseFloat(df.format((float) screenWidth / mBitmap.getWidth()));
						} else {
							rate = Float.parseFloat(df.format((float) screenWidth / mBitmap.getWidth()));
						}
					} else {
						if (mBitmap.getHeight() < screenHeight) {
							rate = Float.parseFloat(df.format((float) screenHeight / mBitmap.getHeight()));
						} else {
							rate = Float.parseFloat(df.format((float) screenHeight / mBitmap.getHeight()));
						}
					}
					layoutParams.height = (int) ((mBitmap.getHeight() * rate));
					layoutParams.width = (int) ((mBitmap.getWidth() * rate));

					ivTranscation.setImageBitmap(mBitmap);
					ivTranscation.setPadding(0,40,0,40);
					ivTranscation.setLayoutParams(layoutParams);
					ivTranscation.setVisibility(View.VISIBLE);

				} else {
					returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);

				}

				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setCancelable(false);
				dialog.show();

				final Window window = dialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setGravity(Gravity.CENTER);
				window.setContentView(dialogContent);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(layoutParams);

				tvCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						returnErrorResponse(null, ErrorCode.USER_CANCELLED);
					}
				});

				tvOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// This branch dismisses the dialog before opAction, while the other
							// two dismiss it after.
							dialog.dismiss();
							opAction();
						} catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
							dialog.dismiss();
							if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
								LocalSharedPreference.removeUserInfo();
								LocalSharedPreference.removeTempUserInfo();
								returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
							} else {
								returnErrorResponse(null, ErrorCode.UNKNOWN);
							}
							e.printStackTrace();
						}
					}
				});
			}
		}else {
			returnErrorResponse(null, ErrorCode.PROTOCOL_ERROR);
		}


	}

	/**
	 * Stores component, authenticator index and AAID per authenticator as a JSON array in
	 * PREF_AVAIL_AUTHNRS; an empty or null list returns early and keeps the previously saved
	 * value.
	 */
	private void saveAvailableAuthenticators(ArrayList<DiscoveredInfo> discInfos) {
		if (discInfos == null || discInfos.size() == 0) {
			return;
		}
		try {
			JSONArray arobj = new JSONArray();
			Iterator<DiscoveredInfo> itdi = discInfos.iterator();
			while (itdi.hasNext()) {
				DiscoveredInfo di = itdi.next();
				AvailAuthnr availAuthnr = new AvailAuthnr();
				availAuthnr.setAsmComponent(di.asmComponentName);
				availAuthnr.setAuthenticatorIndex(di.authnr.getAuthenticatorIndex());
				availAuthnr.setAaid(di.authnr.aaid);
				arobj.put(availAuthnr.getJSONObject());
			}

            AppContext.savePreference("PREF_AVAIL_AUTHNRS", arobj.toString());
			if (DEBUG.DEBUG)
				Log.d(TAG, "saveAvailableAuthenticators: " + arobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception=" + e.getMessage());
		}
	}

	/**
	 * Reverses saveAvailableAuthenticators. A missing value returns null, entries that fail to
	 * parse are logged and skipped, and a value that is not a JSON array (including an empty
	 * string) reports UNKNOWN and returns null.
	 */
	private ArrayList<AvailAuthnr> readAvailableAuthenticators() {

		try {

            String aa =  AppContext.getPreferenceString( "PREF_AVAIL_AUTHNRS");
			if (aa == null) {
				return null;
			}
			JSONArray arobj = new JSONArray(aa);

			ArrayList<AvailAuthnr> availAuthnrs = new ArrayList<AvailAuthnr>();
			for (int i = 0; i < arobj.length(); i++) {
				AvailAuthnr ia = new AvailAuthnr().parse(arobj.getJSONObject(i));
				if (ia == null) {
					Log.e(TAG, "bad format of AvailAuthnr(" + i + "): " + arobj.getJSONObject(i));
					continue;
				}
				availAuthnrs.add(ia);
			}
			return availAuthnrs;
		} catch (JSONException e) {
			returnErrorResponse(null, ErrorCode.UNKNOWN);
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Set in init to the calling activity or, failing that, this context's own component.
     */
    private ComponentName mCallerComponent;

    /**
     * Reports the result: clears stored user info for data the StringUtils check flags as dereg or
     * for data listing authenticators with a keyID, fills discovery data for DISCOVER, and wraps
     * other data with setMessage. It saves the caller as default UAF client if none is stored. An
     * error code of value 0 sets result state -1; any other code sets NO_ERROR's value.
     */
    protected void returnErrorResponse(String data, ErrorCode errorCode) {
		if (StringUtils.isContainsDereg(data)){
			LocalSharedPreference.removeUserInfo();
		}else if (StringUtils.isNotEmpty(data)){
			if(data.contains("\"authenticators\": [{\"keyID\"")){
				LocalSharedPreference.removeUserInfo();
			}
		}
        FidoResultBean resultBean = new FidoResultBean();
        setUAFIntentType(uafIntentType);
        if (UAFIntentType.DISCOVER == uafIntentType) {
            boolean f = (null != mAuthnrs);
            boolean t = (0 < mAuthnrs.size());
            if (f & t) {
                Version[] upv = new Version[]{new Version(1, 0)};
                String vendor = mContext.getString(R.string.uaf_client_vendor);
                Version assm = new Version().parse(mContext.getString(R.string.uaf_client_version));
                DiscoveryData discoveryData = new DiscoveryData(upv, vendor, assm, authenticatorInfos);
                resultBean.setDiscoveryData(discoveryData.toString());
            }
        } else {
			if (mCallerComponent != null) {
				// That one conformance activity class gets the bare array form (type 0); every
				// other caller gets the uafProtocolMessage object form.
				if ("org.fidoalliance.uaf.android.conformanceapp.conformance.ConformanceActivity".equals(mCallerComponent.getClassName())) {
					data = setMessage(data, 0);
				} else {
					data = setMessage(data, 2);
				}
				resultBean.setComponentName(mCallerComponent.toString());
				resultBean.setMessage(data);
			} else {
                resultBean.setMessage(setMessage(data, 2));
            }
		}
		// Only the first caller reporting a result becomes the stored default client component.
		ComponentName componentName = LocalSharedPreference.getDefaultUAFClientComponent(mContext);

        if (componentName == null && mCallerComponent != null && mCallerComponent.toString() != null) {
            LocalSharedPreference.saveDefaultUAFClientComponent(mContext, mCallerComponent);
        }
		resultBean.setErrorCode(errorCode.getValue());
		if (errorCode.getValue() == 0) {
			logFactory.e(TAG, "|fido ErrorCode=-1");
			resultBean.setResultState((short)-1);
			Handl_UAFMessage.doFunctionResult(0, resultBean);

		} else {
			logFactory.d(TAG, " ErrorCode=NO_ERROR");
			resultBean.setResultState(ErrorCode.NO_ERROR.getValue());
			Handl_UAFMessage.doFunctionResult(0, resultBean);
		}

    }

    /**
     * Type 0 yields a bare array, type 1 a {"uafResponse":[...]} object, anything else a
     * {"uafProtocolMessage":[...]} object; input already starting with "[" is not wrapped in
     * brackets again. Example with type 2: "{a}" becomes {"uafProtocolMessage":[{a}]}, and null
     * becomes {"uafProtocolMessage":[null]} because string concatenation turns null into "null".
     */
    private String setMessage(String data, int type) {

	String d = data;
	if (d != null) {

	    if (d.startsWith("[")) {

		if (type == 0) {

		} else if (type == 1) {

		    d = "{\"uafResponse\":" + d + "}";
		} else {

		    d = "{\"uafProtocolMessage\":" + d + "}";
		}
	    } else {
		if (type == 0) {
		    d = "[" + d + "]";
		} else if (type == 1) {
		    d = "{\"uafResponse\":[" + d + "]}";
		} else {
		    d = "{\"uafProtocolMessage\":[" + d + "]}";
		}
	    }
	} else {
	    if (type == 0) {
		d = "[" + d + "]";
	    } else if (type == 1) {
		d = "{\"uafResponse\":[" + d + "]}";
	    } else {
		d = "{\"uafProtocolMessage\":[" + d + "]}";
	    }
	}
	return d;

    }

	/**
	 * Returns the uafProtocolMessage value as text, null when the raw text lacks that key, and an
	 * empty string when the message is not JSON or the key appears only inside another value.
	 */
	private String extract(String message) {
		String op = "";
		try {
			JSONObject json_message = new JSONObject(message);

			if (message.contains("uafProtocolMessage")) {
				op = json_message.getString("uafProtocolMessage");
				if (op.startsWith("[")) {
					if (op.endsWith("]")) {
					}
				}
			} else {
				op = null;
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Input message is invalid!", e);
			op = "";
		}
		return op;
	}

	/**
	 * DISCOVER maps to DISCOVER_RESULT, CHECK_POLICY to CHECK_POLICY_RESULT, and everything else,
	 * null included, to UAF_OPERATION_RESULT.
	 */
	private String setUAFIntentType(UAFIntentType uafIntentType) {
		String errorCodeStr ="";
		if (UAFIntentType.DISCOVER == uafIntentType) {
			errorCodeStr = UAFIntentType.DISCOVER_RESULT.name();
		} else if (UAFIntentType.CHECK_POLICY == uafIntentType) {
			errorCodeStr = UAFIntentType.CHECK_POLICY_RESULT.name();
		} else {
			errorCodeStr = UAFIntentType.UAF_OPERATION_RESULT.name();
		}
		return errorCodeStr;
	}

	private class Check_OPERATION_COMPLETION_STATUS {
		/**
		 * A value of 1 copies the temporary key ID, AAID, key handles and appID into their
		 * permanent settings; any value then clears the temporary ones and ends the pending state
		 * that checkUAFType enforces. The result goes out as function code 1, while other reports
		 * use 0.
		 */
		public void runCheckStatus(int checkValue) {
			if (1 == checkValue) {
				LocalSharedPreference.setSettingsParam("keyID", LocalSharedPreference.getSettingsParam("TEMP_KEY_ID"));
				LocalSharedPreference.setSettingsParam("AAID", LocalSharedPreference.getSettingsParam("TEMP_AAID"));
				LocalSharedPreference.setSettingsParam("keyHandler", LocalSharedPreference.getSettingsParam("TEMP_KEY_HANDLER"));
				LocalSharedPreference.setSettingsParam("RawkeyHandler", LocalSharedPreference.getSettingsParam("TEMP_RAW_KEY_HANDLER"));
				LocalSharedPreference.setSettingsParam("appID", LocalSharedPreference.getSettingsParam("TEMP_APP_ID"));
			}
			LocalSharedPreference.removeTempUserInfo();

			LocalSharedPreference.OPERATION_COMPLETION_STATUS = "OPERATION_COMPLETION";

			logFactory.d(TAG, " ErrorCode=FIDO_COMPLETE_SUCCESSFUL_CODE");

			FidoResultBean resultBean = new FidoResultBean();
			resultBean.setCode(Handl_UAFMessage.FIDO_COMPLETE_SUCCESSFUL_CODE);

			Handl_UAFMessage.doFunctionResult(1, resultBean);
		}
	}

	/**
	 * Only when the alias is missing: generates a new key pair, a random 256-bit AES key and a
	 * 16-byte IV, encrypts the base64url private key with them, imports the AES key into
	 * AndroidKeyStore under the alias, and stores the IV, encrypted private key and public key in
	 * local preferences. The return value tells whether the key lives in secure hardware with its
	 * user-authentication rule enforced there.
	 */
	public  boolean encrypt(String keyAlias) throws Exception {
		final SecretKey key;
		boolean result = false;
		key = (SecretKey) mKeyStore.getKey(keyAlias, null);
		if (key == null) {
			keyPair = KeyCodec.getKeyPair();
			//crypt  private key

			SecureRandom random = RandomUtils.getSecureRandom();
			byte[] keyValue = new byte[32]; // 256
			random.nextBytes(keyValue);
			SecretKey pkey = new SecretKeySpec(keyValue, "AES");
			KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(pkey);

			// 16 bytes is the AES block size that CBC needs for its IV.
			final byte[] ivBytes = new byte[16];  //初始化向量，使得加密值唯一，可任意取
			random.nextBytes(ivBytes);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

			// For AES, the JCE's PKCS5Padding pads 16-byte blocks exactly as PKCS#7 does, so the
			// keystore's PKCS7Padding cipher can decrypt this output with the same key and IV.
			Cipher iv_aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			iv_aes.init(Cipher.ENCRYPT_MODE, pkey, ivParameterSpec);
			byte[] eiv_aes = iv_aes.doFinal(Base64.encodeBase64URLSafeString(keyPair.getPrivate().getEncoded()).getBytes());

			// Add miscellaneous attributes.
			KeyProtection.Builder builder = new KeyProtection.Builder(
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT);
			builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
			builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// Lets the keystore key encrypt with an IV supplied by the caller instead of only one
			// it generates itself.
			builder.setRandomizedEncryptionRequired(false);
			// Every use of the key needs the user to authenticate, which is why the ciphers are
			// wrapped in CryptoObjects for the fingerprint dialog.
			builder.setUserAuthenticationRequired(true);
			KeyProtection attribs = builder.build();

			// A separate instance loaded on the same AndroidKeyStore; mKeyStore sees the imported
			// entry in the lookup below.
			KeyStore nks = KeyStore.getInstance("AndroidKeyStore");
			nks.load(null);
			nks.setEntry(keyAlias, entry, attribs);

			final String ivStr = android.util.Base64.encodeToString(ivBytes, android.util.Base64.URL_SAFE);
			mLocalSharedPreference.storeData("IV", ivStr);
			String publicKey = Base64.encodeBase64URLSafeString(keyPair.getPublic().getEncoded());
			String privateKey = Base64.encodeBase64URLSafeString(eiv_aes);
			mLocalSharedPreference.storeData("privateKey", privateKey);
			mLocalSharedPreference.storeData("publicKey", publicKey);

		}

		try {
			final SecretKey okey = (SecretKey) mKeyStore.getKey(keyAlias, null);
			if (okey == null) {
				return false;
			}

			SecretKeyFactory factory = SecretKeyFactory.getInstance("AES", "AndroidKeyStore");
			KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(okey, KeyInfo.class);
			result = keyInfo.isInsideSecureHardware() && keyInfo.isUserAuthenticationRequirementEnforcedBySecureHardware();
		} catch (Exception e) {
			returnErrorResponse(null, ErrorCode.UNKNOWN);
			return true;
		}
		return result;
	}

	/**
	 * Needs a hardware-backed key with enforced user authentication, else USER_NOT_ENROLLED. It
	 * prepares the encrypt cipher and the decrypt cipher with the stored IV, shows the fingerprint
	 * dialog through proceed(null), then fills opObj with the crypto objects, key pair and
	 * preferences. The dialog answers later through onPurchased, so opObj is ready when the
	 * callback reads it.
	 */
	private void opAction() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
		if (isKeyProtectedEnforcedBySecureHardware()) {
			// Opmode 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
			initCipher(defaultEnCipher, DEFAULT_KEY_NAME, 1, null);
			//cipher, keyAlias, Cipher.DECRYPT_MODE, decode
			String ivStr = mLocalSharedPreference.getData("IV");
			byte[] decode = android.util.Base64.decode(ivStr, android.util.Base64.URL_SAFE);
			if (initCipher(defaultDeCipher, DEFAULT_KEY_NAME, 2, decode)) {
				proceed(null);

				opObj = new OpObject();
                opObj.context = mContext;
				opObj.setEncryptoObject(encryptoObject);
				if (null == decryptoObject) {
					decryptoObject = new FingerprintManager.CryptoObject(defaultDeCipher);
				}
				// keyPair is static and, in this code, set only by encrypt, so a new process whose
				// keystore key already exists generates a pair here.
				if (null == keyPair) {
					keyPair = KeyCodec.getKeyPair();
				}

				opObj.setDecryptoObject(decryptoObject);
				opObj.setKeyPair(keyPair);
				opObj.setmLocalSharedPreference(mLocalSharedPreference);
				mLocalSharedPreference.storeData("KEY", "1");
			}
		} else {
			returnErrorResponse(null, ErrorCode.USER_NOT_ENROLLED);
		}
	}

	/**
	 * Returns false when the alias is missing or on most exceptions. With no stored private key
	 * (first use) only encrypt mode is initialised, and the IV the cipher picks is saved as "IV"
	 * for later decryption. With a stored key the cipher is initialised only when an IV is given.
	 * An invalidated key wipes user info and reports AUTHENTICATOR_ACCESS_DENIED; a
	 * KeyStoreException is thrown as RuntimeException.
	 */
	private boolean initCipher(Cipher cipher, String keyAlias, int opmode,byte[] IV) {

		try {

			final SecretKey key = (SecretKey) mKeyStore.getKey(keyAlias, null);
			if (key == null) {
				return false;
			}

			String info = mLocalSharedPreference.getData("privateKey");
			if("".equals(info)){
				if (opmode == 1) {
					cipher.init(opmode, key);
					if (DEFAULT_KEY_NAME.equals(keyAlias)) {
						bytes = cipher.getIV();
						String ivStr = android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE);
						mLocalSharedPreference.storeData("IV", ivStr);
					}
					return true;
				}
				return true;
			}else {
				if (IV != null) {
					IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
					cipher.init(opmode, key, ivParameterSpec);
				}
				return true;
			}

		} catch (KeyPermanentlyInvalidatedException e) {
			LocalSharedPreference.removeUserInfo();
			LocalSharedPreference.removeTempUserInfo();
			returnErrorResponse(null, ErrorCode.AUTHENTICATOR_ACCESS_DENIED);
		} catch (KeyStoreException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * First use (no stored private key) prompts with the encrypt cipher so finishWithResult can
	 * store the encrypted key. Later uses re-initialise the decrypt cipher with the stored IV and
	 * prompt with it. The shared-preference flag, default true, picks fingerprint or password
	 * stage, and the dialog is non-cancelable.
	 */
	private void proceed(View v) {
        Activity activity = (Activity) mContext;
		if (!isSavePrivateKey(mLocalSharedPreference)) {
			NewFingerprintAuthDialog newFingerprintAuthDialog = new NewFingerprintAuthDialog((Activity) mContext, this);
			encryptoObject = new FingerprintManager.CryptoObject(defaultEnCipher);
			mode = 0;
			newFingerprintAuthDialog.setCryptoObject(encryptoObject);
			boolean useFingerprintPreference =mSharedPreferences .getBoolean(mContext.getString(R.string.use_fingerprint_to_authenticate_key), true);
			if (useFingerprintPreference) {
				newFingerprintAuthDialog.setStage(NewFingerprintAuthDialog.Stage.FINGERPRINT);
			} else {
				newFingerprintAuthDialog.setStage(NewFingerprintAuthDialog.Stage.PASSWORD);

			}
			newFingerprintAuthDialog.setCancelable(false);
			newFingerprintAuthDialog.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);

		} else {
			NewFingerprintAuthDialog newFingerprintAuthDialog = new NewFingerprintAuthDialog((Activity) mContext, this);

			String iv = mLocalSharedPreference.getData("IV");

			initCipher(defaultDeCipher, DEFAULT_KEY_NAME, 2, android.util.Base64.decode(iv, android.util.Base64.URL_SAFE));
			decryptoObject = new FingerprintManager.CryptoObject(defaultDeCipher);
			mode = 1;

			newFingerprintAuthDialog.setCryptoObject(decryptoObject);
			boolean useFingerprintPreference = mSharedPreferences
					.getBoolean(mContext.getString(R.string.use_fingerprint_to_authenticate_key),true);
			if (useFingerprintPreference) {
				newFingerprintAuthDialog.setStage(NewFingerprintAuthDialog.Stage.FINGERPRINT);
			} else {
				newFingerprintAuthDialog.setStage(NewFingerprintAuthDialog.Stage.PASSWORD);
			}
			newFingerprintAuthDialog.setCancelable(false);
			newFingerprintAuthDialog.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
		}

	}

    /**
     * 0 while the prompt uses the encrypt cipher (first use), 1 while it uses the decrypt cipher.
     */
    private int mode = 0;

    /**
     * An empty stored value means the encrypted private key has not been saved yet.
     */
    private boolean isSavePrivateKey(LocalSharedPreference mLocalSharedPreference) {

		String data = mLocalSharedPreference.getData("privateKey");
		if ("".equals(data)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Callback from the fingerprint dialog: success goes on with the OpObject built by opAction,
	 * and failure goes to proceed(), which starts the 30-second lockout.
	 */
	public void onPurchased(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject) {
		logFactory.d(TAG, "");
		if (withFingerprint) {
			finishWithResult(opObj);
		} else {
			proceed();
		}
	}

	// Stores the encrypted private key on first use, otherwise runs the pending request
    private void finishWithResult(OpObject opObject) {
        // On first use the private key is encrypted with the cipher the fingerprint check
        // unlocked, and the pending request is not processed in that call. A null opObj or a
        // failing cipher throws inside this try and is reported as UNKNOWN.
        try {
            logFactory.d(TAG, "");
            opObject.context = mContext;
            LocalSharedPreference preference = opObject.getmLocalSharedPreference();
            if ("".equals(preference.getData("privateKey"))) {
                FingerprintManager.CryptoObject cryptoObject = opObject.getEncryptoObject();
                if (null != cryptoObject) {
                    String encodedKey = Base64.encodeBase64URLSafeString(opObject.getKeyPair().getPrivate().getEncoded());
                    // doFinal succeeds only because the fingerprint dialog authenticated this
                    // keystore-backed cipher.
                    final byte[] encrypted = cryptoObject.getCipher().doFinal(encodedKey.getBytes());
                    preference.storeData("privateKey", Base64.encodeBase64URLSafeString(encrypted));
                }
            } else {
                Bundle bundle = new Bundle();
                if (reqMessage != null){
                    try {
                        if (reqMessage.length() > 0) {
                            processOp(reqMessage, opObject);
                        }
                    } catch (Exception e) {
                        logFactory.e(TAG, " Exception=" + e.getMessage());
                        returnErrorResponse(null, ErrorCode.UNKNOWN);
                    }
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
            logFactory.e(TAG, " Exception=" + e.getMessage());
            returnErrorResponse(null, ErrorCode.UNKNOWN);
        }
    }

    /**
     * The dialog's cancel path; reports USER_CANCELLED without setting a lockout.
     */
    public void onPurchased() {
        returnErrorResponse(null, ErrorCode.USER_CANCELLED);
    }

	/**
	 * Records the failure time that checkRequire reads, so for the next 30 seconds every request
	 * except Dereg gets USER_LOCKOUT.
	 */
	public void proceed() {
		logFactory.d(TAG," ");

        AppContext.savePreference("FAIL_TIME",  Long.toString(System.currentTimeMillis()));
		returnErrorResponse(null, ErrorCode.USER_LOCKOUT);
	}

	/**
	 * Same test as the end of encrypt, but false when the key is missing or when the key info
	 * cannot be read.
	 */
	private boolean isKeyProtectedEnforcedBySecureHardware() {

		try {
			final SecretKey key = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME, null);
			if (key == null) {
				return false;
			}

			SecretKeyFactory factory = SecretKeyFactory.getInstance("AES", "AndroidKeyStore");
			KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);

			return keyInfo.isInsideSecureHardware() && keyInfo.isUserAuthenticationRequirementEnforcedBySecureHardware();
		} catch (Exception e) {

			return false;
		}

	}
}
