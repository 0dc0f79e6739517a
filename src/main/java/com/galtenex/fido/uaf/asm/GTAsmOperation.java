/*
 * Runs one ASM request end to end. Each constructor parses the request JSON, dispatches on its
 * request type to the matching ASM handler, and serializes that handler's response. The result
 * goes into the static mAsmResponseStr, and then the shared database is closed. No separate thread
 * is started, so everything runs inside the constructor and the result is ready when it returns.
 * An exception, or a request type with no case, produces a generic error response instead of null.
 */
package com.galtenex.fido.uaf.asm;

import android.content.Context;

import com.galtenex.fido.uaf.asm.info.ASMGetInfo;
import com.galtenex.fido.uaf.core.RequestType;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;

/**
 * Interface class for operating ASM
 *
 */
public class GTAsmOperation {
	
	/**
	 * Static, so each finished request overwrites the previous result for all instances.
	 */
	public static String mAsmResponseStr;
	private String fidoMsg = "";
	private Context mContext = null;
	private OpObject mCryptoObject = null;
	/**
	 * Used only for Register requests; it stays null, like mCryptoObject, when a shorter
	 * constructor is used.
	 */
	private String asmComponent = null;
	
	public GTAsmOperation(String fidoMsg, Context context, OpObject cryptoObject, String asmComponent) {
		this.fidoMsg = fidoMsg;
		this.mContext = context;
		this.mCryptoObject = cryptoObject;
		this.asmComponent = asmComponent;

		startAsmRequestThread();
	}
	
	public GTAsmOperation(String fidoMsg, Context context, OpObject cryptoObject) {
		this.fidoMsg = fidoMsg;
		this.mContext = context;
		this.mCryptoObject = cryptoObject;

		startAsmRequestThread();
	}
	
	public GTAsmOperation(String fidoMsg, Context context) {
		this.fidoMsg = fidoMsg;
		this.mContext = context;

		startAsmRequestThread();
	}



	public void startAsmRequestThread() {
		AsmRequestProcessorThread asmThread = new AsmRequestProcessorThread(this.fidoMsg);

		asmThread.startRun();	
	}
	
	private class AsmRequestProcessorThread {
		
		String _fidoMsg;

		public AsmRequestProcessorThread(String fidoMsg) {
			_fidoMsg = fidoMsg;
		}
		
		private void startRun() {
			String asmData = null;
			
			try {
				ASMRequest<?> request = new ASMRequest<>().parse(fidoMsg);
				
				switch (request.getRequestType()) {
					case GetInfo:
						asmData = new ASMGetInfo(mContext).process().toJSONString(RequestType.GetInfo);
						break;
					case Register:
						asmData = new ASMRegister(mContext, mCryptoObject)
								.process(request,asmComponent)
								.toJSONString(RequestType.Register);
						break;
					case Authenticate:
						asmData = new ASMAuthenticate(mContext, mCryptoObject)
								.process(request)
								.toJSONString(RequestType.Authenticate);
						break;
					case Deregister:
						asmData = new ASMDeregister(mContext)
								.process(request)
								.toJSONString(RequestType.Deregister);
						break;
					case GetRegistrations:
						asmData = new ASMGetRegistrations(mContext)
								.process(request)
								.toJSONString(RequestType.GetRegistrations);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (asmData == null)
					asmData = new ASMResponse(Operation.UAF_ASM_STATUS_ERROR, null, null).toJSONString(RequestType.GetInfo);

				// Start handler
				startHandler(asmData);
			}	
		}
	}
	
	// Return with the result from this handler when the request finishes
	public void startHandler(String returnMsg) {
		mAsmResponseStr = returnMsg;

		// Closing here means a later AsmContext.getDb opens a fresh database.
		AsmContext.closeDB();
	}
	
}
