/*
 * Debug switches and logging helpers. writeln sends a message to the Android log when DEBUG is
 * true. When OUTPUT_CONFORMANCE_TEXT is true, it also appends the message with a timestamp to a
 * text file. showBytes renders byte arrays as hex dumps. The static flags are mutable and shared
 * across the process.
 */
package com.galtenex.fido.uaf.core;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DEBUG
{

	public static boolean DEBUG = true;
	public static boolean ASM_RETURN = true;
	public static boolean DEREGISTER_ASM_CHECK;
	public static boolean ENABLE_FACETID_CHECK = true;
	public static boolean ENABLE_CONFORMITY_CHECK = true;
	/**
	 * False by default, so file output happens only after something sets it true.
	 */
	public static boolean OUTPUT_CONFORMANCE_TEXT;


	public static final boolean USE_BUILTIN_ASM = true;
	public static final boolean RELEASE_TO_OTHER = true;
	public static final boolean ENABLE_TRIAL_EXPIRE = true;
	public static final long TRIAL_EXPIRE_DAYS = 90;

	public static final boolean CLIENT_REJECT_EXTERNAL_RP = true;

	public static final boolean ASM_REJECT_EXTERNAL_CLIENT = true;

	
	public static final String ASM_GETINFORESP = "AsmGetInfoResp:";
	public static final String ASM_OPENSETTINGSRESP = "AsmOpenSettingsResp:";
	public static final String ASM_GETREGSRESP = "AsmGetRegsResp:";
	public static final String ASM_REGRESP = "AsmRegResp:";
	public static final String ASM_AUTHRESP = "AsmAuthResp:";
	public static final String ASM_DEREGREQ = "AsmDeregReq:";
	public static final String ASM_GETINFOREQ = "AsmGetInfoReq:";
	public static final String ASM_OPENSETTINGSREQ = "AsmOpenSettingsReq:";
	public static final String ASM_GETREGSREQ = "AsmGetRegsReq:";
	public static final String ASM_REGREQ = "AsmRegReq:";
	public static final String ASM_AUTHREQ = "AsmAuthReq:";
	public static final String REG_REQ = "RegReq:";
	public static final String REG_RESP = "RegResp:";
	public static final String AUTH_REQ = "AuthReq:";
	public static final String AUTH_RESP = "AuthResp:";
	public static final String DEREG_REQ = "DeregReq:";
	
	
	/**
	 * Loops because a single pass can leave a pair: three newlines become two, and a second pass
	 * reduces them to one.
	 */
	public static String removeExtraNewLine(String str)
	{
		while (str.contains("\n\n"))
		{
			str = str.replace("\n\n", "\n");
		}
		return str;
	}
	public static String getTimeStamp()
	{
		// Creates a fresh formatter on each call because SimpleDateFormat is not thread-safe;
		// Locale.US keeps the digits ASCII.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		java.util.Calendar cal = Calendar.getInstance();
		String time = sdf.format(cal.getTime());

		return time;
	}

	public static void writeln(String tag,String msg )
	{
		// A null message is dropped from both outputs.
		if (msg == null)
			return;

		if (OUTPUT_CONFORMANCE_TEXT)
		{
			try
			{
				// Backslashes are stripped only from the file copy, while the log gets msg
				// unchanged. IOExceptions are printed, not thrown.
				String cleanMsg = msg.replace("\\", "");
				BufferedWriter output = new BufferedWriter(new FileWriter("/sdcard/fido_conform.txt", true));
				String time = getTimeStamp();
				output.write(time + "\n");

				output.write(tag+cleanMsg+"\n\n");
				output.close();
			}
			catch (IOException e){e.printStackTrace();}
		}
		if (DEBUG)
			Log.d(tag, msg);
	}

	public static String showBytes(byte[] buffer)
	{
		return showBytes(null, 0, buffer);
	}

	/**
	 * Format 1 starts each 16-byte row with its row number, format 2 with its byte offset, and any
	 * other format with nothing; at i = 32, format 1 writes 0002: and format 2 writes 0020:. A "-
	 * " separates the two 8-byte halves of each row, and a negative byte such as -1 prints as ff.
	 * A null buffer returns "(null)".
	 */
	public static String showBytes(String msg, int format, byte[] buffer)
	{
		String str = "";

		if (buffer == null)
		{
			return "(null)\n";
		}

		str = msg != null ? msg : str;

		StringBuilder s = new StringBuilder(str);
		int len = buffer.length;

		for (int i = 0; i < len; ++i)
		{
			if ((i % 16) == 0)
			{
				s.append("\n");
				if (format == 1)
				{
					s.append(String.format("%04x: ", i / 16));
				}
				else if (format == 2)
				{
					s.append(String.format("%04x: ", i));
				}
			}
			else if ((i % 8) == 0)
			{
				s.append("- ");
			}

			s.append(String.format("%02x ", buffer[i]));
		}

		s.append("\n");
		return s.toString();
	}
}
