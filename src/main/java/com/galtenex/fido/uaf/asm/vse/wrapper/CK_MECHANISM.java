/*
 * Mechanism type code paired with an untyped parameter object; toString lists both on indented
 * lines separated by the platform line separator.
 */
package com.galtenex.fido.uaf.asm.vse.wrapper;

public class CK_MECHANISM {


	public long        mechanism;
    public Object      pParameter;

	@Override
	public String toString()
    {
        return (new StringBuffer()).append("  ").append("mechanism: ").append(mechanism).append(Constants.NEWLINE)
                .append("  ").append("pParameter: ").append(pParameter).append(Constants.NEWLINE)
                .append("  ").append("ulParameterLen: ??").toString();
    }
}
