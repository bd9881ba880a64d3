/*
 * Inflates a fixed layout and plays a fade when the screen opens and when Back closes it; it keeps
 * no state of its own.
 */
package com.dm.apps.network.siminfo.vs.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.network.siminfo.vs.AppConstants;
import com.dm.apps.network.siminfo.vs.R;

/**
 * Shows the app's privacy policy, whose text is the privacy_policy_text string. Back closes the
 * screen and returns to InfoActivity.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_privacy_policy);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The fade is requested right after finish() because overridePendingTransition applies to
        // the transition that was just queued.
        AppConstants.overridePendingTransitionExit(this);
    }
}
