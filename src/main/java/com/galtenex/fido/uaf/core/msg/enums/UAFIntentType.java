package com.galtenex.fido.uaf.core.msg.enums;

/**
 * The UAFIntentType of a FIDO UAF client intent: requests and their results.
 */
public enum UAFIntentType {
	DISCOVER, DISCOVER_RESULT, CHECK_POLICY, CHECK_POLICY_RESULT, UAF_OPERATION, UAF_OPERATION_RESULT,
	UAF_OPERATION_COMPLETION_STATUS
}
