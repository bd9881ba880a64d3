/*
 * Home screen that shows the connected Wi-Fi name, the number of visible access points and up to
 * two SIM carrier names, and sends four tiles to their screens after a permission check. The click
 * field records which tile was tapped, so NextScreen can run either at once or later from
 * onRequestPermissionsResult. A Wi-Fi scan receiver registered in Main keeps the network count
 * current and is unregistered in onDestroy. A Play Billing client set up in onCreate checks owned
 * purchases and runs the remove-ads purchase. On success it saves the REMOVE_ADS flag and hides
 * the ad layout and ad-free icon, while onResume reloads the banner and resets that icon's
 * visibility.
 */
package com.dm.apps.network.siminfo.vs.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.Activity.HomeActivity;
import com.dm.apps.network.siminfo.vs.Activity.InfoActivity;
import com.dm.apps.network.siminfo.vs.Activity.NetworkInfoActivity;
import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.FireBaseInitializeApp;
import com.dm.apps.network.siminfo.vs.PermissionClass;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.appads.AdNetworkClass;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, PurchasesUpdatedListener {

    Animation push_animation;
    /**
     * Which tile was tapped last: 1 speed test, 2 SIM/Wi-Fi, 3 network info, 4 Wi-Fi list. It
     * stays 0 until a tile is tapped, and NextScreen sends 0 and 4 alike to the Wi-Fi list.
     */
    int click;

    WifiManager manager;
    WifiReceiver wifiListReceiver;
    WifiInfo wInfo;

    TextView txt_wifiName, txt_sim1No, txt_sim2No, txt_wifiCount;
    ImageView img_ad_free, img_info;
    LinearLayout ll_speed_test, ll_wifi_list, ll_sim_wifi, ll_network_info;

    private SwipeRefreshLayout swipeLayout;

    SubscriptionManager subscriptionManager;
    /**
     * One carrier name per active subscription, in the order the subscription list returns them;
     * only the first two are ever shown. It stays null when no subscription was active.
     */
    String[] carrierNames;
    TelephonyManager tMgr;

    public static Activity start_activity;

    Button btn_next;

    /**
     * Created during field initialisation with this activity; the tile handlers below call
     * PermissionClass through its static methods.
     */
    PermissionClass permissionClass = new PermissionClass(this);

    /**
     * Created in InAppBillingSetup and used for every purchase query, flow launch and
     * acknowledgement; this activity is registered as its PurchasesUpdatedListener.
     */
    private BillingClient mBillingClient;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Static reference handed to EUGeneralClass.ExitDialog in onBackPressed, cleared in
        // onDestroy.
        start_activity = StartActivity.this;

        EUGeneralHelper.is_show_open_ad = false;
        MyExitView.init(this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        img_ad_free = findViewById(R.id.img_ad_free);
        img_info = findViewById(R.id.img_info);

        // Starts the billing connection and the owned-purchases query; their results arrive later
        // through callbacks.
        InAppBillingSetup();

        manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        txt_wifiName = findViewById(R.id.txt_wifiName);
        txt_wifiCount = findViewById(R.id.txt_wifiCount);
        txt_sim1No = findViewById(R.id.txt_sim1No);
        txt_sim2No = findViewById(R.id.txt_sim2No);

        ll_speed_test = findViewById(R.id.ll_speed_test);
        ll_sim_wifi = findViewById(R.id.ll_sim_wifi);
        ll_network_info = findViewById(R.id.ll_network_info);
        ll_wifi_list = findViewById(R.id.ll_wifi_list);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(StartActivity.this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        // All four tiles follow the same pattern: store the tile number in click, then open its
        // screen if the permission check passes, or request permissions and let
        // onRequestPermissionsResult finish the navigation.
        ll_speed_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 1;

                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }

            }
        });

        ll_sim_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 2;

                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }

            }
        });

        ll_network_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 3;

                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }

            }
        });

        ll_wifi_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 4;

                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }

            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent);

            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConformPurchaseDialog();

            }
        });

        // Runs after all views are bound, because Main writes into the text views.
        Main();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-checks permissions instead of reading grantResults, and on success opens the screen
        // for the tile stored in click. If permission is still missing and no rationale is to be
        // shown, the settings dialog opens; if a rationale applies, nothing more happens here.
        if (PermissionClass.HasPermission()) {
            NextScreen();
        } else {
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }

    }

    /**
     * Routes by click. For example, a tap on the network-info tile sets click to 3 and opens
     * NetworkInfoActivity. Any value other than 1, 2 or 3 falls through to the last branch.
     */
    public void NextScreen() {

        if (click == 1) {

            Intent intent = new Intent(StartActivity.this, SpeedTestActivity.class);
            startActivity(intent);

        } else if (click == 2) {

            Intent intent = new Intent(StartActivity.this, HomeActivity.class);
            startActivity(intent);

        } else if (click == 3) {

            Intent intent = new Intent(StartActivity.this, NetworkInfoActivity.class);
            startActivity(intent);

        } else {

            Intent intent = new Intent(StartActivity.this, WiFiListActivity.class);
            startActivity(intent);

        }

    }

    public void Main() {

        try {

            this.wifiListReceiver = new WifiReceiver();

            // The receiver is registered before startScan so the results broadcast from this scan
            // is not missed. It then stays registered until onDestroy and also serves scans
            // started by onRefresh.
            registerReceiver(wifiListReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

            manager.startScan();

            // Connection info is read right after the scan is requested and does not wait for that
            // scan.
            wInfo = manager.getConnectionInfo();
            String wifiSSID = wInfo.getSSID(); //get ssid value from WifiInfo Object

            if (wifiSSID != null) { //check if returned string is not equal to null
                txt_wifiName.setText(wifiSSID); //Set connected wifi to textview
            } else {
                txt_wifiName.setText("N/A");
            }

            subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            // Without READ_PHONE_STATE the method stops here. The SIM labels are not set, no
            // delayed update is posted, and the immediate network count below is skipped; the
            // receiver registered above can still update the count when results arrive.
            if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            // With two active subscriptions, carrierNames gets length 2 and both labels are filled
            // later. With one, the length is 1 and the second label falls back to the
            // not-available text.
            if ((subscriptionInfoList != null) && (subscriptionInfoList.size() > 0)) {

                int count = subscriptionInfoList.size();
                carrierNames = new String[subscriptionInfoList.size()];

                for (int i = 0; i < count; i++) {

                    carrierNames[i] = String.valueOf(subscriptionInfoList.get(i).getCarrierName());

                    Log.v("carrierName", carrierNames[i]);

                }

            } else {

                txt_sim1No.setText("Sim 1 is not available");
                txt_sim2No.setText("Sim 2 is not available");

            }

            // Labels are filled 100 ms later on the main thread. If carrierNames was never assigned
            // because no subscriptions were active, the read throws, the catch swallows it, and
            // the "not available" texts set above remain.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Only index 0 is read without a check; index 1 is guarded by the length
                        // test so a single-SIM list does not go out of bounds.
                        if (carrierNames[0] != null) {
                            txt_sim1No.setText(carrierNames[0]);
                        } else {
                            txt_sim1No.setText("Sim 1 is not available");
                        }

                        if (carrierNames.length > 1 && carrierNames[1] != null) {
                            txt_sim2No.setText(carrierNames[1]);
                        } else {
                            txt_sim2No.setText("Sim 2 is not available");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }, 100);

            // Count from the scan results the manager already holds; WifiReceiver replaces it when
            // results from the scan started above are delivered.
            List<ScanResult> list = manager.getScanResults();

            Log.v("Loop" , (String.valueOf(list.size())));

            txt_wifiCount.setText(String.valueOf(list.size()));

        } catch (Exception ex) {
            // An exception in any step above ends the method quietly and leaves the labels after
            // that step unchanged.
            ex.printStackTrace();
        }

    }

    /**
     * Shows the infos_dialog layout in a plain Dialog; no listeners are attached to it here.
     */
    public void openDialog() {

        Dialog dialog = new Dialog(StartActivity.this);

        dialog.setContentView(R.layout.infos_dialog);

        dialog.show();

    }

    //Broadcast receiver class called when wifi scan results are available
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The filter in Main carries only this action, so every broadcast this receiver gets
            // passes the check and refreshes the count.
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                List<ScanResult> wifiScanList = manager.getScanResults();

                txt_wifiCount.setText(String.valueOf(wifiScanList.size()));

            }
        }
    }

    @Override
    public void onRefresh() {

        // Only requests a new scan. The spinner is cleared at once, and the count changes later
        // when WifiReceiver gets the results.
        manager.startScan();

        EUGeneralClass.ShowSuccessToast(StartActivity.this, "Start Scanning!");

        swipeLayout.setRefreshing(false);

    }

    private void InAppBillingSetup() {

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // Passing this as the listener routes every purchase result, including those from
        // InAppPurchase, to onPurchasesUpdated. Pending purchases are enabled for one-time
        // products.
        mBillingClient = BillingClient.newBuilder(StartActivity.this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Restores the remove-ads flag from purchases the account already owns.
        queryPurchases();

    }

    private void ConformPurchaseDialog() {

        // Reuses the dialog_rate layout and overwrites its header, message and button texts for
        // the purchase prompt.
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");

        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");

        // Exceptions from starting the purchase are printed and swallowed, and the dialog is
        // dismissed whether or not the flow started.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //In App Purchase
                try {

                    InAppPurchase();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                conform_dialog.dismiss();

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                conform_dialog.dismiss();

            }
        });

        conform_dialog.show();

    }

    /**
     * Asks Play Billing for the details of the single remove-ads in-app product and launches the
     * purchase flow from the response. The outcome comes back through onPurchasesUpdated, not from
     * this method.
     */
    private void InAppPurchase() {

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        for (ProductDetails productDetails : productDetailsList) {

                            String pid = productDetails.getProductId();

                            // Only the entry whose id equals REMOVE_ADS_PRODUCT_ID starts a flow;
                            // if no returned entry matches, nothing is launched.
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(pid)) {

                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                // For One-time product, "setOfferToken" method shouldn't be called.
                                                .build()
                                );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                // Launch the billing flow
                                BillingResult bls = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);

                                int responseCode = bls.getResponseCode();

                            }
                        }
                    }
                }
        );

    }

    /**
     * Looks at the in-app purchases the account holds and saves REMOVE_ADS true when any of them
     * includes the remove-ads product. This method only ever sets the flag, never clears it, and
     * it neither checks purchase state nor hides views.
     */
    private void queryPurchases() {

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                        if (list == null) {
                            return;
                        }

                        if (!list.isEmpty()) {

                            for (Purchase pr : list) {

                                if (pr.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }

                            }

                        }

                    }
                }
        );

    }

    /**
     * Only OK with a non-null list leads to handlePurchase. ITEM_ALREADY_OWNED grants the flag
     * directly and hides the ad views, while cancellation and all other codes change nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

            HideViews();

        }
    }

    private void handlePurchase(Purchase purchase) {

        // Only purchases in PURCHASED state are handled; pending or other states grant nothing
        // here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    // Logs the code and debug message for every acknowledgement result, whether it
                    // succeeded or not.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // if purchase is acknowledged
                        // Grant entitlement to the user and hide ads
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }

                }
            };

            // A new purchase is acknowledged first, and the flag is saved only from the
            // acknowledgement callback on OK. An already acknowledged purchase is granted at once
            // if it contains the remove-ads product.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            } else if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {

                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                HideViews();

            }

        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so the banner is reloaded and the ad-free icon is re-evaluated
        // each time the user returns to this screen.
        AdMobConsent();

    }

    @Override
    protected void onDestroy() {
        // The scan receiver registered in Main() and the static reference go with this screen.
        if (wifiListReceiver != null) {
            unregisterReceiver(wifiListReceiver);
        }
        start_activity = null;
        super.onDestroy();
    }

    private void AdMobConsent() {

        EUGeneralHelper.is_ad_closed = true;

        LoadBannerRectangleAd();

        ShowHideAdFreeIcon();

    }

    /**
     * The icon is visible only when all three hold: the device is online, the user is a Google
     * Play user, and ads are not purchased. For example, an offline device hides it even if
     * nothing was bought.
     */
    private void ShowHideAdFreeIcon() {

        if (EUGeneralClass.isOnline(StartActivity.this)) {

            if (FireBaseInitializeApp.IsGooglePlayUser()) {

                if (!FireBaseInitializeApp.IsAdPurchased()) {
                    img_ad_free.setVisibility(View.VISIBLE);
                } else {
                    img_ad_free.setVisibility(View.GONE);
                }

            } else {
                img_ad_free.setVisibility(View.GONE);
            }

        } else {
            img_ad_free.setVisibility(View.GONE);
        }

    }

    private void LoadBannerRectangleAd() {

        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, findViewById(R.id.ad_layout));

    }

    /**
     * Hides the ad container and the ad-free icon; both views are looked up again by id here
     * rather than taken from earlier state.
     */
    private void HideViews() {
        AdNetworkClass.HideAdLayout(findViewById(R.id.ad_layout));
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // The MyExitView exit screen is used only when ads are not purchased, the device is online
        // and the user is a Google Play user. The other three paths all open ExitDialog with the
        // static activity reference.
        final boolean IsAdPurchased = FireBaseInitializeApp.IsAdPurchased();

        if (!IsAdPurchased) {

            if (EUGeneralClass.isOnline(StartActivity.this)) {

                final boolean IsGooglePlayUser = FireBaseInitializeApp.IsGooglePlayUser();

                if (IsGooglePlayUser) {
                    MyExitView.OpenExitScreen(IsAdPurchased, IsGooglePlayUser, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }

            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }

        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }

    }

}
