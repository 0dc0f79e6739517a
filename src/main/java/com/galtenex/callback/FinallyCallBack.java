/*
 * Contract with one handler per verification kind, each turning a Message into a YESsafeResultBean
 * or throwing; BaseCallType picks among them.
 */
package com.galtenex.callback;

import android.os.Message;

import com.galtenex.vccard.bean.YESsafeResultBean;

public interface FinallyCallBack {

	YESsafeResultBean fingerCall(Message msg)throws Exception;
	YESsafeResultBean teeCall(Message msg)throws Exception;
	YESsafeResultBean pinCall(Message msg)throws Exception;
	YESsafeResultBean faceCall(Message msg)throws Exception;
	YESsafeResultBean gestureCall(Message msg)throws Exception;
}
