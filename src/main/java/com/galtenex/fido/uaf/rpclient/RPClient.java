/*
 * Runs FIDO UAF operations by pairing a relying-party server, reached through mServerInterface,
 * with a UAF client app started by intent. Each entry point stores one task in mCurrentTask and
 * runs it. Server-backed tasks fetch a request on a new thread, check the HTTP and parsed status
 * codes, then start the client with a per-operation request code. The host must forward
 * onActivityResult here so the current task handles the client's reply; registration and
 * authentication then post that reply to the server in an AsyncTask. Outcomes reach the caller
 * through RPClientCallback.
 */
package com.galtenex.fido.uaf.rpclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.galtenex.fido.uaf.asm.ASMRequest;
import com.galtenex.fido.uaf.asm.AsmContext;
import com.galtenex.fido.uaf.asm.bo.AuthenticatorInfo;
import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.BioType;
import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.core.DiscoveryData;
import com.galtenex.fido.uaf.core.ServerStatusCode;
import com.galtenex.fido.uaf.core.msg.AuthenticationRequest;
import com.galtenex.fido.uaf.core.msg.ChannelBinding;
import com.galtenex.fido.uaf.core.msg.Operation;
import com.galtenex.fido.uaf.core.msg.RegistrationRequest;
import com.galtenex.fido.uaf.core.msg.client.UAFMessage;
import com.galtenex.fido.uaf.core.msg.enums.UAFIntentType;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;
import com.galtenex.fido.uaf.rpclient.net.RPClientCallback;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.utils.Intent_UAFMessage;
import com.galtenex.fido.uaf.utils.StringUtils;

import org.json.JSONObject;

public class RPClient {

    /**
     * Request codes passed to startActivityForResult. Each task's onUAFClientResult compares the
     * incoming code with its own and ignores anything else, so a reply meant for an earlier,
     * replaced task is dropped unless both tasks use the same code.
     */
    private final int UAF_DISCOVER = 201;
    private final int UAF_CHECKPOLICY = 202;
    private final int UAF_REGISTER = 203;
    private final int UAF_AUTHENTICATE = 204;
    private final int UAF_DEREGISTER = 205;
    private final int UAF_COMPLETE_STATUS = 206;


    /**
     * The one operation awaiting a client reply. Every entry point overwrites it, so starting a
     * new operation before the previous reply arrives makes onActivityResult route that reply to
     * the new task.
     */
    public RPClientTask mCurrentTask;
    private final String TAG = RPClient.class.getSimpleName();

    private Activity mActivity;
    /**
     * Client component that launch intents are pinned to. When it is null the intents stay
     * implicit and Android resolves them by action and MIME type; the first reply that carries a
     * "componentName" extra then fills it and saves it to preferences.
     */
    private ComponentName mUAFComponet;

    private UAFServerInterface mServerInterface;

    /**
     * Sets the ASM context and reads the saved default client component before any task can build
     * an intent. mServerInterface starts as a ServerOper bound to the activity and can be swapped
     * with setServerConnector.
     */
    public RPClient(Activity activity) {

        mActivity = activity;
        AsmContext.setContext(mActivity);
        LocalSharedPreference.useBuiltInUAFClient(mActivity);
        mUAFComponet = LocalSharedPreference.getDefaultUAFClientComponent(mActivity);
        Log.d(TAG, "RPClient constructor: mUAFComponent=" + mUAFComponet);

        mServerInterface = new ServerOper(mActivity);
    }

    /**
     * Contract for one operation: run starts it, and onUAFClientResult receives the client's reply
     * that the host forwards through onActivityResult.
     */
    private interface RPClientTask {

        public void onUAFClientResult(int requestCode, int resultCode, Intent data);

        public void run();

    }

    /**
     * Reads the registration record kept in preferences; a deregistration that the server accepts
     * clears it.
     */
    public RegisteredInfo checkRegistered() {
        return LocalSharedPreference.getFidoRegisteredInfo(mActivity);
    }

    /**
     * Tasks read mServerInterface when they talk to the server, not when they are built, so a
     * connector swapped here also affects an operation already in flight. Returns this so the call
     * can be chained after the constructor.
     */
    public RPClient setServerConnector(UAFServerInterface serverInterface) {
        Log.d(TAG, "Using custom ServerConnector: " + serverInterface.getClass().getName());
        this.mServerInterface = serverInterface;
        return this;
    }

    /**
     * Registration: fetch a request from the server for the user, hand it to the client, then send
     * the client's reply back with the user name attached and, on an OK status, save the
     * registration record.
     */
    private class RegistrationTask implements RPClientTask {
        private String _serverUrl;
        private String _username;
        private RPClientCallback _rpClientCallback;
        /**
         * These two start as OTHER_ERROR and 0 and change only just before a deliberate throw, so
         * an unexpected exception, such as a parse failure, reaches the callback as OTHER_ERROR
         * with code 0.
         */
        private RPClientCallback.ResultCode _returnRPClientCode = RPClientCallback.ResultCode.OTHER_ERROR; // for ask Request
        private int _returnFidoCode; // for ask Request
        private RegisteredInfo _registeredInfo;

        RegistrationTask(String serverUrl,  String username, RPClientCallback rpClientCallback) {
            _serverUrl = serverUrl;
            _username = username;
            _rpClientCallback = rpClientCallback;
        }

