/*
 * Static UI helpers shared by the screens: a connectivity check, toasts, share and rate intents,
 * and dialogs built on one layout. ConformDialog is the common core; the exit and consent dialogs
 * only pass it their texts and Runnables. The consent answer is written to FastSave, and
 * AdNetworkClass later reads it to decide whether to request ads and which kind.
 */
package com.dm.apps.network.siminfo.vs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class EUGeneralClass {

    /**
     * The package name is appended to this prefix to form the store page address used for both
     * sharing and rating.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when a network exists but is
        // still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + context.getPackageName());
        // The chooser makes the user pick the sharing app each time instead of using a remembered
        // default.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void RateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + context.getPackageName())));
    }

    public static void ExitDialog(Context context, final Activity activity) {
        // Only the confirm button has an action; Cancel just closes the dialog because a null onNo
        // is skipped.
        ConformDialog(context, "Exit", "Do you want to exit?", "Exit", "Cancel", new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, null);
    }

    /**
     * Asks an EEA user without a stored answer whether ads may be personalised.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The answer is stored only when a button is pressed, so until then AdNetworkClass still
        // sees no consent and loads no ad.
        ConsentDialog(activity);
    }

    /**
     * The same question from the info screen, to change the stored answer.
     */
    public static void DoConsentProcessSetting(Context context, Activity activity) {
        ConsentDialog(activity);
    }

    private static void ConsentDialog(Activity activity) {
        // The first button stores personalised (SaveConsent(false)) and the second
        // non-personalised (true); swapping the two Runnables would invert the stored choice.
        ConformDialog(activity, "Your privacy", "Ads keep this app free. May we use your data to show ads that suit you? You can change this in the info screen.",
                "Personalised", "Non-personalised", new Runnable() {
                    @Override
                    public void run() {
                        SaveConsent(false);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        SaveConsent(true);
                    }
                });
    }

    private static void SaveConsent(boolean nonPersonalizedAds) {
        // Both keys are written for either answer: ADS_CONSENT_SET keeps the question from being
        // asked again, and the second key chooses the request kind in NewAdRequest.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalizedAds);
    }

    /**
     * A dialog_rate dialog with the given texts; each button closes it after running its action,
     * if any.
     */
    static void ConformDialog(Context context, String header, String message, String yes, String no,
                              final Runnable onYes, final Runnable onNo) {
        // A new dialog is built on every call, and nothing tracks one that is already open.
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).setText(header);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).setText(message);
        Button btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        btn_yes.setText(yes);
        btn_no.setText(no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, so an action that opens a screen
                // or another dialog does not leave this one on top.
                dialog.dismiss();
                if (onYes != null) {
                    onYes.run();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onNo != null) {
                    onNo.run();
                }
            }
        });
        dialog.show();
    }
}
