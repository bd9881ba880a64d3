/*
 * The dialog keeps the network name and capabilities given at construction and builds its views in
 * onCreate. The connect button reads the password, derives the cipher kind from the capabilities,
 * and hands the configuration to WiFiSupport. The dialog then closes, and the join goes on without
 * it.
 */
package com.dm.apps.network.siminfo.vs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.classes.WiFiSupport;

/**
 * Asks the password of a secured network and joins it with the cipher its capabilities name.
 */
public class WifiLinkDialog extends Dialog {

    private final String ssid;
    private final String capabilities;

    public WifiLinkDialog(Context context, int theme, String ssid, String capabilities) {
        // The theme is passed straight to Dialog, so the caller chooses the window style.
        super(context, theme);
        this.ssid = ssid;
        this.capabilities = capabilities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_link);

        TextView txt_name = findViewById(R.id.dialog_wifi_link_txt_name);
        final EditText edt_password = findViewById(R.id.dialog_wifi_link_edt_password);
        Button btn_connect = findViewById(R.id.dialog_wifi_link_btn_connect);
        Button btn_cancel = findViewById(R.id.dialog_wifi_link_btn_cancel);

        txt_name.setText(ssid);

        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an open network, createWifiConfig ignores the password text, so an empty
                // field works there.
                WifiConfiguration config = WiFiSupport.createWifiConfig(ssid, edt_password.getText().toString(),
                        WiFiSupport.getWifiCipher(capabilities));
                WiFiSupport.addNetWork(config, getContext());
                // The dialog closes as soon as the join request is handed off, without waiting for
                // a connection.
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
