/*
 * Scans every network interface, and each of its addresses in the order the system lists them, and
 * returns the first address that is neither loopback nor link-local.
 */
package com.brivezo.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utils {
    /**
     * 返回第一个非回环、非链路本地地址；找不到时返回 127.0.0.1
     */
    public static String getIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Either address family can match, so the result may be an IPv6 string as well
                    // as an IPv4 one.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // An exception while listing interfaces also ends in the fallback below.
            e.printStackTrace();
        }

        return "127.0.0.1";
    }
}
