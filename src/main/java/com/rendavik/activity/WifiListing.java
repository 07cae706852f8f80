/*
 * Builds a list of the devices on the Wi-Fi network the phone is connected to. onCreate leads
 * through mapResources and initialiazeWifi to fetchingDeviceInfo, which fills routerInfoBean and
 * starts VendorRouter. VendorRouter puts the router and this phone at the head of wifiDevicePojos,
 * then starts ExternalIPRouter and ListingAsyncTask. ListingAsyncTask starts mDNS discovery, which
 * fills wifiServicePojos, and runs one AddressFounding probe per address in the /24 range. Each
 * probe identifies a device through the kernel ARP table and appends it on the UI thread. When
 * every probe has ended, doFinal merges the mDNS results in, fixes the count shown in the menu and
 * shows the list.
 */
package com.rendavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.rendavik.R;
import com.rendavik.adapter.WifiDeviceAdapter;
import com.rendavik.pojo.RouterInfoBean;
import com.rendavik.pojo.WebServiceHandler;
import com.rendavik.pojo.WifiDevicePojo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import jcifs.netbios.NbtAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WifiListing extends AppCompatActivity {
    ProgressDialog progressDialog;
    RecyclerView wifiDeviceListing;
    WifiDeviceAdapter wifiDeviceAdapter;
    TextView routerName;
    /**
     * countSet is the first title of the count menu item; initialiazeWifi sets it to "0" so that
     * updateCount can parse it. myIP ends up holding the gateway address, and so do hostIP and
     * deviceIP. EXTERNAL_IP_ROUTER and ISP come from the geo-IP reply.
     */
    String routerNm, ssID, countSet, EXTERNAL_IP_ROUTER, ISP, myIP;
    Menu menuMain;
    private String hostIP, deviceIP;
    /**
     * wifiDevicePojos holds the router at index 0, this phone at index 1, and then probe hits in
     * the order they finish. wifiServicePojos collects mDNS results until mergeLists folds them
     * in.
     */
    private ArrayList<WifiDevicePojo> wifiDevicePojos, wifiServicePojos;
    private RouterInfoBean routerInfoBean;
    private WifiInfo wifiInfo;
    private WifiManager wifiManager;
    private WifiManager.MulticastLock wiMulticastLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        getSupportActionBar().setIcon(R.drawable.ic_wifi_tethering_black_24dp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The scan is set up only when a Wi-Fi network is connected; otherwise the activity shows
        // a toast and closes at once.
        if (mWifi.isConnected()) {
            mapResources();
        } else {
            Toast.makeText(WifiListing.this, "No internet connectivity", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void mapResources() {
        wifiDeviceListing = findViewById(R.id.listingDevices);
        routerName = findViewById(R.id.device_scanned);
        progressDialog = new ProgressDialog(WifiListing.this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage("Device Scanning");
        progressDialog.setCancelable(false);
        // The dialog cannot be dismissed by the user; only ListingAsyncTask.onPostExecute cancels
        // it, once the scan is over.
        progressDialog.show();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WifiListing.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wifiDeviceListing.setLayoutManager(linearLayoutManager);
        wifiDeviceListing.setHasFixedSize(true);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scanning starts only when Wi-Fi is both enabled and connected; in the other cases a
        // toast is the only result.
        if (!wifiManager.isWifiEnabled()) {
            Toast.makeText(getApplicationContext(), "Wifi is not enabled, Please enable it", Toast.LENGTH_LONG).show();
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!networkInfo.isConnected()) {
                Toast.makeText(getApplicationContext(), "Wifi network is not connected, Please check it", Toast.LENGTH_LONG).show();
            } else {
                initialiazeWifi();
            }
        }
    }

    public void initialiazeWifi() {
        // Resets the state of a scan before anything appends to it: VendorRouter, the probes and
        // mDNS all add to these lists.
        finishedProbes = 0;
        wifiInfo = wifiManager.getConnectionInfo();
        wifiDevicePojos = new ArrayList<WifiDevicePojo>();
        wifiServicePojos = new ArrayList<WifiDevicePojo>();
        countSet = "0";
        fetchingDeviceInfo();
    }

    public void fetchingDeviceInfo() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        routerInfoBean = new RouterInfoBean(UUID.randomUUID().toString());
        ssID = wifiInfo.getSSID();
        // getSSID returns the name wrapped in double quotes, so the first and last characters are
        // dropped: "\"HomeNet\"" gives HomeNet.
        routerNm = ssID.substring(1, ssID.length() - 1);
        routerInfoBean.setSSID(routerNm);
        routerName.setText("Router : " + routerNm + "\n Scanned Devices :");
        // DhcpInfo holds the gateway as an int with the first octet in the lowest byte; the helper
        // turns it into dotted form.
        myIP = getIPAddressFromIntSign(dhcpInfo.gateway);
        hostIP = myIP;
        Log.e("my ip", myIP + "host ip" + hostIP);
        routerInfoBean.setGateway(hostIP);
        String wifiMac = wifiInfo.getBSSID();
        Log.e("wifi mac", "" + wifiMac);
        routerInfoBean.setMacAddress(wifiMac);
        int maskBits = calNumOfSubnetMasks(getIPAddressFromIntSign(dhcpInfo.netmask));
        routerInfoBean.setSubnetMask(hostIP + "/" + maskBits);
        // The BSSID is the router's MAC address, and it is looked up for a vendor name. The rest
        // of the scan is started from VendorRouter.onPostExecute.
        new VendorRouter(wifiMac).execute();
    }

    /**
     * Returns the hardware address of the interface named wlan0 as colon-separated lowercase hex.
     * It returns "" when there is no such interface, when the interface reports no address, or
     * when listing the interfaces throws.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    String hex = Integer.toHexString(b & 0xFF);
                    // Pads single digits, because adding the int 0 to a String concatenates: byte
                    // 0x0A gives "a" and then "0a".
                    if (hex.length() == 1) hex = 0 + hex;
                    res1.append(hex + ":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Convert a ip Instance to String IP-Address
     *
     * @param ip_int An integer ip instance
     * @return A string type ip address.
     */
    public static String getIPAddressFromIntSign(int ip_int) {
        String IP = "";
        // Takes bytes from the lowest upward, so 0x0101A8C0 yields 192, 168, 1, 1 and the trailing
        // dot is cut off, giving 192.168.1.1.
        for (int i = 0; i < 4; i++) {
            IP += ((ip_int >> i * 8) & 0xFF) + ".";
        }
        return IP.substring(0, IP.length() - 1);
    }

    private int calNumOfSubnetMasks(String netMask) {
        String token[] = netMask.split("\\.");
        String b = "";
        int count = 0;
        for (int i = 0; i < token.length; i++) {
            b += Integer.toBinaryString(Integer.parseInt(token[i])) + ".";
        }
        char ch[] = b.toCharArray();
        for (int j = 0; j < ch.length; j++) {
            if (ch[j] == '1')
                count++;
        }
        return count;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuMain = menu;
        // Item id 0 is Refresh. Item 1, added next, shows the device count as its title, and
        // updateCount and mergeLists reach it by index 1, so this order must hold.
        menu.add(0, 0, 0, "Refresh").setIcon(R.drawable.ic_autorenew_black_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 0, countSet).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Refresh restarts the activity with the same intent, which runs the whole scan again from
        // onCreate. Taps on the count item do nothing.
        if (id == 0) {
            finish();
            startActivity(getIntent());
        }
        return true;
    }

    private void doFinal() {
        int n = mergeLists();
        // The adapter is built only after the merge, so it shows both the probe hits and the
        // mDNS-only devices.
        WifiDeviceAdapter wifiDeviceAdapter = new WifiDeviceAdapter(WifiListing.this, wifiDevicePojos);
        wifiDeviceListing.setAdapter(wifiDeviceAdapter);
        // mergeLists sets the counter to the list's size before its appends; the returned count
        // adds those.
        updateCount(n);
    }

    /**
     * Folds each mDNS result into the probe list, matching by compareIp. On a match it fills an
     * empty device name; otherwise it appends the result. It returns the number appended. Example:
     * 5 entries and 2 services, one of which matches: one entry is appended, k is 1, the title
     * becomes 5, and doFinal adds 1 to make 6.
     */
    public int mergeLists() {
        int k = 0;
        for (int i = 0; i < wifiServicePojos.size(); i++) {
            boolean isInList = false;
            WifiDevicePojo serviceHost = wifiServicePojos.get(i);
            // Bounding by size - k compares only against the entries that were there before this
            // pass, not against services appended during it.
            for (int j = 0; j < wifiDevicePojos.size() - k; j++) {
                WifiDevicePojo itemHost = wifiDevicePojos.get(j);
                if (serviceHost.compareIp(itemHost)) {
                    // A NetBIOS name found by the probe wins; the mDNS name is used only when the
                    // probe got "" back.
                    if (itemHost.getDeviceName().equals("")) {
                        itemHost.setDeviceName(serviceHost.getDeviceName());
                    }
                    isInList = true;
                    break;
                }
            }
            if (!isInList) {
                wifiDevicePojos.add(serviceHost);
                k++;
            }
        }

        // The router record takes the raw number of mDNS results, before any duplicates against
        // the probe list are removed.
        routerInfoBean.setDiscoveredDevices(wifiServicePojos.size());
        // Set, not added: the scan has already counted each device it found.
        menuMain.getItem(1).setTitle("" + (wifiDevicePojos.size() - k));
        return k;
    }

    public void IPLocking(String IPAddr) {
        // Wi-Fi drops multicast packets unless a multicast lock is held, and mDNS needs them. With
        // reference counting, each acquire needs its own release: onDestroy gives it.
        wiMulticastLock = wifiManager.createMulticastLock(getClass().getName());
        wiMulticastLock.setReferenceCounted(true);
        wiMulticastLock.acquire();

        // JmDNS is bound to the address passed in, which here is deviceIP. Errors are logged and
        // the scan goes on without mDNS results.
        try {
            InetAddress inetAddress = InetAddress.getByName(IPAddr);
            jmdns = JmDNS.create(inetAddress, getClass().getName());
            jmdns.addServiceTypeListener(serviceTypeListener);
        } catch (Exception e) {
            Log.e("exp", "" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One release balances the single acquire in IPLocking.
        if (wiMulticastLock != null && wiMulticastLock.isHeld()) wiMulticastLock.release();
        // JmDNS.close waits up to 5 s for its tasks to end, so it runs off the UI thread.
        final JmDNS closing = jmdns;
        if (closing != null) new Thread() {
            @Override
            public void run() {
                try {
                    closing.close();
                } catch (IOException e) {
                    Log.e("exp", "" + e.toString());
                }
            }
        }.start();
    }

    private JmDNS jmdns = null;
    private final String SERVICE_TYPE = "_workstation._tcp.local.";

    /**
     * Every service type announced on the network gets serviceListener, but serviceResolved keeps
     * results of one type only.
     */
    private ServiceTypeListener serviceTypeListener = new ServiceTypeListener() {

        public void serviceTypeAdded(ServiceEvent event) {
            jmdns.addServiceListener(event.getType(), serviceListener);
            try {
                // Sleeps on the JmDNS callback thread after each registration, which spaces out
                // the type registrations.
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }

        public void subTypeForServiceTypeAdded(ServiceEvent event) {

        }
    };

    private ServiceListener serviceListener = new ServiceListener() {

        public void serviceAdded(ServiceEvent event) {
            // Asks JmDNS to resolve the service, with 1 as the timeout; the details arrive through
            // serviceResolved.
            jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
        }

        public void serviceRemoved(ServiceEvent event) {

        }

        public void serviceResolved(ServiceEvent event) {
            // Only SERVICE_TYPE instances become devices. Their name is split on spaces into a
            // host name and a bracketed MAC: "nas [aa:bb:cc:dd:ee:ff]" gives the name nas and the
            // MAC aa:bb:cc:dd:ee:ff. The first IPv4 address becomes the IP.
            if (event.getType().equals(SERVICE_TYPE)) {
                ServiceInfo info = event.getInfo();
                WifiDevicePojo wifiDevicePojo = new WifiDevicePojo();
                String[] nameAndMac = info.getName().split(" ");
                wifiDevicePojo.setDeviceName(nameAndMac[0].trim());
                wifiDevicePojo.setMacAddress(nameAndMac[1].substring(1, nameAndMac[1].length() - 1));
                Log.e("ip address", "" + info.getInet4Addresses()[0].getHostAddress());
                wifiDevicePojo.setIP(info.getInet4Addresses()[0].getHostAddress());
                wifiServicePojos.add(wifiDevicePojo);

            }
        }
    };

    /**
     * Adds one to the number shown as the title of item 1. The title must always be a plain
     * integer, or parseInt throws.
     */
    public void updateCount() {
        MenuItem countMenuItem = menuMain.getItem(1);
        int countInt = Integer.parseInt(countMenuItem.getTitle().toString());
        countInt = countInt + 1;
        countMenuItem.setTitle("" + countInt);
    }

    public void updateCount(int number) {
        MenuItem countMenuItem = menuMain.getItem(1);
        int countInt = Integer.parseInt(countMenuItem.getTitle().toString());
        countInt = countInt + number;
        countMenuItem.setTitle("" + countInt);
    }

    /**
     * Counts the probes that have ended, whether they succeeded or failed; initialiazeWifi resets
     * it.
     */
    private int finishedProbes = 0;

    /**
     * A probe for one address. It counts as found only when the ARP table holds a MAC for the
     * address, and reachability alone is not enough. Between attempts to make the device answer,
     * it reads the table several times. A hit gets a NetBIOS name and a vendor, then is added on
     * the UI thread.
     */
    class AddressFounding extends Thread {

        private InetAddress inetAddress;
        private String address;

        public AddressFounding(String address) {
            this.address = address;
            try {
                // A dotted literal is parsed without a DNS lookup. If parsing fails, inetAddress
                // stays null and run ends in its catch block.
                this.inetAddress = InetAddress.getByName(address);
            } catch (Exception e) {
                Log.e("exp", "" + e.toString());
            }
        }

        @Override
        public void run() {
            boolean found = false;
            try {
                WifiDevicePojo wifiDevicePojo = new WifiDevicePojo();
                String mac = getHardwareAddress(address);
                // Waits up to 800 ms for a reply. A device that answers often gets an ARP entry,
                // so the table is read again if the first read found none.
                if (inetAddress.isReachable(800)) {
                    if (mac.equals("00:00:00:00:00:00")) {
                        mac = getHardwareAddress(address);
                    }
                    wifiDevicePojo.setMacAddress(mac);
                    wifiDevicePojo.setIP(address);
                    if (!"00:00:00:00:00:00".equals(mac))
                        found = true;

                }
                // These extra reads of the table need no network traffic; each gives an entry
                // created by the earlier traffic another chance to appear.
                if (!found) {
                    mac = getHardwareAddress(address);
                    if (!"00:00:00:00:00:00".equals(mac)) {
                        wifiDevicePojo.setMacAddress(mac);
                        wifiDevicePojo.setIP(address);
                        found = true;
                    }
                }
                if (!found) {
                    // Probe common TCP ports so the device shows up in the ARP table
                    for (int dport : DPORTS) {
                        Socket s = new Socket();
                        try {
                            s.bind(null);
                            // Tries every port in DPORTS with an 800 ms timeout each, even after a
                            // hit. Refused or timed-out connections are ignored, because the
                            // attempt itself may fill the ARP table.
                            s.connect(new InetSocketAddress(address, dport), 800);
                            if (mac.equals("00:00:00:00:00:00")) {
                                mac = getHardwareAddress(address);
                            }
                            wifiDevicePojo.setMacAddress(mac);
                            wifiDevicePojo.setIP(address);
                            if (!"00:00:00:00:00:00".equals(mac))
                                found = true;
                        } catch (IOException ce) {

                        } catch (IllegalArgumentException e) {

                        } finally {
                            try {
                                s.close();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                if (!found) {
                    mac = getHardwareAddress(address);
                    if (!"00:00:00:00:00:00".equals(mac)) {
                        wifiDevicePojo.setMacAddress(mac);
                        wifiDevicePojo.setIP(address);
                        found = true;
                    }
                }
                if (!found) {
                    mac = getHardwareAddress(address);
                    if (!"00:00:00:00:00:00".equals(mac)) {
                        wifiDevicePojo.setMacAddress(mac);
                        wifiDevicePojo.setIP(address);
                        found = true;
                    }
                }
                if (found) {
                    // The name is "" when the NetBIOS lookup fails; mergeLists can later fill that
                    // from mDNS.
                    wifiDevicePojo.setDeviceName(getNetBIOSName(address));
                }
                if (found) {
                    wifiDevicePojo.setOnline(true);
                    // The vendor lookup is a blocking HTTP call on this probe thread.
                    wifiDevicePojo.setVendorName(getVender(wifiDevicePojo.getMacAddress()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is changed only on the UI thread. The gateway is skipped
                            // because deviceIP and hostIP both hold it and VendorRouter already put
                            // it at index 0.
                            if (!wifiDevicePojo.getIP().equals(deviceIP) && !(wifiDevicePojo.getIP().equals(hostIP))) {
                                wifiDevicePojos.add(wifiDevicePojo);
                                updateCount();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("exp", e + "");
            } finally {
                // Runs for found, not-found and failed probes alike. The posted Runnable is empty.
                finishedProbes = finishedProbes + 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        /**
         * Asks jcifs for the NetBIOS names at the address and returns the first one. It returns ""
         * on any failure, including an empty result.
         */
        String getNetBIOSName(String ip) {
            String netBIOSName = "";
            NbtAddress[] addresses = null;
            try {
                addresses = NbtAddress.getAllByAddress(ip);
                netBIOSName = addresses[0].getHostName();
            } catch (Exception e) {
                Log.e("exp", "" + e.toString());
            }
            return netBIOSName;
        }

        /**
         * Sends the fixed NETBIOS_REQUEST to UDP port 137 up to three times, waiting up to 10 s
         * per reply. It returns the 16 characters at offsets 57 to 72 of the first reply, trimmed,
         * or "Unknown" if no reply arrives.
         */
        String getName(InetAddress inetAddress) throws Exception {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            DatagramSocket mSocket = new DatagramSocket();
            Log.e("time taken scanning" + address, " - " + sdf.format(new Date()));
            mSocket.setSoTimeout(10000);
            byte[] buffer = new byte[128];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length, inetAddress, NETBIOS_UDP_PORT);
            DatagramPacket query = new DatagramPacket(NETBIOS_REQUEST, NETBIOS_REQUEST.length, inetAddress, NETBIOS_UDP_PORT);
            String name = "Unknown";
            for (int i = 0; i < 3; i++)
                try {
                    mSocket.send(query);
                    mSocket.receive(packet);
                    byte[] data = packet.getData();
                    if (data != null && data.length >= 74) {
                        name = new String(data, "ASCII");
                        name = name.substring(57, 73).trim();
                        break;
                    }
                } catch (Exception exception) {
                } finally {
                    try {
                        mSocket.send(query);
                    } catch (Exception mac_err) {

                    }
                }
            mSocket.close();
            return name;
        }
    }

    /**
     * Returns the body of the vendor lookup for the given MAC when the status is 200, and "" for
     * any other status. It returns null if reading the body throws.
     */
    public String getVender(String mac_address) {
        String str = null;
        WebServiceHandler mweb = WebServiceHandler.getInstance(this);
        HashMap<String, String> temp = new HashMap<String, String>();
        String url = "http://api.macvendors.com/" + mac_address;
        HttpResponse reqResponse = mweb.makeServiceCall(url, temp, WebServiceHandler.HTTP_POST_REQUEST, null);
        if (mweb.getStatusCode(reqResponse) == HttpStatus.SC_OK) {
            try {
                HttpEntity httpEntity = reqResponse.getEntity();
                try {
                    str = EntityUtils.toString(httpEntity);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            str = "";
        }
        return str;
    }


    /**
     * Same pattern as getVender for the geo-IP lookup; ExternalIPRouter parses the returned JSON.
     */
    public String getExternalIPRouter() {
        String str = null;
        WebServiceHandler mweb = WebServiceHandler.getInstance(this);
        HashMap<String, String> temp = new HashMap<String, String>();
        String url = "http://www.telize.com/geoip";
        HttpResponse reqResponse = mweb.makeServiceCall(url, temp, WebServiceHandler.HTTP_POST_REQUEST, null);
        if (mweb.getStatusCode(reqResponse) == HttpStatus.SC_OK) {
            try {
                HttpEntity httpEntity = reqResponse.getEntity();
                try {
                    str = EntityUtils.toString(httpEntity);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Matches a whole /proc/net/arp line for one IP: the IP, 0x1, 0x2, the MAC (captured), "*" and
     * the device name. Lines with other values in those columns do not match.
     */
    private static final String MAC_RE = "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$";
    private static final int BUF = 8192;
    /**
     * Ports that AddressFounding tries, one after another, to make a silent host answer.
     */
    private static final int DPORTS[] = {139, 445, 22, 80};
    private static final short NETBIOS_UDP_PORT = 137;
    private static final byte NETBIOS_REQUEST[] = new byte[]{-126, 40, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 32, 67, 75, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 0, 0, 33, 0, 1};

    /**
     * Scans /proc/net/arp for the first line that matches the IP and returns its MAC. It returns
     * the all-zero default for a null IP, when no line matches, or when the file cannot be read;
     * callers test for that default.
     */
    public static String getHardwareAddress(String ip) {
        String hw = "00:00:00:00:00:00";
        BufferedReader bufferedReader = null;
        try {
            if (ip == null) {
                Log.e("SearchAddr", "null IP");
                return hw;
            }
            final Pattern pattern = Pattern.compile(String.format(MAC_RE, ip.replace(".", "\\.")));
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"), BUF);
            String line;
            Matcher matcher;
            while ((line = bufferedReader.readLine()) != null) {
                matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    hw = matcher.group(1);
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("", "" + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("SearchAddr", e.getMessage());
                }
            }
        }
        return hw;
    }

    /**
     * Starts mDNS discovery, then probes each address in the /24 of the given address and waits
     * for every probe to end. onPostExecute then hands the results to doFinal.
     */
    class ListingAsyncTask extends AsyncTask<String, Void, String> {
        private int startIP = 0;
        private String deviceIPAddr;

        public ListingAsyncTask(String IPAddr) {
            deviceIPAddr = IPAddr;
        }

        @Override
        protected String doInBackground(String... strings) {
            startIP = 0;
            String[] IPArrays = deviceIPAddr.split("\\.");
            IPLocking(deviceIPAddr);
            // There are 255 threads for 256 tasks, so one probe waits in the queue until a thread
            // is free.
            final ExecutorService executor = Executors.newFixedThreadPool(255);
            try {
                for (int i = 0; i <= 255; ++i) {
                    String ips = IPArrays[0] + "." + IPArrays[1] + "." + IPArrays[2] + "." + Integer.toString(startIP);
                    executor.execute(new AddressFounding(ips));
                    ++startIP;
                }
                executor.shutdown();
                // Spins until every queued probe has finished, so doInBackground returns only
                // after all UI-thread adds have been posted.
                while (!executor.isTerminated()) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after the wait, so the list being merged holds every probe hit
            // that has been posted.
            progressDialog.cancel();
            doFinal();
        }
    }

    /**
     * Fetches the public IP and ISP and stores them on routerInfoBean. If the body cannot be
     * parsed as JSON with both keys, the exception is swallowed and the fields stay unset.
     */
    class ExternalIPRouter extends AsyncTask<String, String, String> {
        String response = null;

        public ExternalIPRouter() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = getExternalIPRouter();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (response != "") {
                try {
                    JSONObject json = new JSONObject(response);
                    EXTERNAL_IP_ROUTER = json.getString("ip");
                    ISP = json.getString("isp");
                    routerInfoBean.setExternalIp(EXTERNAL_IP_ROUTER);
                    routerInfoBean.setISP(ISP);
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Looks up the router's vendor in the background, then, on the UI thread, adds the router and
     * phone entries and starts the remaining tasks.
     */
    class VendorRouter extends AsyncTask<String, String, String> {
        String response = null;
        String mac = null;

        public VendorRouter(String mac) {
            this.mac = mac;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = getVender(mac);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The router entry uses the gateway address and the raw quoted SSID. It goes to index
            // 0 before any probe can append.
            WifiDevicePojo host = new WifiDevicePojo(myIP, ssID, mac, "", "", "");
            host.setOnline(true);
            host.setDeviceType("router");
            host.setVendorName(result);
            wifiDevicePojos.add(0, host);
            String myDeviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            DhcpInfo dhcp = manager.getDhcpInfo();
            // Formatter gives the same dotted form as getIPAddressFromIntSign, so myIP keeps the
            // gateway address.
            String address = Formatter.formatIpAddress(dhcp.gateway);
            myIP = address;
            Log.e("Dns 1 ", Formatter.formatIpAddress(dhcp.dns1) + " dsn2 " + Formatter.formatIpAddress(dhcp.dns2) + "  IP address " + address);
            String macAddrFetched = getMacAddr();
            // deviceIP must be set before ListingAsyncTask starts. It is both the base of the
            // scanned range and an address the UI filter skips.
            deviceIP = myIP;
            wifiInfo.getMacAddress();
            // This phone's entry uses its own DHCP address, its manufacturer and model, and the
            // wlan0 MAC. Index 1 is valid because the router was just inserted at 0.
            WifiDevicePojo host1 = new WifiDevicePojo(Formatter.formatIpAddress(dhcp.ipAddress), myDeviceName, macAddrFetched, "", "", "");
            host1.setOnline(true);
            host1.setDeviceType("myPhone");
            host1.setVendorName(android.os.Build.MANUFACTURER);
            wifiDevicePojos.add(1, host1);
            // With the default execute() on API 11 and later, AsyncTasks run one at a time, so the
            // scan's doInBackground starts after the external-IP request ends.
            new ExternalIPRouter().execute();
            new ListingAsyncTask(deviceIP).execute(deviceIP);
        }
    }
}
