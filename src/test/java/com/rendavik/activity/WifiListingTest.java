/*
 * Drives the WifiListing activity under Robolectric against the HTTP server that WebServices.start
 * opens once for the whole class, with the Wi-Fi state set through WifiDevice.set before each
 * launch. start and launch build the activity with a fixed SSID, BSSID and addresses. runUntil
 * pumps the main looper and also sleeps for real, so background work can make progress. field,
 * devices and row read private state by reflection, or render one list row through the adapter.
 * The tests cover the two toast paths, the first two rows, the router record, a scan that runs to
 * its end, the merge of workstation services, and the refresh menu item.
 */
package com.rendavik.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.rendavik.R;
import com.rendavik.adapter.WifiDeviceAdapter;
import com.rendavik.pojo.RouterInfoBean;
import com.rendavik.pojo.WifiDevicePojo;
import com.rendavik.stubs.WebServices;
import com.rendavik.stubs.WifiDevice;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** The screen on loopback: gateway 127.0.0.1, so the scan covers 127.0.0.0/24. */
@RunWith(RobolectricTestRunner.class)
public class WifiListingTest {
    /**
     * Shared by every test: WebServices binds the fixed port 80, so a second start while this one
     * runs would fail to bind.
     */
    private static HttpServer webServices;

    @BeforeClass
    public static void startWebServices() throws Exception {
        // Throws if port 80 cannot be bound (on Unix, ports below 1024 usually need privileges) or
        // if a lookup file it reads is missing, and then every test in the class fails.
        webServices = WebServices.start();
    }

