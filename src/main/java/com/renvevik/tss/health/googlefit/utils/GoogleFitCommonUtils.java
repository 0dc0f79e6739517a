/*
 * Formats dates as ISO-8601 style text with a colon in the zone offset, and inspects the network
 * setup for an HTTP proxy or a VPN interface. Each check reads current system state on every call
 * and keeps nothing.
 */
package com.renvevik.tss.health.googlefit.utils;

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
    /**
     * A new SimpleDateFormat is made per call because that class keeps internal state and is not
     * thread-safe; the pattern Z writes the offset as four digits, e.g. +0800.
     */
    public static DateFormat getDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat;
    }

    /**
     * A null date returns "".
     */
    public static String formatDateToVdpFormat(Date time){
        String result = "";

        if(time != null){
            StringBuffer stringBuffer = new StringBuffer(getDateFormat().format(time));
            // Time zone: -05:00 instead of -0500
            stringBuffer.insert(stringBuffer.length() - 2, ':');
            result = stringBuffer.toString();
        }

        return result;
    }


    public static void main(String[] args) throws ParseException {
        System.out.println(formatDateToVdpFormat(new Date()));
    }

    /**
     * Whether an HTTP proxy is configured
     */
    public static boolean isWifiProxy(Context context) {
        // Android 4.0 and later read JVM system properties, while earlier releases query
        // android.net.Proxy.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, and a non-numeric one throws NumberFormatException out of
            // this method.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            Log.e("address = ", proxyAddress + "~");
            Log.e("port = ", "port = " + proxyPort);
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
            Log.e("address = ", proxyAddress + "~");
            Log.e("port = ", proxyPort + "~");
        }
        // Returns true only when a host is set and a port is known.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * is VPN used
     *
     * @return true VPN on \ false VPN off
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or hold no addresses are skipped before the name
                    // check.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    Log.d("-----", "isVpnUsed() NetworkInterface Name: " + intf.getName());
                    // Only the names tun0 and ppp0 count; any exception while listing interfaces
                    // ends in false.
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
