/*
 * Abstract callback whose subclasses receive an int result through finish; code is a single static
 * value shared by all subclasses.
 */
package com.galtenex.fido.uaf.core;

public abstract class CallBack
{
	public static int code = 0;
	abstract public void finish (int val);
}
