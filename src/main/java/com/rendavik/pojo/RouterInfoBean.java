/*
 * Holds one router's network details (SSID, gateway, subnet mask, MAC, ISP and external IP), two
 * device counts, and first and last scan strings, all behind plain getters and setters. Public
 * string constants name keys for most of these fields and are also returned by static getters, but
 * nothing in this class uses them to read or write values. Both constructors assign fields
 * directly. The one-argument form starts from empty strings and zero counts.
 */
package com.rendavik.pojo;

public class RouterInfoBean {

    /**
     * There is one key per stored field except firstScan and lastScan. KEY_MAC has the same text,
     * "mac", as WifiDevicePojo.KEY_MAC.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_GATEWAY = "gateway";
    public static final String KEY_SUBNET_MASK = "subnet_mask";
    public static final String KEY_MAC = "mac";
    public static final String KEY_ISP = "isp";
    public static final String KEY_EXTERNAL_IP = "external_ip";
    public static final String KEY_DISCOVERED_DEVICE = "discovered_device";
    public static final String KEY_TOTAL_DISCOVERED_DEVICE = "total_discovered_device";

    /**
     * Scan times are kept as plain strings, so no date format is enforced here.
     */
    private String id, SSID, gateway, subnetMask, macAddress, ISP, externalIp, firstScan, lastScan;
    /**
     * The spelling totalDiscoverdDevices carries into its getter and setter, while its key text
     * reads total_discovered_device.
     */
    private int discoveredDevices, totalDiscoverdDevices;

    public RouterInfoBean(String id, String SSID, String gateway, String subnetMask, String macAddress,
                          String ISP, String externalIp, int discoveredDevices, int totalDiscoverdDevices,
                          String firstScan, String lastScan) {
        this.id = id;
        this.SSID = SSID;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.macAddress = macAddress;
        this.ISP = ISP;
        this.externalIp = externalIp;
        this.discoveredDevices = discoveredDevices;
        this.totalDiscoverdDevices = totalDiscoverdDevices;
        this.firstScan = firstScan;
        this.lastScan = lastScan;
    }

    /**
     * Every String field starts as "" rather than null, so callers can call equals on any of them.
     * totalDiscoverdDevices is not assigned and keeps Java's int default of 0.
     */
    public RouterInfoBean(String id) {
        this.id = id;
        SSID = "";
        gateway = "";
        subnetMask = "";
        macAddress = "";
        ISP = "";
        externalIp = "";
        discoveredDevices = 0;
        firstScan = "";
        lastScan = "";
    }

    /**
     * These static getters return the same constants as the public fields, so the two can be used
     * interchangeably.
     */
    public static String getKeyId() {
        return KEY_ID;
    }

    public static String getKeySsid() {
        return KEY_SSID;
    }

    public static String getKeyGateway() {
        return KEY_GATEWAY;
    }

    public static String getKeySubnetMask() {
        return KEY_SUBNET_MASK;
    }

    public static String getKeyMac() {
        return KEY_MAC;
    }

    public static String getKeyIsp() {
        return KEY_ISP;
    }

    public static String getKeyExternalIp() {
        return KEY_EXTERNAL_IP;
    }

    public static String getKeyDiscoveredDevice() {
        return KEY_DISCOVERED_DEVICE;
    }

    public static String getKeyTotalDiscoveredDevice() {
        return KEY_TOTAL_DISCOVERED_DEVICE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getISP() {
        return ISP;
    }

    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    /**
     * No check ties discoveredDevices to totalDiscoverdDevices. Both setters accept any int,
     * including negative values.
     */
    public int getDiscoveredDevices() {
        return discoveredDevices;
    }

    public void setDiscoveredDevices(int discoveredDevices) {
        this.discoveredDevices = discoveredDevices;
    }

    public int getTotalDiscoverdDevices() {
        return totalDiscoverdDevices;
    }

    public void setTotalDiscoverdDevices(int totalDiscoverdDevices) {
        this.totalDiscoverdDevices = totalDiscoverdDevices;
    }

    public String getFirstScan() {
        return firstScan;
    }

    public void setFirstScan(String firstScan) {
        this.firstScan = firstScan;
    }

    public String getLastScan() {
        return lastScan;
    }

    public void setLastScan(String lastScan) {
        this.lastScan = lastScan;
    }
}
