/*
 * Inflates the layout and hands its speed text view to a NetworkSpeedCheckTask, started once per
 * onCreate; the task, not this screen, fills in the result.
 */
package com.dm.apps.network.siminfo.vs.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.network.NetworkSpeedCheckTask;

/**
 * Tile 1 of StartActivity: measures the download speed once when the screen opens. Back closes
 * the screen (the default behaviour).
 */
public class SpeedTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below finds no view.
        setContentView(R.layout.activity_speed_test);

        // The view shows the measuring text until the task writes the speed or the failure.
        new NetworkSpeedCheckTask(findViewById(R.id.txt_speed)).execute();
    }
}
