/*
 * Acts as the FIDO UAF client for an Android app. It accepts a FIDO_OPERATION intent from an
 * activity in its own package, reads the UAFIntentType extra and hands the request to one task
 * object per request kind: discovery, policy check, registration, authentication or
 * deregistration. Completion status is handled without a task. Each task talks to an
 * authenticator-specific module (ASM) by starting that module's activity for result with a JSON
 * request, and onActivityResult forwards each reply to the task held in mCurrentTask, so a task
 * advances as a chain of request and reply. Discovered authenticators are shared through mAuthnrs
 * and saved as JSON in preferences, which authentication and deregistration read back later.
 * Outcomes go back to the caller as extras on the caller's own intent, followed by setResult and
 * finish.
 */
package com.galtenex.fido.uaf.rpclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.galtenex.fido.uaf.asm.ASMRequest;
import com.galtenex.fido.uaf.asm.ASMResponse;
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
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.core.msg.client.AvailAuthnr;
import com.galtenex.fido.uaf.core.msg.client.DiscoveredInfo;
import com.galtenex.fido.uaf.core.msg.client.PolicyChecker;
import com.galtenex.fido.uaf.core.msg.client.UAFMessage;
import com.galtenex.fido.uaf.core.msg.enums.UAFIntentType;
import com.galtenex.fido.uaf.core.tlv.TLVStructure;
import com.galtenex.fido.uaf.core.util.ConformityChecker;
import com.galtenex.fido.uaf.core.util.FacetIDChecker;
import com.galtenex.fido.uaf.core.util.FidoUtil;
import com.galtenex.fido.uaf.rpclient.error.FidoException;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;
import com.galtenex.yessafe.sdk.R;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UAFClientActivity extends Activity {
	/**
	 * Request codes given to startActivityForResult; onActivityResult passes them back so a task
	 * can tell which ASM call a reply answers.
	 */
	private final int ASM_GETINFO = 101;
	private final int ASM_REGISTER = 102;
	private final int ASM_AUTHENTICATE = 103;
	private final int ASM_DEREGISTER = 104;
	private final int ASM_GETREGISTRATIONS = 105;

	/**
	 * Protocol version 1.0 that a deregistration header's upv must equal; any other version is
	 * answered with UNSUPPORTED_VERSION.
	 */
	private final Version myVersion = new Version(1, 0);

	/**
	 * Preference key for the discovered authenticators, stored as a JSON array of AvailAuthnr
	 * objects holding ASM component, authenticator index and AAID.
	 */
	private final String PREF_AVAIL_AUTHNRS = "PREF_AVAIL_AUTHNRS";
	/**
	 * Preference key for a single user-selected authenticator stored as one AvailAuthnr JSON
	 * object; saving null clears it.
	 */
	private final String PREF_USER_SELECT_AUTHNR = "PREF_USER_SELECT_AUTHNR";

	/**
	 * Filled by DiscoverTask from each ASM GetInfo reply; registration and policy checks read it
	 * once discovery finishes, and the policy check also attaches each entry's app registrations.
	 */
	private ArrayList<DiscoveredInfo> mAuthnrs = new ArrayList<DiscoveredInfo>();// available authenticators
	/**
	 * The launching intent; the result methods write their output extras onto this same object and
	 * return it through setResult.
	 */
	private Intent mCallerIntent;
	/**
	 * Component that launched this activity with startActivityForResult; its package is used for
	 * the same-package check and to compute the facet ID.
	 */
	private ComponentName mCallerComponent;
	/**
	 * This activity's own component, flattened into the componentName extra of each result.
	 */
	private ComponentName myComponent;
	/**
	 * Self-reference used by the inner tasks and for Toasts; set in onCreate before any task runs.
	 */
	private UAFClientActivity mActivity;

	/**
	 * Task that onActivityResult forwards ASM replies to; replaced on each dispatch.
	 */
	private UAFClientTask mCurrentTask;

	private String TAG = UAFClientActivity.class.getSimpleName();

	/**
	 * Picks and starts the task for the intent type. DISCOVER and CHECK_POLICY read nothing here;
	 * UAF_OPERATION parses the message extra and chooses registration, authentication or
	 * deregistration by the header op; completion status finishes at once. Any exception thrown
	 * here is caught in onCreate, which returns PROTOCOL_ERROR to the caller.
	 */
	private void dispatchFidoTask(Intent intent, UAFIntentType intentType) throws Exception {
		if (UAFIntentType.DISCOVER == intentType) {
			// For DISCOVER
			Log.i(TAG, "do DISCOVER");
			// true makes discovery write DISCOVER_RESULT and finish by itself, unlike the nested
			// discovery that other tasks run with false.
			mCurrentTask = new DiscoverTask(true);
			mCurrentTask.run();
		} else if (UAFIntentType.CHECK_POLICY == intentType) {
			// For CHECK_POLICY
			Log.i(TAG, "do CHECK_POLICY");
			mCurrentTask = new ChechPolicyTask();
			mCurrentTask.run();
		} else if (UAFIntentType.UAF_OPERATION == intentType) {
			// for UAF_OPERATION
			String uafMessage = intent.getStringExtra("message");
			String channelBinding = intent.getStringExtra("channelBindings");
			String origin = intent.getStringExtra("origin");
			if(DEBUG.DEBUG)
			{
				Log.d(TAG, "message= "+uafMessage);
				Log.d(TAG, "channelBinding= "+channelBinding);
				Log.d(TAG, "origin= "+origin);
			}
			// A missing message, a message that does not parse and a missing header op each throw,
			// so onCreate reports PROTOCOL_ERROR.
			if (uafMessage == null) {
				throw new FidoException("UAF message null");
			}

			UAFMessage msg = new UAFMessage().parse(uafMessage);
			if (msg == null) {
				throw new FidoException("UAFMessage parse error!");
			}
			Operation operation = msg.getOp();
			if (operation == null) {
				throw new FidoException("UAFMessage header.op error!");
			}

			if (operation.equals(Operation.Reg)) {
				Log.i(TAG, "do Operation.Reg");
				mCurrentTask = new RegistrationTask(msg, channelBinding, origin);
				mCurrentTask.run();
			} else if (operation.equals(Operation.Auth)) {
				Log.i(TAG, "do Operation.Auth");
				mCurrentTask = new AuthenticationTask(msg, channelBinding, origin);
				mCurrentTask.run();
			} else if (operation.equals(Operation.Dereg)) {
				Log.i(TAG, "do Operation.Dereg");
				mCurrentTask = new DeregistrationTask(msg, channelBinding, origin);
				mCurrentTask.run();
			} else {
				Log.w(TAG, "in UAFClientActivity.onCreate: unknown operation request");
				throw new FidoException("Unknown uaf operation type!");
			}
		} else if (UAFIntentType.UAF_OPERATION_COMPLETION_STATUS == intentType) {
			Log.i(TAG, "do UAF_OPERATION_COMPLETION_STATUS");
			String message = intent.getStringExtra("message");
			// Defaults to 0 when the caller leaves out responseCode; handleCompletionAndFinish
			// only logs the value.
			short statusCode = intent.getShortExtra("responseCode", (short) 0);
			handleCompletionAndFinish(message, statusCode);
		} else {
			Log.e(TAG, "unhandled intent type: " + intentType);
			throw new FidoException("unhandled intent type: " + intentType);
		}
	}

	/**
	 * Linear scan that returns the first stored authenticator whose AAID equals the given one, or
	 * null when none matches; with duplicate AAIDs only the first entry is ever used.
	 */
	private AvailAuthnr findAvailAuthnrByAaid(ArrayList<AvailAuthnr> availAuthnrs, String aaid) {
		for (AvailAuthnr a : availAuthnrs) {
			if (a.getAaid().equals(aaid.toString()))
				return a;
		}
		Log.e(TAG, "findAvailAuthnrByAaid: not found!");
		return null;
	}

	/**
	 * Facet ID of the calling app, derived from the caller's package signing certificate rather
	 * than from this app's own package.
	 */
	private String getFacetID() {
		String packageName = mCallerComponent.getPackageName();
		return getFacetIDAndroid(mActivity, packageName);
	}

	/**
	 * Builds the Android facet ID: it takes the package's first signing certificate, re-encodes it
	 * as X.509 DER, hashes it with SHA-1 and Base64-encodes the 20-byte digest with no padding and
	 * no line breaks, then adds the android:apk-key-hash: prefix. A 20-byte digest encodes to 28
	 * characters ending in one padding sign, so dropping padding leaves 27. A missing package,
	 * certificate errors, a missing algorithm or a NullPointerException are printed and give null.
	 */
	public static String getFacetIDAndroid(Context context, String FipkgName) {
		String facetid = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(FipkgName, PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			ByteArrayInputStream certbuf = new ByteArrayInputStream(cert);
			CertificateFactory x509 = CertificateFactory.getInstance("X509");
			X509Certificate cert1 = (X509Certificate) x509.generateCertificate(certbuf);
			MessageDigest md_sha1 = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md_sha1.digest(cert1.getEncoded());
			// The flags are single bits, so adding them has the same effect as OR-ing them.
			facetid = Base64.encodeToString(publicKey, Base64.NO_PADDING + Base64.NO_WRAP);
			facetid = "android:apk-key-hash:" + facetid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return facetid;
	}

	/**
	 * Handles UAF_OPERATION_COMPLETION_STATUS. The message must parse to a UAF message whose op is
	 * Reg, Auth or Dereg to give RESULT_OK; anything else, including a null message, gives
	 * RESULT_CANCELED. The response code is only logged, and the activity finishes in both cases.
	 */
	private void handleCompletionAndFinish(String completionMessage, short responseCode) {
		try {
			Log.d(TAG, "message=" + completionMessage);
			Log.d(TAG, "responseCode=" + responseCode);
			if (completionMessage == null) {
				throw new FidoException("Fido message is null!");
			}

			UAFMessage msg = new UAFMessage().parse(completionMessage);
			if (msg == null) {
				throw new FidoException("Fido message is null!");
			}

			Operation op = msg.getOp();
			if (op == null) {
				throw new FidoException("Fido Operation is null!");
			}

			if (op.equals(Operation.Reg) || op.equals(Operation.Auth) || op.equals(Operation.Dereg)) {
				// call setResult
				setResult(RESULT_OK);
			} else {
				throw new FidoException("Unknown Fido Operation type!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Restores the list saved by discovery. It returns null when nothing was saved or the stored
	 * JSON is malformed, and skips entries that AvailAuthnr.parse rejects, so the result can be an
	 * empty list.
	 */
	private ArrayList<AvailAuthnr> readAvailableAuthenticators() {
		ArrayList<AvailAuthnr> availAuthnrs;
		try {
			String s = AppContext.getPreferenceString(PREF_AVAIL_AUTHNRS);
			if (s == null)
				return null;
			JSONArray ja = new JSONArray(s);
			availAuthnrs = new ArrayList<AvailAuthnr>();
			for (int i = 0; i < ja.length(); ++i) {
				AvailAuthnr availAuthnr = new AvailAuthnr().parse(ja.getJSONObject(i));
				if (availAuthnr == null) {
					Log.e(TAG, "bad format of AvailAuthnr(" + i + "): " + ja.getJSONObject(i));
				} else {
					availAuthnrs.add(availAuthnr);
				}
			}
			return availAuthnrs;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the stored user-selected authenticator; returns null when it is absent or when parsing
	 * throws.
	 */
	private AvailAuthnr readUserSelectAuthnr() {
		String s;
		try {
			s = AppContext.getPreferenceString(PREF_USER_SELECT_AUTHNR);
			if (s == null)
				return null;
			AvailAuthnr authnr = new AvailAuthnr().parse(s);
			return authnr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves discovery results as AvailAuthnr JSON. A null or empty list returns early and leaves
	 * any previously saved list in place, so later authentication and deregistration still see the
	 * authenticators from an earlier discovery.
	 */
	private void saveAvailableAuthenticators(ArrayList<DiscoveredInfo> authnrs) {
		if (authnrs == null || authnrs.size() == 0)
			return;
		try {
			JSONArray ja = new JSONArray();
			for (DiscoveredInfo authnr : authnrs) {
				AvailAuthnr availAuthnr = new AvailAuthnr();
				availAuthnr.setAsmComponent(authnr.asmComponentName);
				availAuthnr.setAuthenticatorIndex(authnr.authnr.getAuthenticatorIndex());
				availAuthnr.setAaid(authnr.authnr.aaid);
				ja.put(availAuthnr.getJSONObject());
			}
			AppContext.savePreference(PREF_AVAIL_AUTHNRS, ja.toString());
			if (DEBUG.DEBUG) {
				Log.d(TAG, "saveAvailableAuthenticators: " + ja.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores or clears the user-selected authenticator; null is written as the preference value to
	 * clear it.
	 */
	private void saveUserSelectAuthnr(AvailAuthnr usAuthnr) {
		if (usAuthnr == null) {
			AppContext.savePreference(PREF_USER_SELECT_AUTHNR, null);
			if (DEBUG.DEBUG) {
				Log.d(TAG, "clearUserSelectAuthnr!");
			}
			return;
		}
		try {
			JSONObject jo = usAuthnr.getJSONObject();
			String s = jo.toString();
			AppContext.savePreference(PREF_USER_SELECT_AUTHNR, s);
			if (DEBUG.DEBUG) {
				Log.d(TAG, "saveUserSelectAuthnr: " + s);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps ASM status codes 0 to 3 to localized strings, shows the text as a short Toast and
	 * returns it. Other codes show a generic text with the number, so 7 gives ASM error: 7.
	 * Without an activity it returns an empty string and shows nothing.
	 */
	private String toastASMError(int ASMError) {
		if (mActivity == null)
			return "";
		String s;
		switch (ASMError) {
			case 0:
				s = mActivity.getString(R.string.UAF_ASM_STATUS_OK);
				break;
			case 1:
				s = mActivity.getString(R.string.UAF_ASM_STATUS_ERROR);
				break;
			case 2:
				s = mActivity.getString(R.string.UAF_ASM_STATUS_ACCESS_DENIED);
				break;
			case 3:
				s = mActivity.getString(R.string.UAF_ASM_STATUS_USER_CANCELLED);
				break;
			default:
				s = "ASM error: " + ASMError;
		}
		Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
		return s;
	}

	/**
	 * Each ASM reply arrives here. The request code tells the current task which call it answers,
	 * and a null data intent is still forwarded so the task can treat it as cancellation or
	 * failure.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			Log.e(TAG, "UAFClientActivity.onActivityResult: returned intent null");
		} else {
			if (DEBUG.ASM_RETURN) {
				String asmData;
				asmData = data.getStringExtra("message");

				Log.d(TAG, "asmData= " + asmData);
			}
		}
		if (mCurrentTask != null)
			mCurrentTask.onASMResult(requestCode, resultCode, data);
	}

	// --------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		myComponent = new ComponentName(getPackageName(), UAFClientActivity.class.getName());
		// Setting RESULT_CANCELED first means any early finish below reports cancellation with no
		// extras.
		setResult(RESULT_CANCELED);
		// getCallingActivity is non-null only when the activity was launched with
		// startActivityForResult, which is required because results go back through setResult.
		mCallerComponent = this.getCallingActivity();
		if (mCallerComponent == null) {
			Log.e(TAG, UAFClientActivity.class.getSimpleName() + " is not called by startActivityForResult()");
			finish();
			return;
		}
		Log.i(TAG, "in UAFClientActivity, caller=" + mCallerComponent.toString());
		mCallerIntent = this.getIntent();
		if (mCallerIntent == null) {
			finish();
			return;
		}
		String action = mCallerIntent.getAction();
		// Only the FIDO_OPERATION action is served; any other action finishes with the default
		// cancellation and no error extras.
		if (!"org.fidoalliance.intent.FIDO_OPERATION".equals(action)) {
			finish();
			return;
		}

		UAFIntentType intentType = null;
		try {
			// Callers from another package are rejected; the exception reaches the catch below and
			// is reported as PROTOCOL_ERROR.
			if (!mCallerComponent.getPackageName().equals(myComponent.getPackageName())) {
				Log.e(TAG, UAFClientActivity.class.getSimpleName() + " is not called by same package!");
				// deny send by exception
				Toast.makeText(mActivity, "Can not be called by external package", Toast.LENGTH_SHORT).show();
				throw new FidoException("Reject external caller: " + mCallerComponent.getPackageName());
			}

			String typeString = mCallerIntent.getStringExtra("UAFIntentType");
			// valueOf throws for an unknown name and also for a missing extra; in both cases
			// intentType stays null and the error result is tagged UAF_OPERATION_RESULT.
			intentType = UAFIntentType.valueOf(typeString);
			dispatchFidoTask(mCallerIntent, intentType);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent();
			// The result type mirrors the request type so the caller can match it; this path
			// builds a fresh intent instead of reusing mCallerIntent.
			if (UAFIntentType.DISCOVER == intentType) {
				intent.putExtra("UAFIntentType", UAFIntentType.DISCOVER_RESULT.name());
			} else if (UAFIntentType.CHECK_POLICY == intentType) {
				intent.putExtra("UAFIntentType", UAFIntentType.CHECK_POLICY_RESULT.name());
			} else
				intent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());

			intent.putExtra("componentName", myComponent.flattenToString());
			intent.putExtra("errorCode", ErrorCode.PROTOCOL_ERROR.getValue());
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	// ==============================================

	private interface UAFClientTask {
		/**
		 * Starts the task's first step, either by launching an ASM activity or by starting a
		 * thread that does.
		 */
		public void run();

		/**
		 * Receives each ASM reply routed by onActivityResult; the task compares requestCode with
		 * the ASM_* codes to decide how to go on.
		 */
		public void onASMResult(int requestCode, int resultCode, Intent data);
	}

	// ----------------------------------------------
	private class DiscoverTask implements UAFClientTask {
		/**
		 * ASM activities to query, with one GetInfo call per entry in array order.
		 */
		private ComponentName[] _asmName;
		/**
		 * When true the task reports DISCOVER_RESULT itself; when false it only fills mAuthnrs for
		 * the enclosing task.
		 */
		private boolean _returnByIntent;
		/**
		 * Set once the last ASM reply has been processed; enclosing tasks check it after
		 * forwarding each ASM_GETINFO reply.
		 */
		private boolean _jobFinished;
		/**
		 * Index of the ASM being queried. The GetInfo calls form a loop driven by replies rather
		 * than a for loop, because each reply arrives later through onActivityResult.
		 */
		private int _pseudoLoopCount;
		private int _pseudoLoopSize;


		public DiscoverTask(boolean returnByIntent) {
			_returnByIntent = returnByIntent;
			_jobFinished = false;
		}

		/**
		 * Sends GetInfo to the ASM at the current index and does nothing once every ASM has been
		 * asked. If the activity cannot be started the error is only logged, and since no reply
		 * arrives for that index the count does not advance past it.
		 */
		private void queryASM_GetInfo() {
			if (_pseudoLoopCount >= _pseudoLoopSize) {
				return;
			}
			Intent intent1 = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
			intent1.setType("application/fido.uaf_asm+json");
			intent1.setComponent(_asmName[_pseudoLoopCount]);

			ASMRequest req = new ASMRequest().getInfo();
			intent1.putExtra("message", req.toString());
			if (DEBUG.DEBUG)
				Log.d(TAG, req.toString() + "->to:" + _asmName[_pseudoLoopCount].toString());

			try {
				mActivity.startActivityForResult(intent1, ASM_GETINFO);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
				Log.i(TAG, "skip: " + _asmName[_pseudoLoopCount]);
			}
		}

		public boolean isJobFinished() {
			return _jobFinished;
		}

		/**
		 * Consumes one GetInfo reply. A non-OK result or null data adds nothing but still counts;
		 * a parse failure or nonzero ASM status ends discovery with an error result; otherwise
		 * each reported authenticator is recorded with its ASM component. It then queries the next
		 * ASM or, after the last, saves the list and reports. With two ASMs, the first reply moves
		 * the count to 1 and queries again, and the second moves it to 2 and sets _jobFinished.
		 */
		@Override
		public void onASMResult(int requestCode, int resultCode, Intent data) {
			ASMResponse asmResponseGetInfo;
			String asmMessage;//asmData
			switch (requestCode) {
				case ASM_GETINFO:
					int ASMErrCode;
					try {
						if (resultCode == RESULT_OK && data != null) {
							asmMessage = data.getStringExtra("message");
							asmResponseGetInfo = new ASMResponse().parse(RequestType.GetInfo, asmMessage);
							if (asmResponseGetInfo == null) {
								// Reports DISCOVER_RESULT and finishes regardless of
								// _returnByIntent.
								returnDiscoverResult(myComponent, ErrorCode.PROTOCOL_ERROR, null);
								return;
							}
							ASMErrCode = asmResponseGetInfo.statusCode;
							if (ASMErrCode != 0) {
								ErrorCode stErr = asmResponseGetInfo.getErrorCode();
								Log.e(TAG, ASMErrCode + ", " + stErr);
								returnDiscoverResult(myComponent, stErr, null);
								return;
							}

							GetInfoOut getInfoOut = (GetInfoOut) asmResponseGetInfo.responseData;
							for (AuthenticatorInfo a : getInfoOut.Authenticators) {
								DiscoveredInfo info = new DiscoveredInfo();
								info.asmComponentName = _asmName[_pseudoLoopCount];
								info.authnr = a;
								mAuthnrs.add(info);
								String s = String.format("Available authnr=%s, index=%d, userEnrolled=%b", a.aaid, a.getAuthenticatorIndex(), a.isUserEnrolled);
								Log.d(TAG, s);

							}
						}

						// Reached for skipped and successful replies alike, so each reply advances
						// the loop once.
						++_pseudoLoopCount;
						if (_pseudoLoopCount < _pseudoLoopSize) {
							_jobFinished = false;
							queryASM_GetInfo();
						} else {
							_jobFinished = true;
							for (DiscoveredInfo a : mAuthnrs) {
								Log.i(TAG, "discovered: " + a.authnr.aaid);
							}

							//so there may be zero authenticators for discover, it is ok
							//save the available authenticators for later requests
							saveAvailableAuthenticators(mAuthnrs);

							if (_returnByIntent) {
								// Zero authenticators still completes discovery; it is reported as
								// NO_SUITABLE_AUTHENTICATOR with RESULT_CANCELED.
								if (mAuthnrs.size() > 0) {
									AuthenticatorInfo[] authenticators = new AuthenticatorInfo[mAuthnrs.size()];
									for (int i = 0; i < authenticators.length; ++i)
										authenticators[i] = mAuthnrs.get(i).authnr;
									returnDiscoverResult(myComponent, ErrorCode.NO_ERROR, authenticators);
								} else {
									returnDiscoverResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR, null);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (_returnByIntent)
							returnDiscoverResult(myComponent, ErrorCode.UNKNOWN, null);
					}
					break;
				default:
					break;
			}
		}

		/**
		 * Builds the ASM list, here a single ASM activity inside this app's own package, and sends
		 * the first GetInfo; all later steps happen in onASMResult.
		 */
		@Override
		public void run() {
			try {
					String myPackageName = mActivity.getApplicationContext().getPackageName();
					_asmName = new ComponentName[]
							{
									new ComponentName(myPackageName,
											"gt.fido.uafv1.asm.GTAsmActivity"),

							};
					_pseudoLoopSize = _asmName.length;
					_pseudoLoopCount = 0;
					queryASM_GetInfo();
			} catch (Exception e) {
				e.printStackTrace();
				returnDiscoverResult(myComponent, ErrorCode.UNKNOWN, null);
			}
		}

		/**
		 * Writes DISCOVER_RESULT onto the caller intent. discoveryData is attached only when
		 * authenticators were given; it carries supported protocol version 1.0 plus the vendor and
		 * build version read from string resources. Only NO_ERROR gives RESULT_OK, and the
		 * activity finishes either way.
		 */
		private void returnDiscoverResult(ComponentName component, ErrorCode errorCode, AuthenticatorInfo[] auths) {
			DiscoveryData rpClientInfo = null;
			if (auths != null) {
				Version[] upv = {new Version(1, 0)};
				String vendorid = mActivity.getString(R.string.uaf_client_vendor);
				Version buildv = new Version().parse(mActivity.getString(R.string.uaf_client_version));
				rpClientInfo = new DiscoveryData(upv, vendorid, buildv, auths);
			}

			mCallerIntent.putExtra("UAFIntentType", UAFIntentType.DISCOVER_RESULT.name());
			mCallerIntent.putExtra("componentName", component.flattenToString());
			mCallerIntent.putExtra("errorCode", errorCode.getValue());
			if (rpClientInfo != null) {
				String dataPass2Intent = rpClientInfo.toString();
				mCallerIntent.putExtra("discoveryData", dataPass2Intent);
			}

			if (errorCode == ErrorCode.NO_ERROR)//if we have any available authenticator
				setResult(RESULT_OK, mCallerIntent);
			else
				setResult(RESULT_CANCELED, mCallerIntent);
			finish();
		}

	}

	// -------------------------
	private class RegistrationTask implements UAFClientTask {
		/**
		 * Parsed request; null when parsing throws, which regTaskRun_bg reports as PROTOCOL_ERROR.
		 */
		private RegistrationRequest _regRequest;
		/**
		 * Index of the authenticator chosen for registration, set in sendASMRequest.
		 */
		private int _authnrIndex;
		private UAFMessage _uafMessage;
		private DiscoverTask _discoverTask;
		private String _facetId;
		/**
		 * Built in sendASMRequest; the same serialized text is passed to the ASM and returned as
		 * fcParams in the response, so it must be set before parseRegistrationResponse runs.
		 */
		private FinalChallengeParams _finalChallenge;
		/**
		 * ASM that performs the registration; set in sendASMRequest before any successful result
		 * is built.
		 */
		private ComponentName _asmComponent;
		private String _channelBinding;
		private String _origin;

		/**
		 * A parse failure leaves _regRequest null instead of throwing, so the error is reported
		 * later from the worker thread.
		 */
		public RegistrationTask(UAFMessage uafMessage, String channelBinding, String origin) {
			_uafMessage = uafMessage;
			try {
				_regRequest = new RegistrationRequest().parse(_uafMessage.getUAFObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
			_channelBinding = channelBinding;
			_origin = origin;
			DEBUG.writeln("RegReq:", uafMessage.uafProtocolMessage);
		}

		/**
		 * parse the ASM register response and return the result to the caller
		 *
		 * @param asmMessage
		 */
		private void parseRegistrationResponse(String asmMessage) {
			//parse the ASM response
			ASMResponse asmRegResponse = new ASMResponse().parse(RequestType.Register, asmMessage);
			// statusCode 0 means success; any other value is turned into an ErrorCode by the
			// response object.
			if (asmRegResponse.statusCode != 0) {//fail
				ErrorCode errorCode = asmRegResponse.getErrorCode();
				returnRegistrationResult(myComponent, errorCode, null);
			} else {//success
				RegisterOut registerOut = (RegisterOut) asmRegResponse.responseData;
				AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion(
						registerOut.assertionScheme, registerOut.assertion);
				// The response reuses the request header and the exact final challenge text sent
				// to the ASM, and wraps the single assertion in a one-element array.
				RegistrationResponse regResponse = new RegistrationResponse();
				regResponse.assertions = new AuthenticatorRegistrationAssertion[]{assertion};
				regResponse.header = _regRequest.header;
				regResponse.fcParams = _finalChallenge.toString();
				if (DEBUG.DEBUG) {
					try {
						byte[] data = FidoUtil.base64decode_url(assertion.assertion);
						TLVStructure tlv = new TLVStructure().parse(data, 0);
					} catch (Exception e) {
					}
				}
				returnRegistrationResult(myComponent, ErrorCode.NO_ERROR, regResponse.toJSONArrayString());
			}
		}

		/**
		 * Runs on a worker thread. It validates the request, checks the caller's facet ID against
		 * the request header, checks message conformance, then starts a nested discovery whose
		 * GetInfo replies come back through onASMResult. Both checkers signal success with 1, and
		 * any other value rejects the request.
		 */
		private void regTaskRun_bg() {
			if (_regRequest == null || _regRequest.challenge == null) {
				returnRegistrationResult(myComponent, ErrorCode.PROTOCOL_ERROR, null);
				return;
			}

			//check facetID
			_facetId = getFacetID();
			OperationHeader header = _regRequest.header;
			FacetIDChecker facetIDChecker = new FacetIDChecker(mActivity);
			int facetCheck = facetIDChecker.check_bg(header, _facetId);
			if (facetCheck != 1) {
				Log.e(TAG, "RegReq facetID assertion fail: " + facetCheck);
				returnRegistrationResult(myComponent, ErrorCode.UNTRUSTED_FACET_ID, null);
				return;
			}

			//check conformance
			int conformity = new ConformityChecker().check_RegReq(_uafMessage);
			if (conformity != 1) {
				Log.e(TAG, "RegReq conformance test fail: " + conformity);
				returnRegistrationResult(myComponent, ErrorCode.PROTOCOL_ERROR, null);
				return;
			}

			_discoverTask = new DiscoverTask(false);
			_discoverTask.run();
		}

		/**
		 * Writes UAF_OPERATION_RESULT onto the caller intent; when a response is present it is
		 * wrapped in a UAF message and placed in the message extra. jsonArray is non-null only
		 * after sendASMRequest, so _asmComponent is set by then. Only NO_ERROR gives RESULT_OK.
		 */
		private void returnRegistrationResult(ComponentName component, ErrorCode errorCode, String jsonArray) {
			mCallerIntent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
			mCallerIntent.putExtra("componentName", component.flattenToString());
			mCallerIntent.putExtra("errorCode", errorCode.getValue());
			if (jsonArray != null) {
				RegisteredInfo regedInfo = new RegisteredInfo();
				regedInfo.setAsmComponent(_asmComponent.flattenToString());
				regedInfo.setAuthenticatorIndex(_authnrIndex);

				UAFMessage uafMessage = new UAFMessage(jsonArray);
				mCallerIntent.putExtra("message", uafMessage.toString());
				DEBUG.writeln("RegResp:", jsonArray);
			}
			if (errorCode == ErrorCode.NO_ERROR) {
				setResult(RESULT_OK, mCallerIntent);
				Log.i(TAG, "returnRegistrationResult: NO_ERROR");
			} else {
				setResult(RESULT_CANCELED, mCallerIntent);
				Log.e(TAG, "returnRegistrationResult: " + errorCode);
			}
			finish();
		}


		/**
		 * A single accepted set is used directly. With more, a dialog lists the first
		 * authenticator of each set, labelled by ASM component and AAID, and the user's pick or
		 * cancellation decides the next step. accepted must be non-empty, which onASMResult
		 * ensures before calling.
		 */
		private void selectAuthenticatorToReg(final ArrayList<DiscoveredInfo[]> accepted) {
			if (accepted.size() == 1) {
				sendASMRequest(accepted.get(0));
				return;
			}
			String[] authnrsName = new String[accepted.size()];
			String[] authnrsAaid = new String[accepted.size()];
			for (int i = 0; i < authnrsName.length; ++i) {
				authnrsName[i] = accepted.get(i)[0].asmComponentName.flattenToString();
				authnrsAaid[i] = accepted.get(i)[0].authnr.aaid;
			}

			//show selection dialog to user
			SelectAuthnrDialog dialog = new SelectAuthnrDialog();
			dialog.setChoices(authnrsName, authnrsAaid);
			dialog.setCallback(new AuthnrSelectionCallback() {
				@Override
				public void onSelect(int which) {
					if (which < 0) {
						returnRegistrationResult(myComponent, ErrorCode.USER_CANCELLED, null);
					} else {
						sendASMRequest(accepted.get(which));
					}
				}
			});

			dialog.show(getFragmentManager(), "");
		}

		/**
		 * Builds the final challenge from the app ID, the server challenge, the facet ID and the
		 * channel binding. An absent or empty app ID falls back to the caller's facet ID. It then
		 * asks the ASM of the first authenticator in the chosen set to register using that
		 * authenticator's first attestation type. Malformed channel binding JSON is printed and
		 * leaves channelBinding unset.
		 */
		private void sendASMRequest(DiscoveredInfo[] authenticatorArray) {
			String appId = _regRequest.header.appID;

			if (appId == null || appId.isEmpty()) {
				appId = getFacetID();
			}

			//assemble the final challenge params
			_finalChallenge = new FinalChallengeParams();
			_finalChallenge.appID = appId;
			_finalChallenge.challenge = _regRequest.challenge;
			_finalChallenge.facetID = _facetId;
			//channel binding convert
			try {
				_finalChallenge.channelBinding = new ChannelBinding().parse(new JSONObject(_channelBinding));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//request ASM to register
			String username = _regRequest.username;
			AuthenticatorInfo authnr = authenticatorArray[0].authnr;//use first avial authnr only !!!
			short attestationType = authnr.attestationTypes[0];
			_authnrIndex = authnr.getAuthenticatorIndex();

			RegisterIn registerIn = new RegisterIn(appId, username, _finalChallenge.toString(), attestationType);
			// The authenticator index is narrowed to a byte for the ASM request, so indexes above
			// 127 wrap: 200 becomes -56.
			ASMRequest asmReq = new ASMRequest().register((byte) _authnrIndex, registerIn);

			String asmRequest = asmReq.toString();
			DEBUG.writeln("AsmRegReq:", asmRequest);
			_asmComponent = authenticatorArray[0].asmComponentName;
			Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
			intent.setType("application/fido.uaf_asm+json");
			intent.putExtra("message", asmRequest);
			intent.setComponent(_asmComponent);


			startActivityForResult(intent, ASM_REGISTER);
		}

		/**
		 * ASM_GETINFO replies go to the nested discovery; once it finishes, the request policy
		 * filters mAuthnrs and the accepted sets go to selection. For ASM_REGISTER, null data
		 * counts as user cancellation, while a non-OK result or a missing message counts as
		 * UNKNOWN.
		 */
		@Override
		public void onASMResult(int requestCode, int resultCode, Intent data) {
			Log.d(TAG, "in RegistrationTask, onASMResult: requestCode = " + requestCode);
			String asmMessage;//asmData
			switch (requestCode) {
				case ASM_GETINFO:
					if (_discoverTask == null) {
						Log.e(TAG, "_discoverTask is null (should not happen)");
						returnRegistrationResult(myComponent, ErrorCode.UNKNOWN, null);
						return;
					}

					_discoverTask.onASMResult(requestCode, resultCode, data);
					if (_discoverTask.isJobFinished()) {
						PolicyChecker pc = new PolicyChecker();
						ArrayList<DiscoveredInfo[]> accepted = pc.checkPolicy(_regRequest.policy, mAuthnrs);
						if (accepted == null || accepted.size() == 0) {
							returnRegistrationResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR, null);
						} else {
							selectAuthenticatorToReg(accepted);
						}
					}
					break;
				case ASM_REGISTER:
					if (data == null) {
						//user cancel request
						returnRegistrationResult(myComponent, ErrorCode.USER_CANCELLED, null);
						return;
					}
					asmMessage = data.getStringExtra("message");
					DEBUG.writeln("AsmRegResp:", asmMessage);
					if (resultCode != RESULT_OK || asmMessage == null) {
						returnRegistrationResult(myComponent, ErrorCode.UNKNOWN, null);
						break;
					}
					parseRegistrationResponse(asmMessage);
					break;
				default:
					break;
			}
		}

		/**
		 * Registration work starts on a new thread; later steps continue from onASMResult and from
		 * the dialog callback.
		 */
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					regTaskRun_bg();
				}
			}.start();
		}

	}

	// --------------------------------------------
	private class AuthenticationTask implements UAFClientTask {
		private String _facetId;
		private FinalChallengeParams _finalChallenge;
		/**
		 * Current GetRegistrations query while registrations are collected from each stored
		 * authenticator.
		 */
		private GetRegistrationsTask _getRegsTask;//for authentication
		private AuthenticationRequest _authRequest;
		private UAFMessage _uafMessage;
		/**
		 * Counts down from the last stored authenticator to 0, with one GetRegistrations call per
		 * entry.
		 */
		private int _pseudoLoopCount;
		private int _pseudoLoopSize;
		/**
		 * Authenticator details parsed from the incoming protocol message; when non-null the task
		 * skips the registration lookup and authenticates with them directly.
		 */
		private RegisteredInfo _regedInfo;
		private String _channelBinding;
		private String _origin;
		/**
		 * Stored authenticators read back from preferences; each one later receives its app
		 * registrations.
		 */
		private ArrayList<AvailAuthnr> _availAuthnrs;

		/**
		 * A parse failure stops the assignments at that point, so later fields such as
		 * _channelBinding can stay null; a null _authRequest is reported as PROTOCOL_ERROR by
		 * authTaskRun_bg.
		 */
		public AuthenticationTask(UAFMessage uafMessage, String channelBinding, String origin) {
			try {
				_uafMessage = uafMessage;
				_authRequest = new AuthenticationRequest().parse(_uafMessage.getUAFObject());
				_origin = origin;
				_regedInfo = new RegisteredInfo().parse(uafMessage.uafProtocolMessage);
				_channelBinding = channelBinding;
				DEBUG.writeln("AuthReq:", uafMessage.uafProtocolMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Worker-thread entry point. It runs the same facet and conformance checks as
		 * registration, then either authenticates directly with the authenticator described in the
		 * message or asks each stored authenticator for its registrations before applying the
		 * policy.
		 */
		private void authTaskRun_bg() {
			if (_authRequest == null) {
				returnAuthenticationResult(myComponent, ErrorCode.PROTOCOL_ERROR, null);
				return;
			}

			//check facetID
			_facetId = getFacetID();
			OperationHeader header = _authRequest.header;
			FacetIDChecker facetIDChecker = new FacetIDChecker(mActivity);
			int facetCheck = facetIDChecker.check_bg(header, _facetId);
			if (facetCheck != 1) {
				Log.e(TAG, "AuthReq facetID assertion fail: " + facetCheck);
				returnAuthenticationResult(myComponent, ErrorCode.UNTRUSTED_FACET_ID, null);
				return;
			}

			//check conformance
			int conformity = new ConformityChecker().check_AuthReq(_uafMessage);
			if (conformity != 1) {
				Log.e(TAG, "AuthReq conformance test fail: " + conformity);
				returnAuthenticationResult(myComponent, ErrorCode.PROTOCOL_ERROR, null);
				return;
			}

			//if no current authenticator
			if (_regedInfo == null) {
				//get all regedInfo
				callAsm_GetRegistrations();
			} else {//we have regedInfo now
				// The ASM component was stored flattened, so unflattenFromString restores it; the
				// single key ID from the message becomes a one-element key list.
				ComponentName component = ComponentName.unflattenFromString(_regedInfo.getAsmComponent());
				String[] keyIds = {_regedInfo.getKeyID()};
				AvailAuthnr usAuthnr = new AvailAuthnr();
				usAuthnr.setAsmComponent(component);
				usAuthnr.setAuthenticatorIndex(_regedInfo.getAuthenticatorIndex());
				usAuthnr.setAaid(_regedInfo.getAaid());
				usAuthnr.setKeyIds(keyIds);
				callAsm_Authenticate(new AvailAuthnr[]{usAuthnr});
			}
		}

		/**
		 * Uses only the first authenticator of the accepted set: its key IDs, its index narrowed
		 * to a byte, and its ASM component when known; without a component the intent has no
		 * explicit target. The final challenge is rebuilt from app ID, challenge, facet ID and
		 * channel binding, and kept so the response can repeat it.
		 */
		private void callAsm_Authenticate(AvailAuthnr[] acceptedAuthnrs) {
			if (acceptedAuthnrs == null || acceptedAuthnrs.length == 0) {
				returnAuthenticationResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR, null);
				return;
			}

			//assemble parameters for ASM
			String appId = _authRequest.header.appID;
			if (appId == null || appId.isEmpty()) {
				appId = getFacetID();
			}
			String challenge = _authRequest.challenge;
			_finalChallenge = new FinalChallengeParams();
			_finalChallenge.appID = appId;
			_finalChallenge.challenge = challenge;
			_finalChallenge.facetID = _facetId;
			//channel binding convert
			try {
				_finalChallenge.channelBinding = new ChannelBinding().parse(new JSONObject(_channelBinding));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//call ASM to authenticate
			AuthenticateIn authenticateIn = new AuthenticateIn(appId, acceptedAuthnrs[0].
					getKeyIds(), _finalChallenge.toString(), _authRequest.transaction);
			ASMRequest asmReq = new ASMRequest().authenticate(
					(byte) acceptedAuthnrs[0].getAuthenticatorIndex(), authenticateIn);
			String asmRequest = asmReq.toString();
			DEBUG.writeln("AsmAuthReq:", asmRequest);
			Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
			intent.setType("application/fido.uaf_asm+json");
			intent.putExtra("message", asmRequest);
			if (acceptedAuthnrs[0].getAsmComponent() != null) {
				intent.setComponent(acceptedAuthnrs[0].getAsmComponent());
			}

			startActivityForResult(intent, ASM_AUTHENTICATE);

		}

		/**
		 * get all available registrations
		 */

		private void callAsm_GetRegistrations() {
			_availAuthnrs = readAvailableAuthenticators();
			if (_availAuthnrs == null || _availAuthnrs.size() == 0) {//we need at least one authenticator
				returnAuthenticationResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR, null);
				return;
			}
			_pseudoLoopCount = _availAuthnrs.size() - 1;
			_getRegsTask = new GetRegistrationsTask(_availAuthnrs.get(_pseudoLoopCount).getAsmComponent(),
					_availAuthnrs.get(_pseudoLoopCount).getAuthenticatorIndex());
			_getRegsTask.run();
		}


		/**
		 * Builds the same result shape as registration: UAF_OPERATION_RESULT, this component, the
		 * error code and, on success, the wrapped response message.
		 */
		private void returnAuthenticationResult(ComponentName component, ErrorCode errorCode, String jsonArray) {
			mCallerIntent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
			mCallerIntent.putExtra("componentName", component.flattenToString());
			mCallerIntent.putExtra("errorCode", errorCode.getValue());
			if (jsonArray != null) {
				UAFMessage uafMessage = new UAFMessage(jsonArray);
				mCallerIntent.putExtra("message", uafMessage.toString());
				DEBUG.writeln("AuthResp:", jsonArray);
			}
			if (errorCode.equals(ErrorCode.NO_ERROR)) {
				setResult(RESULT_OK, mCallerIntent);
				Log.i(TAG, "returnAuthenticationResult: NO_ERROR");
			} else {
				setResult(RESULT_CANCELED, mCallerIntent);
				Log.e(TAG, "returnAuthenticationResult: " + errorCode);
			}
			finish();
		}

		/**
		 * Works like registration's selection, but over AvailAuthnr sets produced by
		 * checkAuthPolicy; the dialog callback sends the chosen set to callAsm_Authenticate.
		 */
		private void selectAuthenticatorToAuth(final ArrayList<AvailAuthnr[]> accepted) {
			if (accepted.size() == 1) {
				callAsm_Authenticate(accepted.get(0));
				return;
			}

			String[] authnrsName = new String[accepted.size()];
			String[] authnrsAaid = new String[accepted.size()];
			for (int i = 0; i < authnrsName.length; ++i) {
				authnrsName[i] = accepted.get(i)[0].getAsmComponent().flattenToString();
				authnrsAaid[i] = accepted.get(i)[0].getAaid().toString();
			}

			//show selection dialog to user
			SelectAuthnrDialog dialog = new SelectAuthnrDialog();
			dialog.setChoices(authnrsName, authnrsAaid);
			dialog.setCallback(new AuthnrSelectionCallback() {
				@Override
				public void onSelect(int which) {
					if (which < 0) {
						returnAuthenticationResult(myComponent, ErrorCode.USER_CANCELLED, null);
					} else {
						callAsm_Authenticate(accepted.get(which));
					}
				}
			});

			dialog.show(getFragmentManager(), "");
		}

		/**
		 * Handles two reply kinds. For ASM_AUTHENTICATE, null data, a non-OK result or a missing
		 * message give UNKNOWN; a nonzero ASM status is mapped to its ErrorCode; success wraps the
		 * assertion with the request header and the stored final challenge text. For
		 * ASM_GETREGISTRATIONS, each reply stores the registrations on the current authenticator
		 * and moves to the previous one; after index 0, the auth policy filters by app ID.
		 */
		@Override
		public void onASMResult(int requestCode, int resultCode, Intent data) {
			String asmMessage;//asmData
			switch (requestCode) {
				case ASM_AUTHENTICATE:
					if (data == null) {
						returnAuthenticationResult(myComponent, ErrorCode.UNKNOWN, null);
						break;
					}
					asmMessage = data.getStringExtra("message");
					DEBUG.writeln("AsmAuthResp:", asmMessage);
					if (resultCode != RESULT_OK || asmMessage == null) {
						returnAuthenticationResult(myComponent, ErrorCode.UNKNOWN, null);
						break;
					}

					//parse the ASM response
					ASMResponse asmAuthResponse = new ASMResponse().parse(RequestType.Authenticate, asmMessage);
					if (asmAuthResponse.statusCode != 0) {//fail
						ErrorCode errorCode = asmAuthResponse.getErrorCode();
						returnAuthenticationResult(myComponent, errorCode, null);
					} else {//success
						AuthenticateOut authenticateOut = (AuthenticateOut) asmAuthResponse.responseData;
						AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
						assertion.assertion = authenticateOut.assertion;
						assertion.assertionScheme = authenticateOut.assertionScheme;
						AuthenticationResponse authResponse = new AuthenticationResponse(
								_authRequest.header, _finalChallenge.toString(), assertion);
						if (DEBUG.DEBUG) {
							try {
								byte[] data1 = FidoUtil.base64decode_url(assertion.getAssertion());
								TLVStructure tlv = new TLVStructure().parse(data1, 0);
							} catch (Exception e) {
							}
						}
						returnAuthenticationResult(myComponent, ErrorCode.NO_ERROR, authResponse.toJSONArrayString());
					}
					break;
				case ASM_GETREGISTRATIONS:
					_getRegsTask.onASMResult(requestCode, resultCode, data);
					// get_appRegs is null when the ASM failed or returned nothing, and that null
					// is stored as well.
					_availAuthnrs.get(_pseudoLoopCount).setAppRegs(_getRegsTask.get_appRegs());
					--_pseudoLoopCount;
					if (_pseudoLoopCount >= 0) {
						_getRegsTask = new GetRegistrationsTask(_availAuthnrs.get(_pseudoLoopCount).getAsmComponent(),
								_availAuthnrs.get(_pseudoLoopCount).getAuthenticatorIndex());
						_getRegsTask.run();
					} else {
						//checkPolicy
						String acceptedAppID = _authRequest.header.appID;
						Policy policy = _authRequest.policy;
						PolicyChecker pc = new PolicyChecker();
						ArrayList<AvailAuthnr[]> accepted;
						accepted = pc.checkAuthPolicy(acceptedAppID, policy, _availAuthnrs);
						if (accepted == null || accepted.size() == 0) {
							returnAuthenticationResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR, null);
						} else {
							//in the selectAuthenticatorToAuth, we will call the ASM activity to do the authentication
							selectAuthenticatorToAuth(accepted);
						}
					}
					break;
				default:
					break;
			}
		}

		/**
		 * Work starts on a new thread, as in registration.
		 */
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					authTaskRun_bg();
				}
			}.start();
		}
	}

	// --------------------------------------------
	private class DeregistrationTask implements UAFClientTask {
		private DeregistrationRequest _deregRequest;
		private UAFMessage _uafMessage;
		private ChannelBinding _channelBinding;
		private String _origin;
		/**
		 * Number of ASM deregister calls to expect, one per authenticator named in the request.
		 */
		private int _counterToCallAsm;
		/**
		 * Replies received so far; the result is reported when this reaches _counterToCallAsm.
		 */
		private int _counterFromAsm;
		/**
		 * Stays true only while each reply so far came back RESULT_OK.
		 */
		private boolean _allSucc;

		/**
		 * Parse errors are not caught here, so an exception passes through dispatchFidoTask and
		 * onCreate reports PROTOCOL_ERROR.
		 */
		public DeregistrationTask(UAFMessage uafMessage, String channelBinding, String origin) {
			_uafMessage = uafMessage;
			_deregRequest = new DeregistrationRequest().parse(_uafMessage.getUAFObject());
			_channelBinding = new ChannelBinding().parse(channelBinding);
			_origin = origin;
			_counterFromAsm = 0;//count to zero
			_counterToCallAsm = 0;
			DEBUG.writeln("DeregReq:", uafMessage.uafProtocolMessage);
		}


		private void returnDeregistrationResult(ComponentName component, ErrorCode errorCode) {
			mCallerIntent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
			mCallerIntent.putExtra("componentName", component.flattenToString());
			mCallerIntent.putExtra("errorCode", errorCode.getValue());
			if (errorCode == ErrorCode.NO_ERROR) {
				setResult(RESULT_OK, mCallerIntent);
			} else {
				setResult(RESULT_CANCELED, mCallerIntent);
			}
			finish();
		}


		/**
		 * Each deregister reply counts once. With two authenticators, replies OK then CANCELED
		 * leave the counter at 2 and _allSucc false, so the result is UNKNOWN. When
		 * DEBUG.DEREGISTER_ASM_CHECK is off, the first reply reports success at once.
		 */
		@Override
		public void onASMResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != ASM_DEREGISTER) {
				Log.e(TAG, "wrong requestCode! may caused by wrong mCurrentTask by another thread");
				return;
			}

			if (!DEBUG.DEREGISTER_ASM_CHECK) {// turn off all following processes
				returnDeregistrationResult(myComponent, ErrorCode.NO_ERROR);
				return;
			}

			// asm return dereg result
			_allSucc = _allSucc && (resultCode == RESULT_OK);
			// check all dereg result
			++_counterFromAsm;//count ++
			if (_counterFromAsm == _counterToCallAsm) {
				if (_allSucc)
					returnDeregistrationResult(myComponent, ErrorCode.NO_ERROR);
				else
					returnDeregistrationResult(myComponent, ErrorCode.UNKNOWN);
			}
		}


		/**
		 * Checks the header version and op, conformance and the saved authenticator list, then
		 * sends one deregister intent per requested authenticator, found by AAID. An unknown AAID
		 * returns NO_SUITABLE_AUTHENTICATOR at once, even when requests for earlier entries were
		 * already sent.
		 */
		@Override
		public void run() {
			try {
				if (_deregRequest == null) {
					returnDeregistrationResult(myComponent, ErrorCode.PROTOCOL_ERROR);
					return;
				}

				//check version
				OperationHeader header = _deregRequest.header;
				Version version = header.upv;
				Operation op = header.op;
				if (!version.equals(myVersion) || !op.equals(Operation.Dereg)) {
					returnDeregistrationResult(myComponent, ErrorCode.UNSUPPORTED_VERSION);
					return;
				}

				//check conformance
				int conformity = new ConformityChecker().check_DeregReq(_deregRequest);
				if (conformity != 1) {
					Log.e(TAG, "DeregReq conformance test fail: " + conformity);
					returnDeregistrationResult(myComponent, ErrorCode.PROTOCOL_ERROR);
					return;
				}

				//find authenticator to do the dereg
				String appId = _deregRequest.header.appID;
				DeregisterAuthenticator[] authenticators = _deregRequest.authenticators;
				ArrayList<AvailAuthnr> _availAuthnrs = readAvailableAuthenticators();
				if (_availAuthnrs == null) {//we need available authenticator to do dereg
					returnDeregistrationResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR);
					return;
				}

				// Set before any intent is sent so each reply can be compared with the total.
				_counterToCallAsm = authenticators.length;//for counting the asm returns

				_allSucc = true;
				for (DeregisterAuthenticator deregAuthnr : authenticators) {
					String targetAaid = deregAuthnr.aaid;
					String targetKeyId = deregAuthnr.keyID;
					AvailAuthnr usAuthnr = findAvailAuthnrByAaid(_availAuthnrs, targetAaid);
					if (usAuthnr == null) {
						returnDeregistrationResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR);
						return;
					}

					int aid = usAuthnr.getAuthenticatorIndex();
					ComponentName component = usAuthnr.getAsmComponent();

					DeregisterIn in = new DeregisterIn(appId, targetKeyId);
					// Index narrowed to a byte, as in the other ASM requests.
					String asmRequest = new ASMRequest().deregister((byte) aid, in).toString();
					DEBUG.writeln("AsmDeregReq:", asmRequest);
					Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
					intent.setType("application/fido.uaf_asm+json");
					intent.putExtra("message", asmRequest);
					if (component != null) {
						intent.setComponent(component);
					}
					startActivityForResult(intent, ASM_DEREGISTER);

				}
			} catch (Exception e) {
				e.printStackTrace();
				returnDeregistrationResult(myComponent, ErrorCode.UNKNOWN);
			}
		}
	}


	// -------------------------------------
	private class ChechPolicyTask implements UAFClientTask {
		/**
		 * Header of the checked message; its op chooses between the registration and
		 * authentication policy paths.
		 */
		OperationHeader _header;
		RegistrationRequest _regRequest;
		AuthenticationRequest _authRequest;
		DiscoverTask _discoverTask;
		GetRegistrationsTask _getRegsTask;//for authentication
		/**
		 * Position in mAuthnrs while each discovered authenticator is asked for its registrations;
		 * counts upward, unlike AuthenticationTask.
		 */
		private int _pseudoLoopCount;
		private int _pseudoLoopSize;

		public ChechPolicyTask() {
		}


		/**
		 * Writes CHECK_POLICY_RESULT with this component and the error code; only NO_ERROR gives
		 * RESULT_OK.
		 */
		private void returnCheckPolicyResult(ComponentName component, ErrorCode errorCode) {
			mCallerIntent.putExtra("UAFIntentType", UAFIntentType.CHECK_POLICY_RESULT.name());
			mCallerIntent.putExtra("componentName", component.flattenToString());
			mCallerIntent.putExtra("errorCode", errorCode.getValue());
			if (errorCode == ErrorCode.NO_ERROR) {
				setResult(RESULT_OK, mCallerIntent);
			} else {
				setResult(RESULT_CANCELED, mCallerIntent);
			}
			finish();
		}

		/**
		 * Discovery runs first. For Reg, the policy is checked as soon as discovery finishes. For
		 * Auth, each discovered authenticator is first asked for its registrations in turn, then
		 * checkAppRegs narrows the list by the request header and checkPolicy filters it. A null
		 * accepted list rejects; a non-null list, even an empty one, is shown in a Toast and
		 * reported as NO_ERROR.
		 */
		@Override
		public void onASMResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == ASM_GETINFO) {
				_discoverTask.onASMResult(requestCode, resultCode, data);
				if (!_discoverTask.isJobFinished())
					return;

				if (_header.op == Operation.Auth) {
					if (mAuthnrs.size() == 0) {
						returnCheckPolicyResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR);
						return;
					}
					_pseudoLoopSize = mAuthnrs.size();
					_pseudoLoopCount = 0;
					DiscoveredInfo authnr = mAuthnrs.get(_pseudoLoopCount);
					_getRegsTask = new GetRegistrationsTask(authnr.asmComponentName, authnr.authnr.getAuthenticatorIndex());
					_getRegsTask.run();
					return;
				}
			} else if (requestCode == ASM_GETREGISTRATIONS) {
				_getRegsTask.onASMResult(requestCode, resultCode, data);
				// A failed query leaves that authenticator's earlier appRegs unchanged.
				if (_getRegsTask.get_appRegs() != null) {
					DiscoveredInfo authnr = mAuthnrs.get(_pseudoLoopCount);
					authnr.appRegs = _getRegsTask.get_appRegs();
				}
				++_pseudoLoopCount;
				if (_pseudoLoopCount < _pseudoLoopSize) {
					//keep call asm to get registrations
					DiscoveredInfo authnr = mAuthnrs.get(_pseudoLoopCount);
					_getRegsTask = new GetRegistrationsTask(authnr.asmComponentName, authnr.authnr.getAuthenticatorIndex());
					_getRegsTask.run();
					return;
				}
			}

			PolicyChecker pc = new PolicyChecker();
			ArrayList<DiscoveredInfo[]> accepted = null;
			if (_header.op == Operation.Reg)//reg
			{
				accepted = pc.checkPolicy(_regRequest.policy, mAuthnrs);
			} else {//auth
				ArrayList<DiscoveredInfo> appRegAuthnrs = pc.checkAppRegs(_authRequest.header, mAuthnrs);
				accepted = pc.checkPolicy(_authRequest.policy, appRegAuthnrs);
			}

			if (accepted == null) {//reject
				returnCheckPolicyResult(myComponent, ErrorCode.NO_SUITABLE_AUTHENTICATOR);
			} else {//accept
				StringBuilder sb = new StringBuilder("Accepted: \n");
				for (DiscoveredInfo[] authnrs : accepted) {
					for (DiscoveredInfo authnr : authnrs) {
						sb.append(authnr.authnr.aaid.toString());
						sb.append(" ");
					}
					sb.append("\n");
				}
				Toast.makeText(mActivity, sb.toString(), Toast.LENGTH_LONG).show();
				returnCheckPolicyResult(myComponent, ErrorCode.NO_ERROR);
			}

		}

		/**
		 * Parses the message extra, keeps only Reg or Auth requests and starts discovery; a
		 * malformed message at any step returns PROTOCOL_ERROR. Exceptions are only printed.
		 */
		@Override
		public void run() {
			try {
				String message = mCallerIntent.getStringExtra("message");
				if (message == null || message.isEmpty()) {
					returnCheckPolicyResult(myComponent, ErrorCode.PROTOCOL_ERROR);
					return;
				}
				UAFMessage uafMessage = new UAFMessage();
				uafMessage = uafMessage.parse(message);
				if (uafMessage == null || uafMessage.getUAFObject() == null) {
					returnCheckPolicyResult(myComponent, ErrorCode.PROTOCOL_ERROR);
					return;
				}
				_header = uafMessage.getHeader();
				if (_header == null) {//bad message
					if (DEBUG.DEBUG)
						Log.e(TAG, "bad uafMessage: " + uafMessage.toString());
					returnCheckPolicyResult(myComponent, ErrorCode.PROTOCOL_ERROR);
					return;
				}
				if (_header.op == Operation.Reg) {
					_regRequest = new RegistrationRequest();
					_authRequest = null;
					_regRequest = _regRequest.parse(uafMessage.getUAFObject());
					if (_regRequest == null) {//bad message
						if (DEBUG.DEBUG)
							Log.e(TAG, "bad RegistrationRequest: " + uafMessage.getUAFObject().toString());
						returnCheckPolicyResult(myComponent, ErrorCode.PROTOCOL_ERROR);
						return;
					}
				} else if (_header.op == Operation.Auth) {
					_authRequest = new AuthenticationRequest();
					_regRequest = null;
					_authRequest = _authRequest.parse(uafMessage.getUAFObject());
					if (_authRequest == null) {//bad message
						if (DEBUG.DEBUG)
							Log.e(TAG, "bad AuthenticationRequest: " + uafMessage.getUAFObject().toString());
						returnCheckPolicyResult(myComponent, ErrorCode.PROTOCOL_ERROR);
						return;
					}
				} else {//bad operation
					Log.e(TAG, "bad Operation type for checkPolicy");
					returnCheckPolicyResult(myComponent, ErrorCode.PROTOCOL_ERROR);
					return;
				}

				_discoverTask = new DiscoverTask(false);
				_discoverTask.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// -------------------------------------
	private class GetRegistrationsTask implements UAFClientTask {
		/**
		 * Target ASM; when null the intent has no explicit component.
		 */
		private ComponentName _asmCompoent;
		private int _authnrIndex;
		/**
		 * Result of the last reply; stays null after a non-OK result, null data, parse failure,
		 * nonzero status or missing output.
		 */
		private AppRegistration[] _appRegs;

		public GetRegistrationsTask(ComponentName asmComponent, int authnrIndex) {
			_asmCompoent = asmComponent;
			_authnrIndex = authnrIndex;
		}

		public AppRegistration[] get_appRegs() {
			return _appRegs;
		}

		/**
		 * Replies with another request code are ignored.
		 */
		@Override
		public void onASMResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != ASM_GETREGISTRATIONS || resultCode != RESULT_OK)
				return;
			if (data == null) {
				Log.e(TAG, "ASM.GetRegistration return  null");
				_appRegs = null;
				return;
			}

			String asmMessage = data.getStringExtra("message");
			Log.d(TAG, "ASM.GetRegistration: " + asmMessage);
			ASMResponse asmGetRegsResponse = new ASMResponse().parse(RequestType.GetRegistrations, asmMessage);
			if (asmGetRegsResponse == null)
				return;
			if (asmGetRegsResponse.statusCode != 0) {//fail
				Log.e(TAG, "GetRegistrationsTask.onASMResult: statusCode=" + asmGetRegsResponse.statusCode);
				return;
			}
			GetRegistrationsOut out = (GetRegistrationsOut) asmGetRegsResponse.responseData;
			if (out == null)
				return;
			_appRegs = out.getAppRegs();
		}

		/**
		 * Sends GetRegistrations for one authenticator index, narrowed to a byte; the reply is
		 * routed back through the owning task.
		 */
		@Override
		public void run() {
			String asmReq = new ASMRequest().getRegistrations((byte) _authnrIndex).toString();
			Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
			intent.setType("application/fido.uaf_asm+json");
			if (_asmCompoent != null) {
				intent.setComponent(_asmCompoent);
				Log.d(TAG, "GetRegistrationsTask to asmComponent: " + _asmCompoent);
			}
			intent.putExtra("message", asmReq);
			startActivityForResult(intent, ASM_GETREGISTRATIONS);
		}
	}

	// -----------------------------------------
	// ------------------------------------------
	private abstract class AuthnrSelectionCallback {
		/**
		 * Receives the chosen list position, or -1 when the dialog is cancelled.
		 */
		public abstract void onSelect(int which);
	}

	/**
	 * Shows the authenticators as numbered entries and reports the choice through the callback;
	 * setChoices and setCallback must be called before show, because onCreateDialog and onCancel
	 * use both directly.
	 */
	public static class SelectAuthnrDialog extends DialogFragment {
		AuthnrSelectionCallback _callback;
		String[] _components;
		String[] _aaids;


		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling by back press or touch outside reports -1, which the tasks treat as
			// USER_CANCELLED.
			_callback.onSelect(-1);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			CharSequence[] items = new CharSequence[_components.length];
			for (int i = 0; i < items.length; ++i) {
				// Labels are one-based: the first entry reads (1) followed by the ASM component
				// and the AAID in parentheses.
				items[i] = String.format("(%d) %s (%s)\n\n", i + 1, _components[i], _aaids[i]);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.select_available_authenticator);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(UAFClientActivity.class.getSimpleName(), "user select authenticator: " + _components[which]);
					// which is the zero-based index into the accepted list the dialog was built
					// from.
					_callback.onSelect(which);
				}
			});

			return builder.create();
		}

		public void setCallback(AuthnrSelectionCallback callback) {
			_callback = callback;
		}

		public void setChoices(String[] components, String[] aaids) {
			_components = components;
			_aaids = aaids;
		}

	}
}
