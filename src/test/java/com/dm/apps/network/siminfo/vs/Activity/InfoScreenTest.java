package com.dm.apps.network.siminfo.vs.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.Host;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.activities.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {

    @Before
    public void setUp() {
        Host.installProviders();
        // The Application stored false (no installer here): a Play-store user sees ads and the ad-free offer.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
    }

    private static InfoActivity launchInfo() {
        return Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean removeAds() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void infoIconOpensInfoScreenShowingTheVersion() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.img_info);

        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("1.0", ((TextView) info.findViewById(R.id.setting_txt_version)).getText().toString());
    }

    @Test
    public void privacyRowOpensPolicyAndLicenceRowShowsNotices() {
        InfoActivity info = launchInfo();

        click(info, R.id.setting_rel_privacy);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        policy.getWindow().getDecorView().findViewsWithText(shown, policy.getString(R.string.privacy_policy_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());

        // Every <license> of res/raw/notices must be a name LicensesDialog knows, or no dialog opens.
        click(info, R.id.setting_rel_license);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("TedPermission") && html.contains("Volley") && html.contains("Apache"));
    }

    @Test
    public void consentRowOnlyForEeaUsersAndAsksOnlyOnline() {
        assertEquals(View.GONE, visibility(launchInfo(), R.id.setting_rel_user_consent));

        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        InfoActivity info = launchInfo();
        assertEquals(View.VISIBLE, visibility(info, R.id.setting_rel_user_consent));

        click(info, R.id.setting_rel_user_consent);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.dismiss();

        // The connection drops while the screen is open: no question, the error toast instead.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(info, R.id.setting_rel_user_consent);
        assertEquals(question, ShadowDialog.getLatestDialog());
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the purchase dialog from the given view and confirms it; no Play Store here, so nothing is bought. */
    private static void purchaseFrom(Activity activity, int id) {
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button purchase = dialog.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Purchase", purchase.getText().toString());
        purchase.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(removeAds());
    }

    @Test
    public void adFreeIconOnStartOpensPurchaseAndNothingIsBought() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(start, R.id.img_ad_free));
        purchaseFrom(start, R.id.img_ad_free);
        assertEquals(View.VISIBLE, visibility(start, R.id.img_ad_free));
    }

    @Test
    public void adFreeRowOnInfoOpensPurchaseAndNothingIsBought() {
        InfoActivity info = launchInfo();
        assertEquals(View.VISIBLE, visibility(info, R.id.setting_rel_ad_free));
        purchaseFrom(info, R.id.setting_rel_ad_free);
        assertEquals(View.VISIBLE, visibility(info, R.id.setting_rel_ad_free));
    }

    /** Hands a cancelled, then a purchased and acknowledged remove-ads purchase to the screen's listener. */
    private static <A extends Activity & PurchasesUpdatedListener> void deliverPurchase(A activity, int adFreeId) throws Exception {
        List<Purchase> purchases = Collections.singletonList(new Purchase("{\"productId\":\""
                + EUGeneralHelper.REMOVE_ADS_PRODUCT_ID + "\",\"purchaseToken\":\"token\",\"purchaseState\":0,"
                + "\"acknowledged\":true}", "signature"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ad_layout));

        activity.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), purchases);
        assertFalse(removeAds());
        assertEquals(View.VISIBLE, visibility(activity, R.id.ad_layout));
        assertEquals(View.VISIBLE, visibility(activity, adFreeId));

        activity.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchases);
        assertTrue(removeAds());
        assertEquals(View.GONE, visibility(activity, R.id.ad_layout));
        assertEquals(View.GONE, visibility(activity, adFreeId));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void purchaseOnStartStoresRemoveAdsAndHidesAds() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        deliverPurchase(start, R.id.img_ad_free);
    }

    @Test
    public void purchaseOnInfoStoresRemoveAdsAndHidesAds() throws Exception {
        InfoActivity info = launchInfo();
        deliverPurchase(info, R.id.setting_rel_ad_free);
    }

    @Test
    public void backWithAnAdClosesTheScreenOnlyOnceTheAdIsDismissed() {
        InfoActivity info = launchInfo();
        ShadowLooper.idleMainLooper();
        info.onBackPressed();
        assertFalse(info.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(info.isFinishing());
    }

    /** Each resume loads a banner: it replaces the one before, on every screen that loads its own. */
    @Test
    public void bannerIsReplacedOnEachResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        for (Class<? extends Activity> screen : Arrays.asList(InfoActivity.class, HomeActivity.class,
                MobileDataActivity.class, NetworkInfoActivity.class, WifiListActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.pause().resume();
            assertEquals(screen.getName(), 1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }
}