        /**
         * Runs on the worker thread started by run. Any failure jumps to the catch, which posts
         * the callback to the UI thread with the code pair set before the throw. On success it
         * ends by launching the client, and the outcome arrives later through onUAFClientResult.
         */
        private void getRegRequest() {
            final String[] uafRequestStr = new String[1];
            UAFMessage uafMessage = null;
            ChannelBinding channelBinding = null;

            try {
                // A static call on the interface type, so the URL is not tied to mServerInterface;
                // each task sets it again before its own request.
                UAFServerInterface.setServerUrl(_serverUrl);

                StringBuilder responseSb = new StringBuilder();
                int httpCode = mServerInterface.regreq(_username, responseSb);

                Log.d(TAG, "askRegRequest: httpCode=" + httpCode);
                Log.d(TAG, "askRegRequest: uafRequest= "  + mServerInterface.getSentData());
                Log.d(TAG, "askRegRequest: responseSb=" + responseSb.toString());

                // Example: an HTTP 500 sets SERVER_ERROR with code 500, and the status check below
                // never runs because the throw leaves the try block.
                if (httpCode != 200) {
                    _returnRPClientCode = RPClientCallback.ResultCode.SERVER_ERROR;
                    _returnFidoCode = httpCode;
                    throw new Exception("ask RegistrationnReqeust: http error");
                }

                // Parses the body as a registration reply; the UAF request string and the status
                // code are read from it, and a non-OK status is reported as SERVER_ERROR with that
                // status as the code.
                ReturnUAFRequest uafReturn = new ReturnUAFRequest().parse(Operation.Reg, responseSb.toString());

                RegistrationRequest  uafRegreq =  (RegistrationRequest) uafReturn.getReturnedObject();

                uafRequestStr[0] = uafReturn.getUAFRequest();

                int statusCode = uafReturn.getStatusCode();

                Log.d(TAG, "uafReturn.statusCode = " +uafReturn.getStatusCode());
                if (statusCode != ServerStatusCode.OK.intValue()) {
                    _returnRPClientCode = RPClientCallback.ResultCode.SERVER_ERROR;
                    _returnFidoCode = statusCode;
                    throw new Exception("ask RegistrationnReqeust: server return error");
                }

                // The request is wrapped with no extra data, and the channel binding has all four
                // values null; both travel as their string forms in intent extras.
                uafMessage = new UAFMessage(uafRequestStr[0], null);
                channelBinding = new ChannelBinding(null, null, null, null);

                // This action and MIME type are what let Android find a UAF client when no
                // component is pinned.
                Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
                intent.setType("application/fido.uaf_client+json");
                intent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION.name());
                intent.putExtra("message", uafMessage.toString());
                intent.putExtra("channelBindings", channelBinding.toString());

                // Pinning the component sends the intent to that client only; without it Android
                // picks, or lets the user pick, any app matching the action and type.
                if (mUAFComponet != null) {
                    intent.setComponent(mUAFComponet);
                    if (DEBUG.DEBUG) {
                        Log.d(TAG, "set UAFClient for Reg: " + mUAFComponet.toString());
                    }
                }

                // The bio type chosen in preferences is pushed into AsmContext just before the
                // client starts, so the ASM side sees the current choice; the read-back value only
                // feeds the log line.
                BioType currentBioType = LocalSharedPreference.getBioType(mActivity);

                AsmContext.setContext(mActivity);
                AsmContext.setBioType(currentBioType);
                BioType readBackBioType = AsmContext.getBioType();

                Log.d(TAG, "Set BioType to ASM module: " + currentBioType + ", read back = " + readBackBioType);

                // The reply comes back only if the host forwards its own onActivityResult to
                // RPClient.onActivityResult.
                mActivity.startActivityForResult(intent, UAF_REGISTER);

            }
            catch (Exception e) {
                e.printStackTrace();

                final String errorMessage = e.toString();
                // The code pair is read when this runnable runs on the UI thread, after the worker
                // has set it; errorMessage is captured as a final local.
                mActivity.runOnUiThread(new MyRunnable(errorMessage) {
                  @Override
                  public void run() {
                      _rpClientCallback.onResult(_returnRPClientCode, _returnFidoCode, errorMessage);
                  }
                });

            }
        }

        /**
         * Moves the network work off the calling thread. The callback is never called from this
         * method itself, only from getRegRequest's error path or later from the reply path.
         */
        @Override
                public void run() {
            new Thread() {
                public void run() {
                    getRegRequest();
                }
            }.start();
        }
        /**
         * A Runnable that carries a message string; subclasses supply run, and the one used above
         * reads its captured errorMessage rather than getMsg.
         */
        public abstract class MyRunnable implements Runnable {

            private String msg;
            public MyRunnable(String msg) {
                this.msg = msg;
            }
            public String getMsg() {
                return msg;
            }
            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * Handles the client's reply. A wrong request code or a missing callback is only logged.
         * Otherwise success needs both RESULT_OK and an errorCode extra equal to NO_ERROR, and
         * only then is the client message sent on to the server; every other case reports
         * CLIENT_ERROR with the error code.
         */
        @Override
        public void onUAFClientResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "in RPClient.RegisterTask, requestCode=" + requestCode + ",resultCode=" + resultCode);
            if (requestCode != UAF_REGISTER) {
                Log.e(TAG, "in RPClient.RegisterTask.onUAFClientResult: wrong requestCode(??)");
                return;
            }
            if (_rpClientCallback == null) {
                Log.e(TAG, "in RPClient.RegisterTask.onUAFClientResult: null callback");
                return;
            }

