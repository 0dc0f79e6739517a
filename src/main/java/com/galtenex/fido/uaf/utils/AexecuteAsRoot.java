package com.galtenex.fido.uaf.utils;

import com.galtenex.library.BasicFunctions;

/**
 * Root detection for the UAF client: the SDK's own check for an su binary.
 */
public class AexecuteAsRoot {

	public static boolean isRootSystem() {
		return BasicFunctions.detectRoot();
	}
}
