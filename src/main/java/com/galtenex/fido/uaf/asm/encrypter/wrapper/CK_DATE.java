package com.galtenex.fido.uaf.asm.encrypter.wrapper;

/**
 * CK_DATE is a structure that defines a date according to the PKCS11 standard.<br>
 * <br>
 * This class corresponse to the CK_DATE structure of the PKCS#11 standard.
 */
public class CK_DATE implements Cloneable
{
	// The fields of this class are public to let it's users (especially the
	// conversion classes) access them directly.
	public char year[], month[], day[];

	/**
	 * Clones the CK_DATE object. Supports the cloning of this object by other
	 * classes.
	 */
	@SuppressWarnings("unused")
	public Object clone()
	{
		// Copies each array, so the clone shares no char storage with this object. year, month and
		// day must all be non-null, or this throws NullPointerException.
		CK_DATE clone = new CK_DATE();
		clone.year = year.clone();
		clone.month = month.clone();
		clone.day = day.clone();
		return (Object)clone;
	}

	/**
	 * @return A string representation of the object.
	 */
	@SuppressWarnings("unused")
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// Day comes first and the parts are joined with dots; each array is printed as it stands,
		// with no padding or checks.
		buffer.append(new String(day)).append('.');
		buffer.append(new String(month)).append('.');
		buffer.append(new String(year)).append(" (DD.MM.YYYY)");
		return buffer.toString();
	}

}
