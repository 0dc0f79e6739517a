/*
 * Shared output constants: a debug switch, a two-space indent and the platform line separator.
 */
package com.galtenex.fido.uaf.asm.vse.wrapper;

public class Constants {

    public static final boolean debug = false ;
    public static final String INDENT = "  ";
    public static final String NEWLINE = System.getProperty("line.separator");
    
}