    @AfterClass
    public static void stopWebServices() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        webServices.stop(0);
    }

    private static ActivityController<WifiListing> start(boolean connected, boolean enabled) {
        // The arguments follow WifiDevice.set: connected, enabled, SSID, BSSID, gateway, netmask
        // and phone IP. They are set before the activity is built, so the shadows already hold
        // this state when setup() runs.
        WifiDevice.set(connected, enabled, "HomeNet", "00:00:0c:12:34:56", "127.0.0.1", "255.255.255.0", "127.0.0.2");
        // setup() runs create, start, postCreate, resume and visible, so a toast or finish()
        // raised during those is observable as soon as it returns.
        return Robolectric.buildActivity(WifiListing.class).setup();
    }

    private static WifiListing launch(boolean connected, boolean enabled) {
        // Drops the controller; a test that must destroy the activity later calls start instead.
        return start(connected, enabled).get();
    }

    /** Runs the main looper until the scan has set its adapter or, when not scanned, until the router and phone rows are in. */
    private static void runUntil(WifiListing activity, boolean scanned) throws Exception {
        // The loop runs at most 1200 rounds of 100 ms shadow time plus 100 ms of real sleep, about
        // two minutes, and then gives up without failing, leaving the later asserts to fail. The
        // real sleep is what lets other threads run, since idleFor only advances the looper clock.
        // With scanned set, the loop waits for an adapter; otherwise it waits for at least two
        // entries in wifiDevicePojos.
        for (int i = 0; i < 1200 && (scanned ? activity.wifiDeviceListing.getAdapter() == null
                : devices(activity).size() < 2); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Flushes main-looper work posted around the moment the condition turned true, so later
        // reads see it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(WifiListing activity, String name) throws Exception {
        // A renamed field throws NoSuchFieldException here; a wrong type surfaces as a
        // ClassCastException at the caller's assignment.
        Field field = WifiListing.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(activity);
    }

    private static List<WifiDevicePojo> devices(WifiListing activity) throws Exception {
        // Reflection hands back the activity's own list object, so entries a test adds change the
        // activity's state.
        return field(activity, "wifiDevicePojos");
    }

    /** The three texts of a row as the list's adapter shows it. */
    private static String row(WifiListing activity, int position) {
        WifiDeviceAdapter adapter = (WifiDeviceAdapter) activity.wifiDeviceListing.getAdapter();
        // Creates a fresh holder of view type 0 and binds it directly, so the texts are read
        // without any RecyclerView layout pass.
        WifiDeviceAdapter.ViewHolder holder = adapter.createViewHolder(activity.wifiDeviceListing, 0);
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;
        return ((TextView) row.findViewById(R.id.device_name)).getText() + " | "
                + ((TextView) row.findViewById(R.id.ip_addr)).getText() + " | "
                + ((TextView) row.findViewById(R.id.macAddr)).getText();
    }

    @Test
    public void withoutWifiTheScreenToastsWhy() {
        WifiListing activity = launch(false, true);
        assertEquals("No internet connectivity", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The latest toast is now the one from this second launch; with Wi-Fi disabled the screen
        // is expected to stay open.
        activity = launch(true, false);
        assertEquals("Wifi is not enabled, Please enable it", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void routerAndPhoneLeadTheList() throws Exception {
        WifiListing activity = launch(true, true);
        runUntil(activity, true);
        assertEquals("Router : HomeNet\n Scanned Devices :", activity.routerName.getText().toString());
        // The expected router row shows the SSID in quotes, then the gateway IP and the BSSID.
        assertEquals("Router: \"HomeNet\" | IP Addr: 127.0.0.1 | Mac Addr: 00:00:0c:12:34:56", row(activity, 0));
        // The expected phone row applies the same rule as the screen: an empty MAC from getMacAddr
        // shows as "Unknown".
        String mac = WifiListing.getMacAddr();
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL + " | IP Addr: 127.0.0.2 | Mac Addr: "
                + (mac.isEmpty() ? "Unknown" : mac), row(activity, 1));
        // The expected vendor name is what WebServices returns when it looks up the first three
        // octets of the router's BSSID in its OUI registry file.
        assertEquals("Cisco Systems, Inc", devices(activity).get(0).getVendorName());
    }

    @Test
    public void routerRecordKeepsExternalIpAndIsp() throws Exception {
        WifiListing activity = launch(true, true);
        runUntil(activity, true);
        // The expected values match WebServices' /geoip answer for a loopback caller: the address
        // it sees, and the ISP that stubs/isp.tsv lists for that address.
        RouterInfoBean router = field(activity, "routerInfoBean");
        assertEquals("127.0.0.1", router.getExternalIp());
        assertEquals("Loopback Test Networks", router.getISP());
    }

    @Test
    public void scanRunsToItsEnd() throws Exception {
        // Opens port 445 on loopback before launch, so the probe can connect there. If the port is
        // taken or cannot be bound, the test errors on this line.
        try (ServerSocket port445 = new ServerSocket(445, 50, InetAddress.getLoopbackAddress())) {
            WifiListing activity = launch(true, true);
            // The dialog is checked right after setup, before any looper idling.
            assertTrue(activity.progressDialog.isShowing());
            runUntil(activity, true);
            assertFalse(activity.progressDialog.isShowing());
            // Only the router and phone rows are expected, and the second menu item's title is
            // expected to show that count.
            assertEquals(2, activity.wifiDeviceListing.getAdapter().getItemCount());
            assertEquals("2", activity.menuMain.getItem(1).getTitle().toString());
            // the probe of 127.0.0.1 went on past port 139 to the next of its TCP ports
            port445.setSoTimeout(1000);
            // The probe's connection already waits in the backlog, so accept returns at once. If
            // none arrived, accept throws SocketTimeoutException after one second and the test
            // fails.
            port445.accept().close();
        }
    }

    @Test
    public void workstationServicesMergeIntoTheList() throws Exception {
        WifiListing activity = launch(true, true);
        // Waits only for the router and phone entries, not for the adapter, so both lists can be
        // edited before the rows are built.
        runUntil(activity, false);
        // a host the scan found without a NetBIOS name, then what the ServiceListener resolved
        devices(activity).add(new WifiDevicePojo("127.0.0.9", "", "00:11:22:33:44:09", "", "", ""));
        activity.updateCount();
        List<WifiDevicePojo> services = field(activity, "wifiServicePojos");
        services.add(new WifiDevicePojo("127.0.0.9", "nas", "00:11:22:33:44:09", "", "", ""));
        services.add(new WifiDevicePojo("127.0.0.1", "pc", "00:11:22:33:44:01", "", "", ""));
        services.add(new WifiDevicePojo("127.0.0.50", "laptop", "00:11:22:33:44:55", "", "", ""));
        runUntil(activity, true);
        assertEquals(4, activity.wifiDeviceListing.getAdapter().getItemCount());
        assertEquals("nas | IP Addr: 127.0.0.9 | Mac Addr: 00:11:22:33:44:09", row(activity, 2));
        assertEquals("laptop | IP Addr: 127.0.0.50 | Mac Addr: 00:11:22:33:44:55", row(activity, 3));
        assertEquals("Router: \"HomeNet\" | IP Addr: 127.0.0.1 | Mac Addr: 00:00:0c:12:34:56", row(activity, 0));
        assertEquals("4", activity.menuMain.getItem(1).getTitle().toString());
    }

    @Test
    public void refreshStartsTheScreenAgain() throws Exception {
        // Keeps the controller so the activity can be destroyed after the refresh.
        ActivityController<WifiListing> screen = start(true, true);
        WifiListing activity = screen.get();
        runUntil(activity, true);
        // Menu item 0 is expected to finish this screen and start a new one. filterEquals compares
        // action, data, type, class, package and categories, but not extras.
        shadowOf(activity).clickMenuItem(0);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.filterEquals(activity.getIntent()));
        // the finished screen lets go of the scan's multicast lock
        screen.destroy();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }
}
