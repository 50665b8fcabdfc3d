/*
 * Runs the home screen's server-backed jobs under Robolectric against the local HTTP server. Each
 * test signs in a fixture user, launches MainActivity, then clicks a view or calls the
 * HomeFragment callbacks onResponse, onAction or requestUpiPage directly. Requests return
 * asynchronously, so waitUntil polls until their effect shows in views, dialogs, toasts, window
 * flags or started intents. State such as the set of pending call-backs lives in the server
 * object, not in the app session. The static helpers at the end read the screen's state back, and
 * clickTab is borrowed from ServiceGridTest.
 */
package app.home;

import static app.home.ServiceGridTest.clickTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dgsrechapp.R;
import com.dgsrechapp.activity.LoginActivity;
import com.dgsrechapp.activity.MainActivity;
import com.dgsrechapp.model.RechargeBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.pedant.SweetAlert.SweetAlertDialog;

import in.co.eko.ekopay.EkoPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import bannerslider.views.BannerSlider;
import requests.BannerRequest;
import store.AppData;

/** The jobs that ask the stand-in server: 2, 7, 8 and 10 to 15. */
public class ServerJobsTest extends HomeTestBase {

    /**
     * The launch already fills two slides. The server builds each banner URL from the request's
     * Host header, /banners/ and the file name, so the expected URL is baseUrl with /api/ replaced
     * by that banner path.
     */
    @Test
    public void bannersComeFromTheServerAndFallBackToTheLogo() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        BannerSlider slider = view(activity, R.id.banner_slider1);
        assertEquals(2, slider.getChildCount());
        String spaced = server.baseUrl().replace("/api/", "/banners/festival%20offer.png");
        // Code 899 with an empty payload makes the fragment redraw the slider from
        // AppData.bannerList; the same call after the list is emptied below shows the fallback to
        // a single logo slide.
        home(activity).onResponse("899", "");
        ImageView festival = (ImageView) slider.getChildAt(0);
        // ImageLoader keys a view's load by the URI followed by an underscore and the target size,
        // so only the part up to the underscore is compared.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(festival).startsWith(spaced + "_"));
        // A drawable only arrives if the banner handler found the file; URI.getPath decodes %20,
        // so the file on disk has a space in its name.
        waitUntil(() -> festival.getDrawable() != null);

        // An empty list leaves nothing to show, so the redraw must fall back to one slide made
        // from R.drawable.logo.
        AppData.bannerList = new ArrayList<>();
        home(activity).onResponse("899", "");
        assertEquals(1, slider.getChildCount());
        ImageView logo = (ImageView) slider.getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    /**
     * The server adds each login id to a set on its first call-back request and never removes it,
     * so the first click answers SUCCESS with the user's mobile number, shown titled CALL, and the
     * second answers status 101, shown as an Oops… error.
     */
    @Test
    public void callMeIsRegisteredOnceWhilePending() {
        signIn(RAVI);
        MainActivity activity = launchHome();
        clickTab(activity, "Call Me");
        SweetAlertDialog answer = awaitAnswerDialog(activity, null);
        assertEquals("CALL", answer.getTitleText());
        assertTrue(message(answer).contains("9123456789"));

        clickTab(activity, "Call Me");
        // Passing the first answer makes the wait skip it while it is still the latest dialog.
        SweetAlertDialog refusal = awaitAnswerDialog(activity, answer);
        assertEquals("Oops…", refusal.getTitleText());
        assertTrue(message(refusal).contains("already pending"));
    }

