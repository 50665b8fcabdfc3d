/*
 * Runs a home screen that shows a notice marquee, a banner slider, sales targets and a summary of
 * the last recharge, plus a grid of service tiles that open other screens. Everything it shows is
 * read from a SessionStore created in onCreate, so onCreate must run before onCreateView. Each
 * network request passes responseListener, which is this fragment, so every result comes back into
 * onResponse, which branches on the result code string. Refreshes cover the screen with a loading
 * view and make the window ignore touches; onResponse or an error path removes both. A successful
 * payment-setup response starts an external activity for a result, and its return triggers another
 * refresh.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.views.BannerSlider;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dgsrechapp.R;
import com.dgsrechapp.activity.DthActivity;
import com.dgsrechapp.activity.DyanmicActivity;
import com.dgsrechapp.activity.GPlayActivity;
import com.dgsrechapp.activity.HistoryActivity;
import com.dgsrechapp.activity.LoadMoneyActivity;
import com.dgsrechapp.activity.LoginActivity;
import com.dgsrechapp.activity.OperatorsActivity;
import com.dgsrechapp.activity.PrepaidActivity;
import com.dgsrechapp.activity.ReportServicesActivity;
import com.dgsrechapp.activity.ScanPayActivity;
import com.dgsrechapp.clare.clareactivity.ClareMoneyActivity;
import com.dgsrechapp.ekodmr.eko.MoneyActivity;
import com.dgsrechapp.ekosettlement.act.EkoSettlementActivity;
import com.dgsrechapp.ipaydmr.activity.MoneyIPayActivity;
import com.dgsrechapp.ipaykyc.KYCIPayActivity;
import com.dgsrechapp.model.HomeTabBean;
import com.dgsrechapp.model.RechargeBean;
import com.dgsrechapp.upiqrcode.UPIPayActivity;
import com.dgsrechapp.usingupi.activity.UsingMobRobUPIActivity;
import com.dgsrechapp.usingupi.activity.UsingUPIActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.co.eko.ekopay.EkoPayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.TabAdapter;
import config.AppConfig;
import config.AppConstants;
import config.NetworkUtil;
import listener.ActionListener;
import listener.ResponseListener;
import requests.BannerRequest;
import requests.CallMeRequest;
import requests.LogRequest;
import requests.UserDataRequest;
import session.SessionStore;
import slideevents.SlideClickListener;
import slides.DrawableSlide;
import slides.RemoteSlide;
import slides.Slide;
import store.AppData;
import upi.UpiPageRequest;

import org.json.JSONObject;

/**
 * Acts as its own click handler, network response listener and action listener, so the views,
 * requests and other screens can all call back into this one instance.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, ActionListener {

    /**
     * Used as the breadcrumb text logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    public BannerSlider bannerSlider;
    public SessionStore session;

    public AppConfig config;
    /**
     * Set to this in onCreate and passed to every request, which is why all results go to
     * onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Copied from the static AppConstants.actionListener in onCreate and told about each SUCCESS
     * response; it stays null if nothing set that static first.
     */
    public ActionListener pendingListener;
    /**
     * Set to this in onCreate; nothing else in this class reads it.
     */
    public ActionListener dialogListener;

    public TextView marqueetext;
    public TextView tvTitle;
    /**
     * Passed to startActivityForResult in the "100" branch and compared in onActivityResult, so
     * only results from that launch trigger the refresh there.
     */
    public int requestCode = 10923;

    public View rootView;
    public CoordinatorLayout coordinatorlayout;
    public TabAdapter tabAdapter;
    public GridView tabView;
    public ProgressDialog progressDialog;
    public TextView saleTarget, remainingTarget;
    public TextView textRchProviderName, textRchMobileNumber, textRchAmount, textRchTime, textRchStatus;
    /**
     * Keeps the raw body of the last "100" response; it starts as "0" and is replaced when that
     * response arrives.
     */
    public String jsonResponse = "0";
    /**
     * This field and the nine below start empty and are filled only from a successful "100"
     * response, then copied into the launch bundle.
     */
    public String environment = "";
    public String product = "";
    public String secret_key_timestamp = "";
    public String secret_key = "";
    public String developer_key = "";
    public String initiator_id = "";
    public String callback_url = "";
    public String user_code = "";
    public String initiator_logo_url = "";
    public String partner_name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The three-argument inflate with false leaves attaching to the fragment framework, which
        // adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        coordinatorlayout = rootView.findViewById(R.id.coordinatorhome);

        // The loader starts hidden; it is shown only when a refresh begins and hidden again when a
        // response arrives.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueetext = rootView.findViewById(R.id.marqueetext);
        // Begins with MATCH_PARENT so the first layout pass can measure it; the posted Runnable
        // below then pins those measured sizes.
        marqueetext.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A notice must be longer than one character to show, so an empty or one-character notice
        // hides the marquee. Single-line mode plus setSelected(true) is what makes a TextView
        // scroll as a marquee.
        if (session.getNotice().length() > 1) {
            marqueetext.setText(Html.fromHtml(session.getNotice()));
            marqueetext.setSingleLine(true);
            marqueetext.setSelected(true);
        } else {
            marqueetext.setVisibility(View.GONE);
        }

        // Fix the marquee to its measured size once it has been laid out
        marqueetext.post(new Runnable() {
            @Override
            public void run() {
                marqueetext.setLayoutParams(new RelativeLayout.LayoutParams(marqueetext.getWidth(), marqueetext.getHeight()));
            }
        });

        // The slider stays empty until a "899" response reaches onResponse, which calls
        // showBanners.
        bannerSlider = rootView.findViewById(R.id.banner_slider1);

        // Runs before the grid is set up, so the banner request is already sent while the rest of
        // the view is built.
        loadBanners();

        tvTitle = rootView.findViewById(R.id.textbox);
        tabView = rootView.findViewById(R.id.gridviewtab);

        // setupTabs needs tabView and rootView, so it must come after both are found.
        setupTabs();

        tvTitle.setText(getString(R.string.recharge_paybills));

        saleTarget = rootView.findViewById(R.id.saletarget);
        remainingTarget = rootView.findViewById(R.id.remainingtarget);

        // Targets are shown as stored in the session; only a SUCCESS response refreshes the
        // recharge fields, and these two are not among them.
        saleTarget.setText(session.getSaleTarget());
        remainingTarget.setText(session.getRemainingTarget());

        // One try block covers every last-recharge field, so a bad date or missing status lands in
        // the catch, which shows the raw stored time.
        try {
            textRchProviderName = rootView.findViewById(R.id.recharge_provider);
            textRchProviderName.setText(session.getLastRechargeProvider());

            textRchMobileNumber = rootView.findViewById(R.id.recharge_mn);
            textRchMobileNumber.setText(session.getLastRechargeNumber());

            textRchAmount = rootView.findViewById(R.id.recharge_amount);
            textRchAmount.setText(AppConstants.CURRENCY_SYMBOL + session.getLastRechargeAmount());

            textRchTime = rootView.findViewById(R.id.recharge_time);
            textRchStatus = rootView.findViewById(R.id.recharge_status);

            // The time can be stored as the literal text "null", which is treated like an empty
            // value and shows a blank time.
            if (!session.getLastRechargeTime().equals("null") && session.getLastRechargeTime().length() > 0) {
                // The stored time must match the ISO-like pattern with a literal T and no zone; a
                // stored value in any other shape throws ParseException here.
                Date stringDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getLastRechargeTime());
                SimpleDateFormat s1 = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                String dt1 = s1.format(stringDate);
                textRchTime.setText(dt1);
            } else {
                textRchTime.setText("");
            }

            // Only the exact text "FAILED" turns red; every other status, including an empty one,
            // is shown in green.
            if (session.getLastRechargeStatus().equals("FAILED")) {
                textRchStatus.setTextColor(Color.RED);
                textRchStatus.setText(session.getLastRechargeStatus());
            } else {
                textRchStatus.setTextColor(Color.parseColor("#259b24"));
                textRchStatus.setText(session.getLastRechargeStatus());
            }

        } catch (Exception e) {
            // Fallback for a parse failure: shows the unformatted stored time string instead of
            // leaving it blank.
            textRchTime.setText(session.getLastRechargeTime());
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Both buttons route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);

        return rootView;
    }

    /**
     * Sends the log request, choosing the full-log URL when all is true and the regular log URL
     * otherwise; its result comes back through onResponse. When offline it only shows a warning
     * dialog.
     */
    public void fetchLog(boolean all) {
        try {
            if (NetworkUtil.INSTANCE.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AUTH_TOKEN, session.getAuthToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_APP);
                if (all) {
                    LogRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_LOG_ALL, params);
                } else {
                    LogRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_LOG, params);
                }

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Fills the grid from buildTabs and wires each tap to an action chosen by the tile's id, not
     * by its position. If the list comes back empty the whole tab section is hidden.
     */
    public final void setupTabs() {
        try {
            // buildTabs always appends three fixed tiles, so it is empty only when an exception
            // stopped it before reaching them.
            if (!buildTabs().isEmpty()) {

                // The adapter gets its own fresh list. The click handler below rebuilds the list
                // again, so both read the session flags as they are at that moment.
                tabAdapter = new TabAdapter(getActivity(), buildTabs(), "");
                tabView.setAdapter(tabAdapter);

                tabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemid) {
                        // The position is mapped back to an id. For example, if only the prepaid
                        // and DTH flags are "true", the list ids are 1, 2, 1002, 1000, 1003, so a
                        // tap on position 1 gives id 2 and opens DthActivity.
                        int type = buildTabs().get(position).getId();
                        Intent intent = null;
                        // Every branch either sets intent and falls through to the shared start
                        // call at the end, or does its own work and returns.
                        if (type == 0) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_RECHARGE);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_RECHARGE);
                        } else if (type == 1) {
                            intent = new Intent(getActivity(), PrepaidActivity.class);
                        } else if (type == 2) {
                            intent = new Intent(getActivity(), DthActivity.class);
                        } else if (type == 3) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_POSTPAID);
                        } else if (type == 4) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_BROADBAND);
                        } else if (type == 5) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LANDLINE);
                        } else if (type == 6) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DATACARD);
                        } else if (type == 7) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH_CONNECTION);
                        } else if (type == 8) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                        } else if (type == 9) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_GAS);
                        } else if (type == 10) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WATER);
                        } else if (type == 11) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_INSURANCE);
                        } else if (type == 12) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (type == 13) { // MONEY TRANSFER IPAY
                            // When KYC is mandatory and not yet approved, the KYC screen opens
                            // instead of the transfer screen. When KYC is not mandatory, the
                            // transfer screen opens directly.
                            if (session.getUserSettings().isIpaydmrkycmandatory()) {
                                if (session.getUserSettings().isIsipaykycapproved()) {
                                    intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), KYCIPayActivity.class);
                                }
                            } else {
                                intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            }
                        } else if (type == 14) {
                            intent = new Intent(getActivity(), MoneyActivity.class);
                        } else if (type == 15) { //Clare Money
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);
                        } else if (type == 18) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_UTILITIES);
                        } else if (type == 107) {
                            // The URL is built from a prefix, the user id, the service name and a
                            // suffix, so each user gets a per-user page.
                            intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WALLET);
                            intent.putExtra(AppConstants.EXTRA_CODE, "999");
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.DYNAMIC_URL_PREFIX + session.getUserId() + AppConstants.DYNAMIC_SERVICE + AppConstants.DYNAMIC_URL_SUFFIX);
                            intent.putExtra(AppConstants.EXTRA_NAME, AppConstants.DYNAMIC_SERVICE);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.DYNAMIC_SERVICE);
                        } else if (type == 26) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WALLET);
                        } else if (type == 27) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_FASTAG);
                        } else if (type == 28) {
                            intent = new Intent(getActivity(), GPlayActivity.class);
                        } else if (type == 29) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_OTHER);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_OTHER);
                        } else if (type == 37) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LPG_GAS);
                        } else if (type == 30) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_LOAN);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LOAN);
                        } else if (type == 31) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_EXTRA);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_EXTRA);
                        } else if (type == 51) {
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);
                        } else if (type == 510) {
                            intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                        } else if (type == 511) {
                            intent = new Intent(getActivity(), UsingUPIActivity.class);
                        } else if (type == 52) {
                            // No activity starts here; the request's response arrives in
                            // onResponse as code "100", and that is what opens the payment screen.
                            requestUpiPage();
                            return;
                        } else if (type == 53) {
                            intent = new Intent(getActivity(), EkoSettlementActivity.class);
                        } else if (type == 54) {
                            // Id 54 is recognised but does nothing.
                            return;
                        } else if (type == 55) {
                            intent = new Intent(getActivity(), UPIPayActivity.class);
                        } else if (type == 56) {
                            intent = new Intent(getActivity(), ScanPayActivity.class);
                        } else if (type == 1000) {
                            // Sends the call-me request; a "CALL" result shows the server message
                            // in a success dialog.
                            requestStatus();
                            return;
                        } else if (type == 1001) {
                            intent = new Intent(getActivity(), HistoryActivity.class);
                        } else if (type == 1002) {
                            // Opens the PAN card URL with ACTION_VIEW, so the system picks
                            // whichever app handles it. It returns early to skip the slide
                            // animation.
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConstants.PAN_CARD_URL));
                            startActivity(intent);
                            return;
                        } else if (type == 1003) {
                            // The literal placeholder "TEXT" in the URL template is replaced with
                            // the session's chat text before the URL is opened.
                            String text = AppConstants.WHATSAPP_URL.replace("TEXT", session.getWhatsAppText());
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
                            return;
                        } else if (type == 1004) {
                            Intent intentupi = new Intent(Intent.ACTION_VIEW);
                            intentupi.setData(Uri.parse(""));
                            startActivity(intentupi);
                            return;
                        } else {
                            // Ids with no branch, including any added to buildTabs without one,
                            // are ignored on tap.
                            return;
                        }

                        // Shared exit for branches that set intent. Every launched screen slides
                        // in from the right.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                // Hides the container of the title and grid, not just the grid.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows the non-cancelable progress dialog and sends the call-me request; onResponse hides the
     * dialog whatever code comes back. progressDialog is created in onCreate, so this must not run
     * before it.
     */
    public final void requestStatus() {
        try {
            if (NetworkUtil.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AUTH_TOKEN, session.getAuthToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_APP);
                CallMeRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_CALL_ME, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows progress and asks for the payment page settings; a "100" reply carries the JSON that
     * onResponse turns into the payment activity launch.
     */
    public void requestUpiPage() {
        try {
            if (NetworkUtil.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AUTH_TOKEN, session.getAuthToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_APP);
                UpiPageRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_UPI_PAGE, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Builds the tile list in display order. Optional tiles are added only when their session flag
     * equals the exact string "true" (so "TRUE" or "1" leaves them out), and three fixed tiles
     * always come last.
     */
    public List<HomeTabBean> buildTabs() {

        List<HomeTabBean> list = new ArrayList<>();
        try {
            // This tile needs two conditions: the flag must be "true" and the session must also
            // list the "mrobo" service.
            if (session.getMobRoboFlag().equals("true") && session.hasService("mrobo")) {
                list.add(new HomeTabBean(510, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "510"));
            }
            if (session.getPrepaidFlag().equals("true")) {
                list.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
            }
            if (session.getDthFlag().equals("true")) {
                list.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
            }
            if (session.getPostpaidFlag().equals("true")) {
                list.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
            }
            if (session.getElectricityFlag().equals("true")) {
                list.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
            }
            if (session.getFastagFlag().equals("true")) {
                list.add(new HomeTabBean(27, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "27"));
            }
            if (session.getInsuranceFlag().equals("true")) {
                list.add(new HomeTabBean(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
            }
            if (session.getLoanFlag().equals("true")) {
                list.add(new HomeTabBean(30, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "30"));
            }
            if (session.getLpgGasFlag().equals("true")) {
                list.add(new HomeTabBean(37, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "37"));
            }

            // These three fixed tiles are appended whatever the flags say, so a normal run never
            // returns an empty list.
            list.add(new HomeTabBean(1002, R.drawable.id_card, getResources().getString(R.string.TITLE_PANCARD), "1002"));
            list.add(new HomeTabBean(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));
            list.add(new HomeTabBean(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }


    /**
     * Sends the banner request with the auth token and client id; when offline it shows a warning
     * and the slider stays empty.
     */
    public void loadBanners() {
        try {
            if (NetworkUtil.INSTANCE.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AUTH_TOKEN, session.getAuthToken());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_APP);
                BannerRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_BANNERS, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing first means calling this while nothing is shown, as onResponse does after
     * every reply, does no harm.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fills the slider from the static AppData.bannerList, which something else must have filled
     * before the "899" result that calls this.
     */
    public final void showBanners() {
        try {
            List<Slide> remoteImages = new ArrayList<>();
            if (AppData.bannerList != null && AppData.bannerList.size() > 0) {
                for (int i = 0; i < AppData.bannerList.size(); i++) {
                    // Spaces in the URL are percent-encoded so the image can load; for example "a
                    // b.png" becomes "a%20b.png".
                    remoteImages.add(new RemoteSlide(AppData.bannerList.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                // No banners loaded: fall back to the app logo
                remoteImages.add(new DrawableSlide(R.drawable.logo));
            }
            bannerSlider.setBanners(remoteImages);

            // Taps on a banner are received and ignored.
            bannerSlider.setOnBannerClickListener(new SlideClickListener() {
                @Override
                public void onSlideClick(int position) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded the same way as hideProgress, so the back-to-back requests cannot stack a second
     * show.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * Requests fresh user data for the stored login id. A SUCCESS result makes onResponse re-read
     * the session into the recharge views and notify pendingListener.
     */
    public final void refreshData() {
        try {
            if (NetworkUtil.INSTANCE.isConnected(getActivity())) {

                final HashMap<String, String> params = new HashMap<String, String>();
                // The params map is sent empty; the login id, the "1" and the true flag go as
                // separate arguments.
                UserDataRequest.getInstance(getActivity()).send(responseListener, session.getLoginId(), "1", true, AppConstants.URL_USER_DATA, params);

            } else {
                // The caller has already shown the loader and blocked touches. With no network no
                // response will arrive to undo that, so it is undone here.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The refresh button blocks input and refreshes; the report button opens the report screen.
     * Other ids fall through the switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.refresh_fab:
                    // Show the loader and block touches until the refresh completes
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    refreshData();
                    break;

                case R.id.fab_report:
                    intent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles only the result of the payment activity launched with this.requestCode. Whether that
     * screen returns OK or cancelled, it ends with a data refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // data is used here without a null check; a null data leads to the catch,
                    // which clears the loader and touch block so the screen stays usable.
                    String resultSelected = data.getStringExtra("result");
                    if (AppConstants.DEBUG) {
                        Log.e(TAG, resultSelected);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String resultSelected = data.getStringExtra("result");
                        if (resultSelected != null)
                            if (!resultSelected.equalsIgnoreCase("")) {

                            }
                    }
                }
                // Refresh the home data after returning from the payment screen
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The refresh runs after both result codes, since the payment screen may have
                // changed the balance or last recharge either way.
                refreshData();

            }
        } catch (Exception e) {
            // Undoes the touch block in case the exception came after it was set.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Central handler for every request this fragment sends. It first removes the loader, the
     * touch block and the progress dialog, then acts on the result code. Codes are compared
     * exactly and case-sensitively; anything not listed shows the generic server error.
     */
    @Override
    public void onResponse(String resultcode, String msgresult) {
        try {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            hideProgress();
            // FAILED and LOGINOTP both send the user to the login screen and finish the host
            // activity, so the home screen cannot be reached with the back button.
            if (resultcode.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultcode.equals("LOGINOTP")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultcode.equals("SUCCESS")) {

                // Only the text is updated here; if onCreateView hid the marquee because the
                // notice was empty, it stays hidden.
                marqueetext.setText(Html.fromHtml(session.getNotice()));
                marqueetext.setSingleLine(true);
                marqueetext.setSelected(true);

                textRchProviderName.setText(session.getLastRechargeProvider());
                textRchMobileNumber.setText(session.getLastRechargeNumber());
                textRchAmount.setText(AppConstants.CURRENCY_SYMBOL + session.getLastRechargeAmount());

                try {
                    // Same date handling as in onCreateView: "null" or empty shows blank, and a
                    // parse error shows the raw string through the catch.
                    if (!session.getLastRechargeTime().equals("null") && session.getLastRechargeTime().length() > 0) {
                        Date stringDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getLastRechargeTime());
                        SimpleDateFormat s1 = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                        String dt1 = s1.format(stringDate);
                        textRchTime.setText(dt1);
                    } else {
                        textRchTime.setText("");
                    }
                    if (session.getLastRechargeStatus().equals("FAILED")) {
                        textRchStatus.setTextColor(Color.RED);
                        textRchStatus.setText(session.getLastRechargeStatus());
                    } else {
                        textRchStatus.setTextColor(Color.parseColor("#259b24"));
                        textRchStatus.setText(session.getLastRechargeStatus());
                    }
                } catch (Exception e) {
                    textRchTime.setText(session.getLastRechargeTime());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                // Passes the session with a null recharge bean and the codes "1" and "2"; null is
                // tolerated because the listener may not have been set.
                if (pendingListener != null) {
                    pendingListener.onAction(session, null, "1", "2");
                }
            } else if (resultcode.equals("899")) {
                // Result code for banners: the slider is rebuilt from AppData.bannerList.
                showBanners();
            } else if (resultcode.equals("CALL")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(resultcode)
                        .setContentText(msgresult);
                pDialog.show();
            } else if (resultcode.equals("LOGOUT")) {
                // Overwrites the stored login with the logout constants before leaving, then shows
                // the server message as a toast.
                session.updateLogin(AppConstants.LOGOUT_USER, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + msgresult, Toast.LENGTH_LONG).show();
            } else if (resultcode.equals("100")) {
                try {
                    // The body must be a JSON object; "null", an empty string and an empty array
                    // "[]" are skipped without any message.
                    jsonResponse = msgresult;
                    if (jsonResponse != null && !jsonResponse.equals("null") && !jsonResponse.equals("") && !jsonResponse.equals("[]")) {
                        JSONObject object = new JSONObject(jsonResponse);

                        // getString throws if a key is missing; the inner catch only prints the
                        // trace, so the user sees nothing in that case.
                        String status = object.getString("statuscode");
                        String message = object.getString("status");

                        // Only statuscode SUCCESS launches the payment screen; any other value
                        // shows the status text as a toast.
                        if (status.equals("SUCCESS")) {
                            environment = object.getString("environment");
                            product = object.getString("product");
                            secret_key_timestamp = object.getString("secret_key_timestamp");
                            secret_key = object.getString("secret_key");
                            developer_key = object.getString("developer_key");
                            initiator_id = object.getString("initiator_id");
                            callback_url = object.getString("callback_url");
                            user_code = object.getString("user_code");
                            initiator_logo_url = object.getString("initiator_logo_url");
                            partner_name = object.getString("partner_name");

                            // All ten values are passed as plain string extras under the same keys
                            // they had in the JSON.
                            Intent intent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle params = new Bundle();
                            params.putString("environment", environment);
                            params.putString("product", product);
                            params.putString("secret_key_timestamp", secret_key_timestamp);
                            params.putString("secret_key", secret_key);
                            params.putString("developer_key", developer_key);
                            params.putString("initiator_id", initiator_id);
                            params.putString("callback_url", callback_url);
                            params.putString("user_code", user_code);
                            params.putString("initiator_logo_url", initiator_logo_url);
                            params.putString("partner_name", partner_name);

                            intent.putExtras(params);
                            // Uses the fragment's startActivityForResult so the result comes back
                            // to this fragment's onActivityResult with requestCode 10923.
                            startActivityForResult(intent, requestCode);

                        } else {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultcode.equals("101")) {
                // "101" and "ERROR" both show the server's own message; the final else uses the
                // app's generic server text instead.
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops))
                        .setContentText(msgresult);
                pDialog.show();
            } else if (resultcode.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog pDialog2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog2.setTitleText(getString(R.string.oops))
                        .setContentText(msgresult);
                pDialog2.show();
            } else {
                // The clearing here repeats the top of the method, so these lines add nothing new
                // but keep the branch self-contained.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog pDialog2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog2.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server));
                pDialog2.show();

            }
        } catch (Exception e) {
            // Any exception while handling a reply still unblocks the screen, so the user is not
            // left with a stuck overlay.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called from elsewhere with action codes. A refresh runs only when both session and
     * rechargeBean are non-null. The status values "log" and "logall" fetch the short or full log.
     * A null status throws, and the catch logs it to Crashlytics.
     */
    @Override
    public void onAction(SessionStore session, RechargeBean rechargeBean, String status, String reason) {
        try {
            // The self-call from onResponse passes a null bean, so that path can never loop back
            // into another refresh here.
            if (session != null && rechargeBean != null) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshData();
            }
            if (status.equals("log")) {
                fetchLog(false);
            }
            if (status.equals("logall")) {
                fetchLog(true);
            }

            // Makes sure the image loader is ready, since slides load remote images; init runs
            // only once for the whole process.
            ImageLoader manager = ImageLoader.getInstance();
            if (!manager.isInited()) {
                manager.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the session, config, listeners and progress dialog, all of which onCreateView and the
     * request methods expect to exist already.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is kept hidden whenever the host window appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        session = new SessionStore(getActivity());
        config = new AppConfig(getActivity());
        // All requests report back to this instance through this field.
        responseListener = this;
        dialogListener = this;
        // Publishes this fragment in a static field so other code can reach it; onDestroy clears
        // it if it still points here.
        AppConstants.homeListener = this;
        // Read once here; if AppConstants.actionListener changes later, this fragment keeps the
        // old value.
        pendingListener = AppConstants.actionListener;
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable so the user cannot dismiss it with back while a request is in flight;
        // hideProgress closes it.
        progressDialog.setCancelable(false);

        // The same guard as in onAction; whichever runs first initialises the loader with default
        // settings.
        ImageLoader manager = ImageLoader.getInstance();
        if (!manager.isInited()) {
            manager.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        // Lets go of the static reference that onCreate set, unless a newer home screen holds it.
        if (AppConstants.homeListener == this) {
            AppConstants.homeListener = null;
        }
        super.onDestroy();
    }

}
