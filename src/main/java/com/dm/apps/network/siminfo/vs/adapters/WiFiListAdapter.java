/*
 * Binds Wi-Fi scan results into RecyclerView rows. Each row shows the SSID, BSSID, frequency and
 * signal in dBm, an icon chosen from the signal bar level and the network's security, and a
 * circular bar coloured by signal band. Rows and the item count come from the ScanResult list,
 * while the bean list is only kept alongside it. Row clicks are forwarded with the row's current
 * adapter position to the abstract onWiFiAdapterClickItem, which the creating screen supplies.
 */
package com.dm.apps.network.siminfo.vs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dm.apps.network.siminfo.vs.CircularProgressBar;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.bean.WifiBean;

import java.util.List;

public abstract class WiFiListAdapter extends RecyclerView.Adapter<WiFiListAdapter.ViewHolder> {

    Context context;
    /**
     * Rows are drawn from this list, and its size is the item count.
     */
    List<ScanResult> array_wifi;
    RequestQueue queue;
    List<WifiBean> resultList;
    /**
     * Both lists are stored by reference, so later changes to them show up on the next bind.
     */
    public WiFiListAdapter(Context c, List<ScanResult> scanResults, List<WifiBean> resultList) {
        queue = Volley.newRequestQueue(c);
        context = c;
        array_wifi = scanResults;
        this.resultList = resultList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lin_main;
        ImageView img_wifi_icon;
        TextView txt_SSID, txt_BSSID, txt_frequency, txt_strength;
        CircularProgressBar dbm_strength_progress;

        public ViewHolder(View v) {
            super(v);
            lin_main = v.findViewById(R.id.row_wifi_lin_main);
            img_wifi_icon = v.findViewById(R.id.row_wifi_img_icon);
            txt_SSID = v.findViewById(R.id.row_wifi_txt_ssid);
            txt_BSSID = v.findViewById(R.id.row_wifi_txt_mac_address);
            txt_frequency = v.findViewById(R.id.row_wifi_txt_channel);
            txt_strength = v.findViewById(R.id.row_wifi_txt_strength);
            dbm_strength_progress = v.findViewById(R.id.dbm_strength_progress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.row_wifi_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Each row's text comes straight from the ScanResult at the same position. Any
            // exception thrown while binding is caught and printed.
            holder.txt_SSID.setText(array_wifi.get(position).SSID);
            holder.txt_BSSID.setText(array_wifi.get(position).BSSID);
            holder.txt_frequency.setText(array_wifi.get(position).frequency + "MHz");
            holder.txt_strength.setText(array_wifi.get(position).level + "dBm");
            // calculateSignalLevel maps the RSSI onto 5 bars numbered 0 to 4, which is the range
            // the branches below cover.
            int level = WifiManager.calculateSignalLevel(array_wifi.get(position).level, 5);
            String capabilities = array_wifi.get(position).capabilities;
            holder.dbm_strength_progress.showProgressText(false);

            holder.lin_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than taken from the bind, because a recycled
                    // holder may now show a different position.
                    int position = holder.getAdapterPosition();
                    onWiFiAdapterClickItem(position, v);
                }
            });
            // Bars choose the icon: 4 is excellent, 3 high, 2 medium, 1 low and 0 disabled. Within
            // each level, capabilities containing WPA get the locked variant, and capabilities
            // containing WEP skip the icon change.
            if (level >= 4) {

                if (!capabilities.toUpperCase().contains("WEP")) {
                    if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                        holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_excelent_locked);
                    } else {
                        holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_excelent);
                    }
                }
            } else {
                if (level < 4 && level >= 3) {
                    if (!capabilities.toUpperCase().contains("WEP")) {
                        if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                            holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_high_locked);
                        } else {
                            holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_high);
                        }
                    }
                } else {
                    if (level < 3 && level >= 2) {
                        if (!capabilities.toUpperCase().contains("WEP")) {
                            if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                                holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_med_locked);
                            } else {
                                holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_med);
                            }
                        }
                    } else {
                        if (level < 2 && level >= 1) {
                            if (!capabilities.toUpperCase().contains("WEP")) {
                                if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                                    holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_low_locked);
                                } else {
                                    holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_low);
                                }
                            }
                        } else {
                            if (level < 1 && level >= 0) {
                                if (!capabilities.toUpperCase().contains("WEP")) {
                                    if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                                        holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_disabled);
                                    } else {
                                        holder.img_wifi_icon.setBackgroundResource(R.drawable.wifi_disabled);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The raw RSSI in dBm, unlike the 0–4 bar count above.
            int rssi = array_wifi.get(position).level;

            // The bands are closed at their upper end: -85 and below is magenta, -60 is blue, and
            // above -60 is green, so every row sets its colour.
            if (rssi <= -85) {
                holder.dbm_strength_progress.setProgressColor(Color.MAGENTA);
            } else if (rssi > -85 && rssi <= -60) {
                holder.dbm_strength_progress.setProgressColor(Color.BLUE);
            } else if (rssi > -60) {
                holder.dbm_strength_progress.setProgressColor(Color.GREEN);
            }
            // Progress is the distance from -40 dBm scaled over 60 dB. For example, -70 gives |100
            // × -30 / 60| = 50, -100 gives 100 and -40 gives 0, with integer division truncating
            // before Math.abs.
            holder.dbm_strength_progress.setProgress(Math.abs(100 * (40 + rssi) / 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the raw scan results, not the bean list.
        return array_wifi.size();
    }

    /**
     * Receives the holder's adapter position at click time and the clicked view; the subclass
     * decides what a click does.
     */
    public abstract void onWiFiAdapterClickItem(int position, View v);
}
