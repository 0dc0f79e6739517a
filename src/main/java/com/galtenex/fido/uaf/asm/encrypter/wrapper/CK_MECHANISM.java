package com.galtenex.fido.uaf.asm.encrypter.wrapper;

import com.galtenex.fido.uaf.asm.vse.wrapper.Constants;

/**
 * CK_MECHANISM is a structure that specifies a particular mechanism and any
 * parameters it requires.
 * <p>
 * This class corresponse to the CK_MECHANISM structure of the PKCS11 standard.
 */
public class CK_MECHANISM
{
	// The fiels of this class are public to let it's users (especially the
	// conversion classes) access them directly.
	public long mechanism;
	/**
	 * Converters copy this reference as is, so wrapper objects of different types can share one
	 * parameter object.
	 */
	public Object pParameter;

	/**
	 * @return A string representation of the object.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("  ").append("mechanism: ").append(mechanism).append(
				Constants.NEWLINE);
		buffer.append("  ").append("pParameter: ").append(
				pParameter).append(Constants.NEWLINE);
		// This class has no length field, so a fixed placeholder is printed.
		buffer.append("  ").append("ulParameterLen: ").append("??");
		return buffer.toString();
	}

}
