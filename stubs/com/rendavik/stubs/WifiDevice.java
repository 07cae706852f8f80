// Stand-in for the phone's Wi-Fi (a device, not rebuilt): sets Robolectric's Wi-Fi shadows, which the
// app reads through ConnectivityManager and WifiManager, before WifiListing starts.
package com.rendavik.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public final class WifiDevice {

    /**
     * Sets the shadows from the settings, given as system properties, each with its default. Keep
     * wifi.gateway at 127.0.0.1 outside a network namespace of your own: the app scans its /24.
     */
    public static void fromSettings() {
        set(Boolean.parseBoolean(System.getProperty("wifi.connected", "true")),
                Boolean.parseBoolean(System.getProperty("wifi.enabled", "true")),
                System.getProperty("wifi.ssid", "HomeNet"),
                System.getProperty("wifi.bssid", "00:00:0c:12:34:56"),
                System.getProperty("wifi.gateway", "127.0.0.1"),
                System.getProperty("wifi.netmask", "255.255.255.0"),
                System.getProperty("wifi.ip", "127.0.0.2"));
    }

    public static void set(boolean connected, boolean enabled, String ssid, String bssid,
                           String gateway, String netmask, String ip) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = toInt(gateway);
        dhcp.netmask = toInt(netmask);
        dhcp.ipAddress = toInt(ip);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** "a.b.c.d" as DhcpInfo holds it: the first octet in the low byte. */
    private static int toInt(String address) {
        String[] octets = address.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(octets[i]);
        }
        return value;
    }
}
