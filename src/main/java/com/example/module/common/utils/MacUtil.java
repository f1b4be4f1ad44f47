/*
 * Finds the wifi MAC address as text. It first reads wlan0's hardware address from the network
 * interface list, then asks the wifi service's connection info, and last returns a fixed fallback
 * string.
 */
package com.example.module.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/** The device's wifi MAC address, sent with login and logout. */
public class MacUtil {
    /**
     * Returned when neither source gives an address.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String getAdresseMAC(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only an interface named wlan0 with a non-empty address is used; all others are
                // skipped.
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits, joined by colons. The & 0xff
                        // keeps negative bytes positive, e.g. byte -86 gives "aa".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
            // no interface list: ask the wifi service
        }
        // Reached when no wlan0 address was found or when listing the interfaces threw.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info != null && info.getMacAddress() != null ? info.getMacAddress() : DEFAULT_MAC;
    }
}
