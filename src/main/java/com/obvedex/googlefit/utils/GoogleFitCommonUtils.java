/*
 * Static helpers for the Google Fit code. They format dates as ISO-style strings with a colon in
 * the zone offset, and check whether the device routes traffic through a proxy or a VPN interface.
 */
package com.obvedex.googlefit.utils;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

public class GoogleFitCommonUtils {

	public static DateFormat getDateFormat(){
		// Z gives offsets like +0530 with no colon; a new format is made on each call.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		dateFormat.setTimeZone(TimeZone.getDefault());
		return dateFormat;
	}
	
	public static String formatDateToVdpFormat(Date date) {
		if (date != null) {
			StringBuffer sb = new StringBuffer(getDateFormat().format(date));
			// Inserting before the last two characters turns +0530 into +05:30.
			sb.insert(sb.length() - 2, ':');
			return sb.toString();
		} else {
			return "";
		}
	}
	
	public static void main(String[] args) throws ParseException {
		System.out.println(formatDateToVdpFormat(new Date()));
	}
	
	public static boolean isWifiProxy(Context aContext) {
		final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		String proxyAddress;
		int proxyPort;
		if (IS_ICS_OR_LATER) {
			proxyAddress = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			// A missing port property becomes -1, the no-proxy value; a non-numeric one makes
			// parseInt throw NumberFormatException.
			proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
			Log.e("address = ", proxyAddress + "~");
			Log.e("port = ", "port = " + proxyPort);
		} else {
			proxyAddress = Proxy.getHost(aContext);
			proxyPort = Proxy.getPort(aContext);
			Log.e("address = ", proxyAddress + "~");
			Log.e("port = ", proxyPort + "~");
		}
		// A proxy is reported only when the host is non-empty and the port is not -1.
		return (!TextUtils.isEmpty(proxyAddress) && proxyPort != -1);
	}
	
	public static boolean isVpnUsed() {
		try {
			Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
			if (null != niEnum) {
				for (NetworkInterface intf : Collections.list(niEnum)) {
					// Interfaces that are down or have no addresses are skipped before the name
					// test.
					if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
						continue;
					}
					Log.d("-----", "isVpnUsed() NetworkInterface Name: " + intf.getName());
					if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
						return true;               // The VPN is up
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Reached when no tun0 or ppp0 interface is up with an address, or when listing the
		// interfaces throws.
		return false;
	}
}
