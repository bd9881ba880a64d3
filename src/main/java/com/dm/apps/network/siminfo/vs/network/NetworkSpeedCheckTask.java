package com.dm.apps.network.siminfo.vs.network;

import android.os.AsyncTask;
import android.widget.TextView;

import com.dm.apps.network.siminfo.vs.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the test file off the UI thread and writes the measured download speed (or that the
 * test failed) into the given view.
 */
public class NetworkSpeedCheckTask extends AsyncTask<Void, Void, Double> {

    /**
     * Address of the test file. When not set, R.string.speed_test_url is used.
     */
    public static String speedTestUrl;

    private static final int TIMEOUT_MS = 15000;

    private final TextView resultText;
    private final String address;

    public NetworkSpeedCheckTask(TextView resultText) {
        this.resultText = resultText;
        this.address = speedTestUrl != null ? speedTestUrl : resultText.getContext().getString(R.string.speed_test_url);
    }

    /**
     * Returns the speed in Mbit/s over the whole request (connect and read), or null when the
     * download failed.
     */
    @Override
    protected Double doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            long start = System.nanoTime();
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream input = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long bytes = 0;
            int count;
            while ((count = input.read(buffer)) != -1) {
                bytes += count;
            }
            input.close();
            double seconds = (System.nanoTime() - start) / 1e9;
            return bytes * 8 / seconds / 1e6;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Double mbps) {
        if (mbps == null) {
            resultText.setText(R.string.speed_test_failed);
        } else {
            resultText.setText(resultText.getContext().getString(R.string.speed_test_result, mbps));
        }
    }
}
