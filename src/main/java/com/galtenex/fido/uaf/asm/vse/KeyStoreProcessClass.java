/*
 * Keeps one process-wide Context in a static field; setContext must run before getSystemDBDir,
 * which otherwise throws NullPointerException.
 */
package com.galtenex.fido.uaf.asm.vse;

import android.content.Context;

public class KeyStoreProcessClass {
	
	private static Context	  _context;
	
	public static Context getContext() {
		return _context;
	}
	/**
	 * Returns the app files directory's absolute path as default-charset bytes.
	 */
	public static byte[] getSystemDBDir() {
		return _context.getApplicationContext().getFilesDir().getAbsolutePath().getBytes();
	}
	public static void setContext(Context _context) {
		KeyStoreProcessClass._context = _context;
	}

}
