/*
 * Checks how WifiDeviceAdapter renders WifiDevicePojo entries as row texts, and how addHost,
 * updateGateway and addServiceHosts change those rows. JUnit creates a new instance for each test,
 * so every test starts from the same three hosts and a fresh adapter. row creates and binds a
 * holder and joins the three shown texts, with position 0 expected to render as the router.
 */
package com.rendavik.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.rendavik.pojo.WifiDevicePojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiDeviceAdapterTest {
    private final ArrayList<WifiDevicePojo> hosts = new ArrayList<WifiDevicePojo>(Arrays.asList(
            new WifiDevicePojo("127.0.0.1", "home", "00:11:22:33:44:01", "", "", ""),
            new WifiDevicePojo("", "Unknown", "00:00:00:00:00:00", "", "", ""),
            new WifiDevicePojo("127.0.0.3", "", "", "", "", "")));
    private final WifiDeviceAdapter adapter = new WifiDeviceAdapter(RuntimeEnvironment.getApplication(), hosts);

    private String row(int position) {
        // The FrameLayout only serves as the parent for inflating the row; the view type is 0.
        WifiDeviceAdapter.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.deviceName.getText() + " | " + holder.IPAddr.getText() + " | " + holder.macAddr.getText();
    }

    @Test
    public void rowsFollowTheDisplayRules() {
        assertEquals("Router: home | IP Addr: 127.0.0.1 | Mac Addr: 00:11:22:33:44:01", row(0));
        assertEquals(" | IP Addr: Unknown | Mac Addr: Unknown", row(1));
        assertEquals(" | IP Addr: 127.0.0.3 | Mac Addr: Unknown", row(2));
    }

    @Test
    public void addHostAndUpdateGatewayChangeTheRows() {
        adapter.addHost(new WifiDevicePojo("127.0.0.4", "tv", "00:11:22:33:44:04", "", "", ""));
        // Only the MAC of row 0 is expected to change; the router's name and IP stay as they were.
        adapter.updateGateway("00:11:22:33:44:ff");
        assertEquals(4, adapter.getItemCount());
        assertEquals("tv | IP Addr: 127.0.0.4 | Mac Addr: 00:11:22:33:44:04", row(3));
        assertEquals("Router: home | IP Addr: 127.0.0.1 | Mac Addr: 00:11:22:33:44:ff", row(0));
    }

    @Test
    public void serviceHostsMergeByIp() {
        int appended = adapter.addServiceHosts(Arrays.asList(
                new WifiDevicePojo("127.0.0.3", "nas", "00:11:22:33:44:03", "", "", ""),
                new WifiDevicePojo("127.0.0.1", "pc", "00:11:22:33:44:01", "", "", ""),
                new WifiDevicePojo("127.0.0.9", "laptop", "00:11:22:33:44:09", "", "", "")));
        assertEquals(1, appended);
        assertEquals(4, adapter.getItemCount());
        assertEquals("Router: home | IP Addr: 127.0.0.1 | Mac Addr: 00:11:22:33:44:01", row(0));
        assertEquals("nas | IP Addr: 127.0.0.3 | Mac Addr: Unknown", row(2));
        assertEquals("laptop | IP Addr: 127.0.0.9 | Mac Addr: 00:11:22:33:44:09", row(3));
    }
}