            // A null intent, as when the client is backed out of without setting a result, is
            // reported as USER_CANCELLED.
            if (data == null) {
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, ErrorCode.USER_CANCELLED, null);
                return;
            }

            String fidoReg = null;
            ErrorCode errorCode = ErrorCode.UNKNOWN;
            try {
                String componentStr = data.getStringExtra("componentName");
                // The reply's component is adopted only when none is pinned, so an existing choice
                // is never overwritten; saving it lets later RPClient instances start with it.
                if (mUAFComponet == null && componentStr != null) {
                    mUAFComponet = ComponentName.unflattenFromString(componentStr);
                    LocalSharedPreference.saveDefaultUAFClientComponent(mActivity, mUAFComponet);
                }

                data.getExtras();
                // A missing errorCode extra falls back to UNKNOWN's value rather than NO_ERROR's.
                // If anything in this block throws, errorCode stays UNKNOWN and fidoReg stays
                // null, which leads to the CLIENT_ERROR branch below.
                errorCode = ErrorCode.valueOf(data.getShortExtra("errorCode", ErrorCode.UNKNOWN.getValue()));
                fidoReg= data.getStringExtra("message");
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // fidoReg can still be null here if the message extra was absent; doInBackground then
            // throws on it, and onPostExecute reports SERVER_ERROR with code 0.
            if (resultCode == Activity.RESULT_OK && errorCode == ErrorCode.NO_ERROR)  {
                // Send the response messages to server, report results return from ASM

                new SendRegResponseTask().execute(fidoReg);

            } else {
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, errorCode, null);
            }

        }

        /**
         * Sends the client's registration message to the server in doInBackground and reports in
         * onPostExecute on the UI thread. The two fields carry results between those steps;
         * _httpCode stays 0 if the send never happens.
         */
        class SendRegResponseTask extends AsyncTask<String, Void, Void> {
            private ServerResponse _serverResponse;
            private int _httpCode;

            // Wraps the ASM message into a uafProtocolMessage array
            public String getMessage(String message) {
                // Example: a message {"a":1} becomes {"uafProtocolMessage":[{"a":1}]}, while a
                // string starting with "[" is used as the array directly. Null gives
                // {"uafProtocolMessage":null} by string concatenation.
                if (message != null) {
                    if (message.startsWith("[")) {
                        return "{\"uafProtocolMessage\":" + message + "}";
                    } else {
                        return "{\"uafProtocolMessage\":[" + message + "]}";
                    }
                } else {
                    return "{\"uafProtocolMessage\":" + message + "}";
                }
            }
            @Override
            protected Void doInBackground(String... params) {
                try {
                    UAFMessage uafMessage;
                    // A message that already names uafProtocolMessage is parsed as it is; anything
                    // else is wrapped by getMessage first. A null params[0] throws here and is
                    // caught, leaving _httpCode at 0.
                    if (params[0].contains("uafProtocolMessage")) {
                        uafMessage = new UAFMessage().parse(params[0]);
                    } else {
                        uafMessage = new UAFMessage().parse(getMessage(params[0]));
                    }
                    if (uafMessage == null) {
                        Log.e(TAG, "UAFMessage from ASM parse error");
                        return null;
                    }
                    // The task's user name is attached to the response before it is sent; the
                    // authentication path attaches none.
                    SendUAFResponse uafResponse = new SendUAFResponse().setUAFMessage(uafMessage);
                    uafResponse.setUserName(_username);

                    StringBuilder responseSb = new StringBuilder();
                    _httpCode = mServerInterface.regresp(uafResponse, responseSb);
                    if (DEBUG.DEBUG) {
                        Log.d(TAG, "uafResponse=" + uafResponse.toString());
                        Log.d(TAG, "httpCode=" + _httpCode);
                        Log.d(TAG, "responseSb=" + responseSb.toString());
                    }
                    // The parsed body is kept for onPostExecute. If parsing throws,
                    // _serverResponse stays null and the outcome is reported as a server error
                    // with the HTTP code.
                    _serverResponse = new ServerResponse().parse(responseSb.toString());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Three outcomes. HTTP 200 with a parsed OK status gives SUCC and saves the
                // record. HTTP 200 with another status gives SERVER_ERROR with that status.
                // Anything else, including an exception that left _httpCode at 0, gives
                // SERVER_ERROR with the HTTP code and no message.
                if (_httpCode == 200 && _serverResponse != null) {
                    int returnCode = _serverResponse.getStatusCode();
                    if (returnCode == ServerStatusCode.OK.intValue()) {

                        mServerInterface.setServerResponse(_serverResponse);
                        ComponentName componentName = LocalSharedPreference.getDefaultUAFClientComponent(mActivity);
                        // The record is built from the AAID and keyID kept in settings parameters,
                        // the task's user name and the default client component in short flattened
                        // form.
                        UafAuthenticator.saveFidoRegisteredInfo(mActivity, LocalSharedPreference.getSettingsParam("AAID"), LocalSharedPreference.getSettingsParam("keyID"), _username, componentName.flattenToShortString());

                        _rpClientCallback.onResult(RPClientCallback.ResultCode.SUCC, returnCode, "Registration completed successfully!");

                    } else {
                        _rpClientCallback.onResult(RPClientCallback.ResultCode.SERVER_ERROR, returnCode, "Registration failed!");
                    }

                } else {
                    _rpClientCallback.onResult(RPClientCallback.ResultCode.SERVER_ERROR, _httpCode, null);
                }
            }
        }
    }

    /**
     * Authentication: same flow as registration, but the server request carries a transaction
     * message. The client's reply is sent without a user name, and success stores nothing locally.
     */
    private class AuthenticationTask implements RPClientTask {
        private String _serverUrl;
        private String _username;
        private String _txMessage;
        private RPClientCallback _rpClientCallback;
        private RPClientCallback.ResultCode _returnRPClientCode = RPClientCallback.ResultCode.OTHER_ERROR; // for ask Request
        private int _returnFidoCode; // for ask Request

        AuthenticationTask(String serverUrl,  String username, String txMessage, RPClientCallback rpClientCallback) {
            _serverUrl = serverUrl;
            _username = username;
            _txMessage = txMessage;
            _rpClientCallback = rpClientCallback;
        }

        private void getAuthRequest() {
            try {
                if (_rpClientCallback == null) {
                    Log.e(TAG, "in RPClient.AuthenticationTask: null callback!!");
                    throw new NullPointerException("null callback");
                }

                UAFServerInterface.setServerUrl(_serverUrl);

                StringBuilder responseSb = new StringBuilder();
                // _txMessage is passed to authreq as given; CheckPolicyTask passes null in the
                // same slot.
                int httpCode = mServerInterface.authreq(_username, _txMessage, responseSb);

                Log.d(TAG, "askAuthRequest: httpCode=" + httpCode);
                Log.d(TAG, "askAuthRequest: uafRequest= "  + mServerInterface.getSentData());
                Log.d(TAG, "askAuthRequest: responseSb=" + responseSb.toString());

                if (httpCode != 200) {
                    _returnRPClientCode = RPClientCallback.ResultCode.SERVER_ERROR;
                    _returnFidoCode = httpCode;
                    throw new Exception("ask AuthenticationReqeust: http error");
                }

                ReturnUAFRequest uafReturn = new ReturnUAFRequest().parse(Operation.Auth, responseSb.toString());

                AuthenticationRequest  uafAuth = (AuthenticationRequest)uafReturn.getReturnedObject();
                int statusCode = uafReturn.getStatusCode();

                Log.d(TAG, "uafReturn.statusCode = " +uafReturn.getStatusCode());
                if (statusCode != ServerStatusCode.OK.intValue()) {
                    _returnRPClientCode = RPClientCallback.ResultCode.SERVER_ERROR;
                    _returnFidoCode = statusCode;
                    throw new Exception("ask AuthenticationReqeust: server return error");
                }


                JSONObject regedInfo = new JSONObject();
                RegisteredInfo registeredInfo = LocalSharedPreference.getFidoRegisteredInfo(mActivity);
                if (registeredInfo != null) {
                    regedInfo.put("RegisteredInfo", registeredInfo.toString());
                }
                // Same intent shape as registration, except that no bio type is pushed into
                // AsmContext before the launch.
                UAFMessage message = new UAFMessage(uafReturn.getUAFRequest(),null);
                ChannelBinding binding = new ChannelBinding(null,null,null,null);

                Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
                intent.setType("application/fido.uaf_client+json");
                intent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION.name());
                intent.putExtra("message", message.toString());
                intent.putExtra("channelBindings",binding.toString());

                if (mUAFComponet != null) {
                    intent.setComponent(mUAFComponet);
                    if (DEBUG.DEBUG) {
                        Log.d(TAG, "set UAFClient for Auth: " + mUAFComponet.toString());
                    }
                }

                mActivity.startActivityForResult(intent, UAF_AUTHENTICATE);

            } catch (Exception e) {
                e.printStackTrace();

                final String errorMessage = e.toString();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _rpClientCallback.onResult(_returnRPClientCode, _returnFidoCode, errorMessage);
                    }
                });

            }

        }

        @Override
        public void run() {

            new Thread() {
                public void run() {
                    getAuthRequest();
                }
            }.start();
        }

        /**
         * Same checks and outcomes as the registration reply handler; on success the client
         * message is forwarded to SendAuthResponseTask.
         */
        @Override
        public void onUAFClientResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "in RPClient.AuthenticationTask, requestCode=" + requestCode + ", resultCode=" + resultCode);

            if (requestCode != UAF_AUTHENTICATE) {
                Log.e(TAG, "in RPClient.AuthenticationTask.onUAFClientResult: wrong requestCode(??)");
                return;
            }
            if (_rpClientCallback == null) {
                Log.e(TAG, "in RPClient.AuthenticationTask.onUAFClientResult: null callback");
                return;
            }
            if (data == null) {
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, ErrorCode.USER_CANCELLED, null);
                return;
            }

            String resultMessage = null;
            ErrorCode errorCode = ErrorCode.UNKNOWN;
            try {
                String componentStr = data.getStringExtra("componentName");
                if (mUAFComponet == null && componentStr != null) {
                    mUAFComponet = ComponentName.unflattenFromString(componentStr);
                    LocalSharedPreference.saveDefaultUAFClientComponent(mActivity, mUAFComponet);
                }

                errorCode = ErrorCode.valueOf(data.getShortExtra("errorCode", ErrorCode.UNKNOWN.getValue()));
                resultMessage= data.getStringExtra("message");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (resultCode == Activity.RESULT_OK && errorCode == ErrorCode.NO_ERROR) {
                new SendAuthResponseTask().execute(resultMessage);
            } else {
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, errorCode, null);

            }

        }

        /**
         * Sends the client's authentication message and reports on the UI thread. Success only
         * reports and changes no local state.
         */
        private class SendAuthResponseTask extends AsyncTask<String, Void, Void> {

            private ServerResponse _serverResponse;
            private int _httpCode;

            /**
             * Renames every "uafResponse" in the text to "uafProtocolMessage", so
             * {"uafResponse":[x]} becomes {"uafProtocolMessage":[x]}. Text without that key comes
             * back unchanged and is not wrapped in an array the way getMessage wraps it.
             */
            public String getUAFMessage(String message) {
                if (message != null) {
                    if (message.contains("uafResponse")) {
                        message = message.replace("uafResponse", "uafProtocolMessage");
                    }
                    return message;
                } else {
                    return "{\"uafProtocolMessage\":" + message + "}";
                }
            }

            public String getMessage(String message) {
                if (message != null) {
                    if (message.startsWith("[")) {
                        return "{\"uafProtocolMessage\":" + message + "}";
                    } else {
                        return "{\"uafProtocolMessage\":[" + message + "]}";
                    }
                } else {
                    return "{\"uafProtocolMessage\":" + message + "}";
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                UAFMessage uafMessage;
                try {
                    // Unlike registration, a message without uafProtocolMessage goes through
                    // getUAFMessage, which renames a uafResponse key instead of wrapping the text.
                    if (params[0].contains("uafProtocolMessage")) {
                        uafMessage = new UAFMessage().parse(params[0]);
                    } else {
                        uafMessage = new UAFMessage().parse(getUAFMessage(params[0]));
                    }
                    if (uafMessage == null) {
                        Log.e(TAG, "UAFMessage from ASM parse error");
                        return null;
                    }
                    SendUAFResponse uafResponse = new SendUAFResponse().setUAFMessage(uafMessage);

                    StringBuilder responseSb = new StringBuilder();
                    _httpCode = mServerInterface.authresp(uafResponse, responseSb);
                    if (DEBUG.DEBUG) {
                        Log.d(TAG, "uafResponse=" + uafResponse.toString());
                        Log.d(TAG, "httpCode=" + _httpCode);
                        Log.d(TAG, "responseSb=" + responseSb.toString());
                    }
                    _serverResponse = new ServerResponse().parse(responseSb.toString());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Same three outcomes as registration, with fixed messages for the two status-code
                // cases.
                if (_httpCode == 200 && _serverResponse != null) {
                    int returnCode = _serverResponse.getStatusCode();
                    if (returnCode == ServerStatusCode.OK.intValue()) {
                        String msg = "Authentication completed successfully!";
                        _rpClientCallback.onResult(RPClientCallback.ResultCode.SUCC, returnCode, msg);
                    } else {
                        String msg = "Authentication failed!";
                        _rpClientCallback.onResult(RPClientCallback.ResultCode.SERVER_ERROR, returnCode, msg);
                    }
                } else {
                    _rpClientCallback.onResult(RPClientCallback.ResultCode.SERVER_ERROR, _httpCode, null);
                }
            }

        }
    }


    /**
     * Deregistration needs a saved record with AAID and keyID. It asks the server for a
     * deregistration request, clears the local record once the server answers OK, then hands the
     * request to the client.
     */
    private class DeregistrationTask implements RPClientTask {

        private String _serverUrl;
        private RegisteredInfo _regedInfo;
        private RPClientCallback _rpClientCallback;
        private int _returnFidoCode;
        /**
         * Starts as OTHER_ERROR and 0 and switches to SERVER_ERROR only for a non-OK status, so
         * the null checks below reach the callback as OTHER_ERROR with code 0.
         */
        private RPClientCallback.ResultCode _returnRPClientCode;

        DeregistrationTask(String serverUrl,  RegisteredInfo regedInfo, RPClientCallback rpClientCallback) {
            _serverUrl = serverUrl;
            _regedInfo = regedInfo;
            _rpClientCallback = rpClientCallback;
            _returnRPClientCode = RPClientCallback.ResultCode.OTHER_ERROR;
            _returnFidoCode = 0;
        }

        private void getDeregRequest() {
            UAFMessage uafMessage;
            try {
                if (_rpClientCallback == null) {
                    Log.e(TAG, "in RPClient.DeregistrationTask: null callback!!");
                    throw new NullPointerException("null callback");
                }
                if (_regedInfo == null) {
                    Log.e(TAG, "in RPClient.DeregistrationTask: null RegedInfo!!");
                    throw new NullPointerException("null RegedInfo");

                }
                String aaid = _regedInfo.getAaid();
                String keyID = _regedInfo.getKeyID();
                // Both identifiers go to the server with the user name, so either one being null
                // stops the operation before any network call.
                if (aaid == null || keyID == null) {
                    Log.e(TAG, "in RPClient.DeregistrationTask: null aaid or keyID");
                    throw new NullPointerException("null aaid or keyID");
                }

                UAFServerInterface.setServerUrl(_serverUrl);

                StringBuilder responseSb = new StringBuilder();

                String username =  _regedInfo.getUserName();

                int httpCode = mServerInterface.dereg(username, aaid, keyID, responseSb);
                Log.d(TAG, "askDeregRequest: httpCode=" + httpCode);
                Log.d(TAG, "askDeregRequest: uafRequest= "  + mServerInterface.getSentData());
                Log.d(TAG, "askDeregRequest: responseSb=" + responseSb.toString());


                // The outcome here is decided by the status parsed from the body; the HTTP code is
                // only logged.
                ReturnUAFRequest uafReturn = new ReturnUAFRequest().parse(Operation.Dereg, responseSb.toString());
                int statusCode = uafReturn.getStatusCode();

                if (statusCode != ServerStatusCode.OK.intValue()) {
                    _returnRPClientCode = RPClientCallback.ResultCode.SERVER_ERROR;
                    _returnFidoCode = statusCode;
                    throw new Exception("ask DeregistrationReqeust: server return error");
                }
                // The local record is removed as soon as the server accepts, before the client has
                // run, so it is gone even if the client later reports an error.
                LocalSharedPreference.clearFidoRegisteredInfo(mActivity);

                JSONObject regedInfo = new JSONObject();
                regedInfo.put("RegisteredInfo", _regedInfo.toString());

                uafMessage = new UAFMessage(uafReturn.getUAFRequest(), regedInfo.toString());

                Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
                intent.setType("application/fido.uaf_client+json");
                intent.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION.name());
                // The message extra is produced by Intent_UAFMessage from the server's request
                // string. Channel bindings are an empty string here, unlike the null-filled
                // binding sent by the other operations.
                intent.putExtra("message", Intent_UAFMessage.jsonToUAFMessage(uafReturn.getUAFRequest(),
                        "Deg", mActivity));
                intent.putExtra("channelBindings","");
                intent.putExtra("errorCode", ErrorCode.NO_ERROR);

                if (mUAFComponet != null) {
                    intent.setComponent(mUAFComponet);
                    if (DEBUG.DEBUG) {
                        Log.d(TAG, "set UAFClient for Dereg: " + mUAFComponet.toString());
                    }
                }

                mActivity.startActivityForResult(intent, UAF_DEREGISTER);

            } catch (Exception e) {
                e.printStackTrace();

                final String errorMessage = e.toString();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _rpClientCallback.onResult(_returnRPClientCode, _returnFidoCode, errorMessage);
                    }
                });
            }
        }
        @Override
        public void run() {
            new Thread() {
                public void run() {
                    getDeregRequest();
                }
            }.start();
        }

        /**
         * There is no null check on data here: a null intent makes the first getStringExtra throw,
         * and the catch reports CLIENT_ERROR with USER_CANCELLED. removeUserInfo runs before the
         * error code is examined, so it also runs on failure replies.
         */
        @Override
        public void onUAFClientResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "in RPClient.DeregistrationTask, requestCode=" + requestCode + ", resultCode=" + resultCode);
            if (requestCode != UAF_DEREGISTER) {
                Log.e(TAG, "in RPClient.DeregistrationTask.onUAFClientResult: wrong requestCode(??)");
                return;
            }

            try {
                String componentStr = data.getStringExtra("componentName");
                if (mUAFComponet == null && componentStr != null) {
                    mUAFComponet = ComponentName.unflattenFromString(componentStr);
                    LocalSharedPreference.saveDefaultUAFClientComponent(mActivity, mUAFComponet);
                }
                LocalSharedPreference.removeUserInfo();

                short errorcode = data.getShortExtra("errorCode", ErrorCode.UNKNOWN.getValue());
                data.getExtras();
                ErrorCode errorCode = ErrorCode.valueOf(errorcode);
                if (resultCode == Activity.RESULT_OK && errorCode == ErrorCode.NO_ERROR) {
                    // Success hands back the deregistered record as the payload, so the caller
                    // still has its AAID, keyID and user name after the local copy is cleared.
                    _rpClientCallback.onResult(RPClientCallback.ResultCode.SUCC, ErrorCode.NO_ERROR, _regedInfo);
                } else {
                    _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, errorCode, null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, ErrorCode.USER_CANCELLED, null);
            }
        }


    }

    public void handlerRequestJSON(String _mType, String _mUafResponse) {
        if (_mType.equals("Reg") || _mType.equals("Auth")) {
        } else if (_mType.equals("Dereg")) {
        }
    }


    /**
     * The host must call this from its own onActivityResult. With no task started the reply is
     * dropped; a task whose request code does not match logs the reply and ignores it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentTask != null) {
            mCurrentTask.onUAFClientResult(requestCode, resultCode, data);
        }
    }


    /**
     * Starts the activity named by a flattened component string of the form package/class, with no
     * action or extras.
     */
    public static void startComponentName(Activity activity,
                                          String componentstr) {
        Intent intent = new Intent();
        ComponentName componentName = ComponentName
                .unflattenFromString(componentstr);
        intent.setComponent(componentName);
        activity.startActivity(intent);

    }



    /**
     * Discovery asks the client which authenticators are available. It makes no server call and
     * starts the client directly on the calling thread.
     */
    private class DiscoverTask implements RPClientTask {

        RPClientCallback _rpClientCallback;

        DiscoverTask(RPClientCallback rpClientCallback) {
            _rpClientCallback = rpClientCallback;

        }

        /**
         * RESULT_OK alone gives SUCC, even when errorCode is not NO_ERROR, and the error code is
         * passed along for the caller to inspect. discoveryData stays null when the discoveryData
         * extra is empty or absent.
         */
        @Override
        public void onUAFClientResult(int requestCode, int resultCode, Intent data) {

            Log.d(TAG, "in RPClient.discover, requestCode=" + requestCode + ",resultCode=" + resultCode);

            if (requestCode != UAF_DISCOVER) {
                Log.e(TAG, "in RPClient.DiscoverTask.onUAFClientResult: wrong requestCode(??)");
                return;
            }
            if (_rpClientCallback == null) {
                Log.e(TAG, "in RPClient.DiscoverTask.onUAFClientResult: null callback");
                return;
            }

            if (data == null) {
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, ErrorCode.USER_CANCELLED, null);
                return;
            }

            ErrorCode errorCode = ErrorCode.UNKNOWN;
            DiscoveryData discoveryData = null;
            RPClientCallback.ResultCode rpClientResultcode = RPClientCallback.ResultCode.CLIENT_ERROR;
            try {
                String componentStr = data.getStringExtra("componentName");
                if (mUAFComponet == null && componentStr != null) {
                    mUAFComponet = ComponentName.unflattenFromString(componentStr);
                    LocalSharedPreference.saveDefaultUAFClientComponent(mActivity, mUAFComponet);
                }

                errorCode = ErrorCode.valueOf(data.getShortExtra("errorCode", ErrorCode.UNKNOWN.getValue()));
                if (DEBUG.DEBUG) {
                    Log.d(TAG, "errorCode=" + errorCode);
                }

                if (resultCode == Activity.RESULT_OK) {
                    rpClientResultcode = RPClientCallback.ResultCode.SUCC;
                    String infoStr = data.getStringExtra("discoveryData");
                    if (StringUtils.isNotEmpty(infoStr)) {
                        discoveryData = new DiscoveryData().parse(infoStr);

                        // Only logs each authenticator's index; the callback receives the parsed
                        // data itself.
                        for (AuthenticatorInfo info : discoveryData.availableAuthenticators) {
                            Log.d(TAG, "in RPClient, authenticator discovered: " + info.getAuthenticatorIndex());
                        }
                    }
                }
            }
            catch (Exception e) {
                // A failure here resets the result to CLIENT_ERROR, and the callback below still
                // runs with whatever errorCode was read and any data parsed so far.
                e.printStackTrace();
                rpClientResultcode = RPClientCallback.ResultCode.CLIENT_ERROR;
            }
            _rpClientCallback.onResult(rpClientResultcode, errorCode, discoveryData);

        }




        /**
         * Runs on the caller's thread, since no server call is made. UAFIntentType is DISCOVER,
         * and the message extra is the string form of ASMRequest().getInfo().
         */
        @Override
        public void run() {

            Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
            intent.setType("application/fido.uaf_client+json");
            intent.putExtra("UAFIntentType", UAFIntentType.DISCOVER.name());
            if (mUAFComponet != null) {
                intent.setComponent(mUAFComponet);
                Log.d(TAG, "set UAFClient for Discover: " + mUAFComponet.toString());
            }

            intent.putExtra("message", new ASMRequest().getInfo().toString());

            mActivity.startActivityForResult(intent, UAF_DISCOVER);
        }

    }

    /**
     * Policy check: fetches a registration or authentication request from the server and passes it
     * to the client as a CHECK_POLICY intent rather than an operation.
     */
    private class CheckPolicyTask implements RPClientTask {

        private String _serverUrl;
        private Operation _op;
        private RPClientCallback _rpClientCallback;
        /**
         * Set only through setUserName; when it is not set, as in canFidoLogin, the server request
         * goes out with a null user name.
         */
        private String _username;

        CheckPolicyTask(String serverUrl,  Operation operation, RPClientCallback rpClientCallback) {
            _serverUrl = serverUrl;
            _op = operation;
            _rpClientCallback = rpClientCallback;
        }

        private void checkPolicy() {
            int httpCode;
            ReturnUAFRequest uafReturn;
            StringBuilder responseSb;
            UAFMessage uafMessage;
            try {
                UAFServerInterface.setServerUrl(_serverUrl);

                responseSb = new StringBuilder();


                // Only Reg and Auth are handled. Any other operation returns after a log line and
                // the callback is never called. Auth passes null as the transaction message.
                if (_op == Operation.Reg) {
                    httpCode = mServerInterface.regreq(_username, responseSb);
                } else if (_op == Operation.Auth) {
                    httpCode = mServerInterface.authreq(_username, null, responseSb);
                } else {
                    Log.e(TAG, "bad Operation type for checkPolicy: " + _op);
                    return;
                }

                Log.d(TAG, "uafRequest=" + mServerInterface.getSentData());
                Log.d(TAG, "askPolicy: httpCode=" + httpCode);
                Log.d(TAG, "askPolicy: responseSb=" + responseSb.toString());
                // A non-200 reply is only logged. The body is still parsed and its status code
                // decides; if parsing throws, the catch reports OTHER_ERROR with code 0.
                if (httpCode != 200) {
                    Log.e(TAG, "connecting server error");
                }

                if (_op == Operation.Reg) {
                    uafReturn = new ReturnUAFRequest().parse(Operation.Reg, responseSb.toString());
                } else {
                    uafReturn = new ReturnUAFRequest().parse(Operation.Auth, responseSb.toString());
                }

                final int statusCode = uafReturn.getStatusCode();

                Log.d(TAG, "statusCode = " +uafReturn.getStatusCode());
                // A non-OK status goes to the callback as SERVER_ERROR with that status, and the
                // client is not started. statusCode is final so the UI-thread runnable can capture
                // it.
                if (statusCode != ServerStatusCode.OK.intValue()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _rpClientCallback.onResult(RPClientCallback.ResultCode.SERVER_ERROR, statusCode, null);
                        }
                    });

                    return;
                }

                uafMessage = new UAFMessage(uafReturn.getUAFRequest(), null);
                Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
                intent.setType("application/fido.uaf_client+json");
                intent.putExtra("UAFIntentType", UAFIntentType.CHECK_POLICY.name());
                intent.putExtra("message", uafMessage.toString());

                if (mUAFComponet != null) {
                    intent.setComponent(mUAFComponet);
                }

                mActivity.startActivityForResult(intent, UAF_CHECKPOLICY);
            }
            catch(Exception e) {
                e.printStackTrace();
                final String errorMessage = e.toString();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (_rpClientCallback != null) {
                            _rpClientCallback.onResult(RPClientCallback.ResultCode.OTHER_ERROR, 0, errorMessage);
                        }
                    }
                });
            }

        }
        @Override
        public void run() {
            new Thread() {
                public void run() {
                    checkPolicy();
                }
            }.start();
        }

        /**
         * Returns the task so it can be chained onto the constructor, as checkRegPolicy and
         * checkAuthPolicy do.
         */
        public CheckPolicyTask setUserName(String username) {
            _username = username;
            return this;
        }


        /**
         * As in discovery, RESULT_OK alone gives SUCC and the error code is passed along
         * unchecked; no message or data goes back to the caller.
         */
        @Override
        public void onUAFClientResult(int requestCode, int resultCode, Intent data) {

            Log.d(TAG, "in RPClient.CheckPolicyTask, requestCode=" + requestCode + ",resultCode=" + resultCode);

            if (requestCode != UAF_CHECKPOLICY) {
                Log.e(TAG, "wrong requestCode, in RPClient.CheckPolicyTask.onUAFClientResult");
                return;
            }
            if (_rpClientCallback == null) {
                Log.e(TAG, "null callback, in RPClient.CheckPolicyTask.onUAFClientResult");
                return;
            }

            if (data == null) {
                _rpClientCallback.onResult(RPClientCallback.ResultCode.CLIENT_ERROR, ErrorCode.USER_CANCELLED, null);
                return;
            }

            ErrorCode errorCode = ErrorCode.UNKNOWN;
            RPClientCallback.ResultCode rpResultCode = RPClientCallback.ResultCode.CLIENT_ERROR;

            try {
                String componentStr = data.getStringExtra("componentName");
                if (mUAFComponet == null && componentStr != null) {
                    mUAFComponet = ComponentName.unflattenFromString(componentStr);
                    LocalSharedPreference.saveDefaultUAFClientComponent(mActivity, mUAFComponet);
                }

                errorCode = ErrorCode.valueOf(data.getShortExtra("errorCode", ErrorCode.UNKNOWN.getValue()));
                if (DEBUG.DEBUG) {
                    Log.d(TAG, "errorCode=" + errorCode);
                }

                if (resultCode == Activity.RESULT_OK) {
                    rpResultCode = RPClientCallback.ResultCode.SUCC;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            _rpClientCallback.onResult(rpResultCode, errorCode, null);


        }

    }

    /**
     * Each entry point replaces mCurrentTask before running it, so only the newest operation
     * receives client replies through onActivityResult.
     */
    public void discover(RPClientCallback rpClientCallback) {
        mCurrentTask = new DiscoverTask(rpClientCallback);
        mCurrentTask.run();
    }

    void register(String serverUrl, String username, RPClientCallback rpClientCallback) {
        mCurrentTask = new RegistrationTask(serverUrl, username, rpClientCallback);
        mCurrentTask.run();
    }

    void deregister(String serverUrl, RegisteredInfo regedInfo, RPClientCallback rpClientCallback) {
        mCurrentTask = new DeregistrationTask(serverUrl, regedInfo, rpClientCallback);
        mCurrentTask.run();
    }

    void authenticate(String serverUrl, String username, String txMessage, RPClientCallback rpClientCallback) {
        mCurrentTask = new AuthenticationTask(serverUrl, username, txMessage, rpClientCallback);
        mCurrentTask.run();
    }

        private void checkRegPolicy(String serverUrl, String username, RPClientCallback rpClientCallback) {
        mCurrentTask = new CheckPolicyTask(serverUrl, Operation.Reg, rpClientCallback).setUserName(username);
        mCurrentTask.run();
    }
    private void checkAuthPolicy(String serverUrl, String username, RPClientCallback rpClientCallback) {
        mCurrentTask = new CheckPolicyTask(serverUrl, Operation.Auth, rpClientCallback).setUserName(username);
        mCurrentTask.run();
    }

    /**
     * Same as checkAuthPolicy but without a user name, so the authentication request is fetched
     * with a null user name.
     */
    private void canFidoLogin(String serverUrl, RPClientCallback rpClientCallback) {
        mCurrentTask = new CheckPolicyTask(serverUrl, Operation.Auth, rpClientCallback);
        mCurrentTask.run();
    }

    /**
     * Clears the pinned client in both preferences and memory. Later intents are implicit again,
     * and the next reply carrying a componentName is adopted.
     */
    private void clearDefualtUAFClient() {
        LocalSharedPreference.saveDefaultUAFClientComponent(mActivity, null);
        mUAFComponet = null;
    }

}
