/*
 * Holds one device found on the network: its IP, name, MAC, vendor and type, the router it belongs
 * to, and an online flag. The adapter reads name, IP and MAC for display and uses compareIP to
 * merge hosts. Each compare method tests exact, case-sensitive string equality of one field.
 */
package com.rendavik.pojo;

public class WifiDevicePojo {

    /**
     * Key names for all six string fields plus first_scan and latest_scan, which have no matching
     * field in this class. isOnline has no key.
     */
    public static final String KEY_ROUTER_ID = "router_id";
    public static final String KEY_IP = "ip";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_VENDOR_NAME = "vendor_name";
    public static final String KEY_MAC = "mac";
    public static final String KEY_FIRST_SCAN = "first_scan";
    public static final String KEY_LATEST_SCAN = "latest_scan";

    private String routerId, IP, deviceName, vendorName, macAddress, deviceType;
    private boolean isOnline;

    /**
     * isOnline is left at false, Java's boolean default.
     */
    public WifiDevicePojo(String IP, String deviceName, String macAddress, String routerId,
                          String vendorName, String deviceType) {
        this.IP = IP;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.routerId = routerId;
        this.vendorName = vendorName;
        this.deviceType = deviceType;
    }

    /**
     * String fields start as "", so the compare methods and the adapter's equals checks work on a
     * freshly made object.
     */
    public WifiDevicePojo(String routerId) {
        this.routerId = routerId;
        deviceName = "";
        vendorName = "";
        deviceType = "";
        IP = "";
        macAddress = "";
        isOnline = false;
    }

    /**
     * Every field stays null, so calling compareIP, compareIp, compareName or compareMac on such
     * an object throws NullPointerException until that field is set.
     */
    public WifiDevicePojo() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public boolean compareIP(WifiDevicePojo wifiDevicePojo) {
        return IP.equals(wifiDevicePojo.IP);
    }

    public static String getKeyRouterId() {
        return KEY_ROUTER_ID;
    }

    public static String getKeyIp() {
        return KEY_IP;
    }

    public static String getKeyDeviceName() {
        return KEY_DEVICE_NAME;
    }

    public static String getKeyDeviceType() {
        return KEY_DEVICE_TYPE;
    }

    public static String getKeyMac() {
        return KEY_MAC;
    }

    public static String getKeyVendorName() {
        return KEY_VENDOR_NAME;
    }

    public static String getKeyFirstScan() {
        return KEY_FIRST_SCAN;
    }

    public static String getKeyLatestScan() {
        return KEY_LATEST_SCAN;
    }

    public String getRouterId() {
        return routerId;
    }

    public void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean compareIp(WifiDevicePojo host) {
        return IP.equals(host.IP);
    }

    public boolean compareName(WifiDevicePojo host) {
        return deviceName.equals(host.deviceName);
    }

    /**
     * MACs written in different letter case do not match, because String.equals is case-sensitive.
     */
    public boolean compareMac(WifiDevicePojo host) {
        return macAddress.equals(host.macAddress);
    }
}