    /** Waits for a dialog other than the progress dialog and the one before. */
    static SweetAlertDialog awaitAnswerDialog(MainActivity activity, SweetAlertDialog before) {
        // With before null any SweetAlertDialog satisfies the wait, so a caller expecting a later
        // answer must pass the earlier dialog or get that one back at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != before);
        // The answer must not appear while the request's progress dialog is still up.
        assertFalse(home(activity).progressDialog.isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The old notice and provider stored before launch make the text checks prove the shown values
     * came from the server's userdata answer, which carries the user record and the newest log
     * entry as lastrecharge, not from what was stored.
     */
    @Test
    public void refreshReloadsTheSessionAndRedraws() throws Exception {
        signIn(ASHA);
        session().saveUserData(new JSONObject().put("notice", "Old notice"));
        session().saveLastRecharge(new JSONObject().put("provider", "Old provider"));
        MainActivity activity = launchHome();

        view(activity, R.id.refresh_fab).performClick();
        // While the refresh is in flight the loading indicator shows and the window carries
        // FLAG_NOT_TOUCHABLE; both must clear when it ends, or the screen would stay locked.
        assertEquals(View.VISIBLE, view(activity, R.id.aviLoadingIndicatorView).getVisibility());
        assertTrue(touchBlocked(activity));
        waitUntil(() -> view(activity, R.id.aviLoadingIndicatorView).getVisibility() == View.GONE);
        assertFalse(touchBlocked(activity));
        assertEquals("Festival offer: 2% cashback on every DTH recharge this week", text(activity, R.id.marqueetext));
        assertEquals("Tata Play", text(activity, R.id.recharge_provider));
    }

    /**
     * The server looks the token up among current tokens first; failing that, a match among a
     * user's old tokens answers LOGOUT, and no match at all answers FAILED.
     */
    @Test
    public void unknownOrReplacedTokensReturnToLogin() {
        session().updateLogin("5550000000", "no-such-token", "9");
        MainActivity activity = launch();
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown token sends the user to login but leaves the stored token in place.
        assertEquals("no-such-token", session().getAuthToken());

        // This token must be listed among ASHA's replaced tokens in the data file, giving LOGOUT,
        // which clears login id and token and toasts the server's other-device message.
        session().updateLogin(ASHA[0], "asha-token-0", ASHA[2]);
        MainActivity signedOut = launch();
        waitUntil(signedOut::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", session().getLoginId());
        assertEquals("", session().getAuthToken());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("another device"));
    }

    /**
     * RAVI's record has no upi object, so the server answers NOTALLOWED and the fragment only
     * toasts its message. For ASHA the server copies each upi value and adds secret_key, a Base64
     * HMAC-SHA256 of the current millisecond timestamp under the user's key, and the fragment
     * passes these on as EkoPayActivity extras.
     */
    @Test
    public void upiPageOpensEkoPayAndRefreshesOnReturn() throws Exception {
        signIn(RAVI);
        MainActivity other = launchHome();
        home(other).requestUpiPage();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("UPI onboarding is not enabled for your account.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());

        signIn(ASHA);
        MainActivity activity = launchHome();
        home(activity).requestUpiPage();
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(EkoPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("uat", started.intent.getStringExtra("environment"));
        assertEquals("DGS Recharge", started.intent.getStringExtra("partner_name"));
        // getStringExtra gives null for an absent key, so a missing extra fails here with a
        // NullPointerException rather than with the key as assertion message.
        for (String key : new String[]{"product", "secret_key_timestamp", "secret_key", "developer_key", "initiator_id",
                "callback_url", "user_code", "initiator_logo_url"}) {
            assertFalse(key, started.intent.getStringExtra(key).isEmpty());
        }

        // Blanking first means only a reload triggered by the returned result can bring the
        // provider back.
        forgetLastRecharge(activity);
        // A cancelled result still triggers the reload, and the window must be touchable again
        // afterwards.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("result", "closed"));
        waitUntil(() -> text(activity, R.id.recharge_provider).equals("Tata Play"));
        assertFalse(touchBlocked(activity));
    }

    /**
     * Status log makes the server return only the newest entry and logall all of them, both sorted
     * by the time string in descending order; either must redraw the last recharge. Blanking
     * before each pass keeps the second pass from matching the first one's text.
     */
    @Test
    public void logAndLogAllRedrawTheLastRecharge() throws Exception {
        signIn(ASHA);
        MainActivity activity = launchHome();
        for (String status : new String[]{"log", "logall"}) {
            forgetLastRecharge(activity);
            home(activity).onAction(session(), null, status, "");
            waitUntil(() -> text(activity, R.id.recharge_provider).equals("Tata Play"));
        }
    }

    /**
     * A null bean with an empty status must start nothing, so the indicator stays hidden; any
     * RechargeBean, even an empty one, starts a refresh that blocks touch until the answer
     * arrives.
     */
    @Test
    public void onlyAFinishedRechargeRefreshes() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        home(activity).onAction(session(), null, "", "");
        assertEquals(View.GONE, view(activity, R.id.aviLoadingIndicatorView).getVisibility());

        home(activity).onAction(session(), new RechargeBean(), "", "");
        assertTrue(touchBlocked(activity));
        waitUntil(() -> !touchBlocked(activity));
        assertEquals(View.GONE, view(activity, R.id.aviLoadingIndicatorView).getVisibility());
    }

    /**
     * With no active network each request shows the network_conn alert instead of sending. Five
     * alerts are expected: the four actions below plus one from the launch.
     */
    @Test
    public void offlineRequestsShowTheNetworkAlertAndSendNothing() {
        signIn(ASHA);
        // Cleared so that the final check can show no banner answer was stored.
        AppData.bannerList = null;
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        HomeFragment home = home(activity);
        view(activity, R.id.refresh_fab).performClick();
        assertEquals(View.GONE, view(activity, R.id.aviLoadingIndicatorView).getVisibility());
        assertFalse(touchBlocked(activity));
        clickTab(activity, "Call Me");
        home.requestUpiPage();
        home.onAction(session(), null, "log", "");

        // Runs the posted work so every alert is shown before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        // message casts, so this loop also requires every shown dialog to be a SweetAlertDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(activity.getString(R.string.network_conn), message(dialog));
        }
        assertNull(AppData.bannerList);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Codes 101 and ERROR show their payload as the message, and an unknown code such as TEAPOT
     * shows the generic R.string.server text instead.
     */
    @Test
    public void errorAnswersShowTheirMessage() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        HomeFragment home = home(activity);
        home.onResponse("101", "Daily limit reached");
        assertEquals("Daily limit reached", message(ShadowDialog.getLatestDialog()));
        home.onResponse("ERROR", "No answer");
        assertEquals("No answer", message(ShadowDialog.getLatestDialog()));
        home.onResponse("TEAPOT", "Ignored");
        assertEquals(activity.getString(R.string.server), message(ShadowDialog.getLatestDialog()));

        // Empty, the literal null, an array and an object without data are all given with code
        // 100; none may throw or start a screen.
        for (String payload : new String[]{"", "null", "[]", "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\"}"}) {
            home.onResponse("100", payload);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        // LOGINOTP acts synchronously, so finishing and the login intent are checked straight away
        // with no wait.
        home.onResponse("LOGINOTP", "");
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Three failures: a call the server does not know answers 404, a banner URL answers PNG bytes
     * instead of JSON, and port 1 on loopback refuses the connection. Each must reach the callback
     * as ERROR.
     */
    @Test
    public void requestsAnswerErrorWhenTheServerFails() {
        String banners = server.baseUrl().replace("/api/", "/banners/cashback.png");
        HashMap<String, String> params = new HashMap<>();
        params.put("authtoken", ASHA[1]);
        for (String url : new String[]{server.baseUrl() + "nosuch", banners, "http://127.0.0.1:1/api/banners"}) {
            // A one-element array lets the lambda, which may only capture effectively final
            // variables, hand the code back.
            final String[] code = new String[1];
            BannerRequest.getInstance(RuntimeEnvironment.getApplication())
                    .send((resultcode, msgresult) -> code[0] = resultcode, url, params);
            waitUntil(() -> code[0] != null);
            // The URL as assertion message names the case that failed.
            assertEquals(url, "ERROR", code[0]);
        }
    }

    /** Blanks the shown and the stored last recharge, so that only a redraw from the server brings it back. */
    static void forgetLastRecharge(MainActivity activity) throws Exception {
        // Stores a provider unlike the server's, so a later match on the server's value cannot
        // come from the session.
        session().saveLastRecharge(new JSONObject().put("provider", "Old provider"));
        ((TextView) view(activity, R.id.recharge_provider)).setText("");
    }

    static boolean touchBlocked(MainActivity activity) {
        // The fragment sets FLAG_NOT_TOUCHABLE on the activity window while a request runs.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    static String message(Dialog dialog) {
        return ((SweetAlertDialog) dialog).getContentText();
    }
}
