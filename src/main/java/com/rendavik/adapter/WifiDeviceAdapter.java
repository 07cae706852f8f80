/*
 * Displays a list of discovered network devices in a RecyclerView, one row per WifiDevicePojo
 * showing its name, IP and MAC. The adapter keeps a reference to the list passed to its
 * constructor, so changes made through updateGateway, addHost or addServiceHosts also show up in
 * the caller's list. Each of these synchronized methods calls notifyDataSetChanged afterwards so
 * every row is rebound. The item at index 0 is treated as the router, both when it is drawn and
 * when updateGateway writes a MAC into it.
 */
package com.rendavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavik.R;
import com.rendavik.pojo.WifiDevicePojo;

import java.util.ArrayList;
import java.util.List;

public class WifiDeviceAdapter extends RecyclerView.Adapter<WifiDeviceAdapter.ViewHolder> {
    private Context context;
    private ArrayList<WifiDevicePojo> wifiDevicePojos;

    public WifiDeviceAdapter(Context con, ArrayList<WifiDevicePojo> wpj) {
        context = con;
        wifiDevicePojos = wpj;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wifi_list_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WifiDevicePojo wifiDevicePojo = wifiDevicePojos.get(position);
        String deviceName = wifiDevicePojo.getDeviceName();
        String hostIp = wifiDevicePojo.getIP();
        String hostMac = wifiDevicePojo.getMacAddress();

        // A blank or "Unknown" name is shown as empty text, while a missing IP or a missing or
        // all-zero MAC is shown as "Unknown". For example, a host with IP "" renders "IP Addr:
        // Unknown".
        if (deviceName == null || deviceName.equals("") || deviceName.equals("Unknown")) {
            deviceName = "";
        }
        if (hostIp == null || hostIp.equals("")) {
            hostIp = "Unknown";
        }
        if (hostMac == null || hostMac.equals("") || hostMac.equals("00:00:00:00:00:00")) {
            hostMac = "Unknown";
        }

        holder.IPAddr.setText("IP Addr: " + hostIp);
        // Only the first row gets the "Router: " prefix, so the gateway must be kept at index 0.
        if (position == 0) {
            holder.deviceName.setText("Router: " + deviceName);
        }else{
            holder.deviceName.setText(deviceName);
        }
        holder.macAddr.setText("Mac Addr: " + hostMac);
    }

    /**
     * Needs a non-empty list, because ArrayList.get(0) throws IndexOutOfBoundsException on an
     * empty one.
     */
    public synchronized void updateGateway(String macGateway) {
        wifiDevicePojos.get(0).setMacAddress(macGateway);
        notifyDataSetChanged();
    }

    public synchronized void addHost(WifiDevicePojo host) {
        wifiDevicePojos.add(host);
        notifyDataSetChanged();
    }

    public synchronized int addServiceHosts(List<WifiDevicePojo> serviceHosts) {
        int k = 0;

        for (int i = 0; i < serviceHosts.size(); i++) {
            boolean isInList = false;
            WifiDevicePojo serviceHost = serviceHosts.get(i);

            // only compare against hosts that were in the list before this call
            for (int j = 0; j < wifiDevicePojos.size() - k; j++) {
                WifiDevicePojo itemHost = wifiDevicePojos.get(j);

                if (serviceHost.compareIP(itemHost)) {
                    isInList = true;
                    if (itemHost.getDeviceName().equals("")) {
                        itemHost.setDeviceName(serviceHost.getDeviceName());
                    }
                    break;
                }

            }

            if (!isInList) {
                wifiDevicePojos.add(serviceHost);
                k++;
            }
        }
        // One notification after the whole merge, rather than one per appended host.
        notifyDataSetChanged();

        return k;
    }

    @Override
    public int getItemCount() {
        return wifiDevicePojos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView IPAddr;
        TextView macAddr;
        TextView deviceName;

        public ViewHolder(View itemView) {
            super(itemView);

            deviceName = itemView.findViewById(R.id.device_name);
            IPAddr = itemView.findViewById(R.id.ip_addr);
            macAddr = itemView.findViewById(R.id.macAddr);
        }
    }
}
