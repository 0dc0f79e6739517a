/*
 * Routes a Message to one of five verification handlers, chosen by CallType, and returns that
 * handler's YESsafeResultBean. Subclasses must supply pinCall. Every other handler defaults to
 * pinCall, so a subclass overrides only the kinds it treats differently.
 */
package com.galtenex.callback;

import android.content.Context;
import android.os.Message;

import com.galtenex.vccard.bean.YESsafeResultBean;

public abstract class BaseCallType  implements FinallyCallBack{

	public Context mContext;
	/**
	 * Holds the message from the latest call and stays null until call runs.
	 */
	public Message mMsg = null;
	
	public BaseCallType(Context mContext) {
		
		this.mContext = mContext;
	}

	public BaseCallType() {
	}

	public YESsafeResultBean call(CallType callType,Message msg)throws Exception{
		
		mMsg = msg;
		switch (callType) {
		case PIN:
			
			return pinCall(msg);
		case FINGER:
			return fingerCall(msg);
		case TEE:
			return teeCall(msg);
		case FACE:
			return faceCall(msg);
		case GESTURE:
			return gestureCall(msg);

		default:
			break;
		}
		// Reached only for a CallType value with no case above; it applies PIN handling to the
		// stored message, which is the same msg.
		return pinCall(mMsg);
	}

	@Override
	public YESsafeResultBean faceCall(Message msg) throws Exception {
		return pinCall(msg);
	}

	@Override
	public YESsafeResultBean fingerCall(Message msg) throws Exception {
		return pinCall(msg);
	}

	@Override
	public YESsafeResultBean gestureCall(Message msg) throws Exception {
		return pinCall(msg);
	}

	// Every subclass implements this; the other calls fall back to it.
	@Override
	public abstract YESsafeResultBean pinCall(Message msg) throws Exception;

	@Override
	public YESsafeResultBean teeCall(Message msg) throws Exception {
		return pinCall(msg);
	}
	
}
