/*
 * Static constants and two shared listener slots: server URLs, form keys that requests post,
 * intent extras, service type names, and the listeners that other screens call back.
 */
package config;

import listener.ActionListener;

/**
 * Keys, extras, service types and server addresses shared by the app. Every server URL is built
 * from BASE_URL, read from the system property "api.base.url" so that a run can point the app at
 * any server; it defaults to a server on this machine.
 */
public final class AppConstants {

    public static final boolean DEBUG = false;
    public static final String CURRENCY_SYMBOL = "\u20B9";

    /**
     * Read once when the class is initialised, so the property must be set before any code touches
     * AppConstants, and later changes are never seen. The value must end in a slash, because each
     * URL below is joined with no separator: a base ending in /api/ gives .../api/banners.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/api/");
    public static final String URL_BANNERS = BASE_URL + "banners";
    public static final String URL_CALL_ME = BASE_URL + "callme";
    public static final String URL_LOG = BASE_URL + "log";
    public static final String URL_LOG_ALL = BASE_URL + "logall";
    public static final String URL_USER_DATA = BASE_URL + "userdata";
    public static final String URL_UPI_PAGE = BASE_URL + "upipage";

    public static final String PAN_CARD_URL = "https://www.onlineservices.nsdl.com/paam/endUserRegisterContact.html";
    public static final String WHATSAPP_URL = "https://api.whatsapp.com/send?phone=919999999999&text=TEXT";
    /**
     * The prefix stops at userid=, so a user id appended straight after it fills that parameter,
     * and the suffix begins with & to add the client parameter after the id.
     */
    public static final String DYNAMIC_URL_PREFIX = BASE_URL + "dynamic?userid=";
    public static final String DYNAMIC_SERVICE = "Wallet";
    public static final String DYNAMIC_URL_SUFFIX = "&client=app";

    /**
     * Form keys that UserDataRequest posts; authtoken is also the key SessionStore stores the
     * token under, and CLIENT_APP is the value posted with KEY_CLIENT.
     */
    public static final String KEY_AUTH_TOKEN = "authtoken";
    public static final String KEY_CLIENT = "client";
    public static final String CLIENT_APP = "app";

    /** What the session holds once signed out. */
    public static final String LOGOUT_USER = "";
    public static final String LOGOUT_VALUE = "";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NAME = "name";

    /**
     * Service type names; TYPE_WALLET has the same value as DYNAMIC_SERVICE.
     */
    public static final String TITLE_RECHARGE = "Recharge";
    public static final String TYPE_RECHARGE = "Recharge";
    public static final String TYPE_POSTPAID = "Postpaid";
    public static final String TYPE_BROADBAND = "Broadband";
    public static final String TYPE_LANDLINE = "Landline";
    public static final String TYPE_DATACARD = "Datacard";
    public static final String TYPE_DTH_CONNECTION = "DTH Connection";
    public static final String TYPE_ELECTRICITY = "Electricity";
    public static final String TYPE_GAS = "Gas";
    public static final String TYPE_WATER = "Water";
    public static final String TYPE_INSURANCE = "Insurance";
    public static final String TYPE_UTILITIES = "Utilities";
    public static final String TYPE_WALLET = "Wallet";
    public static final String TYPE_FASTAG = "FASTag";
    public static final String TYPE_OTHER = "Other";
    public static final String TYPE_LPG_GAS = "LPG Gas";
    public static final String TYPE_LOAN = "Loan";
    public static final String TYPE_EXTRA = "Extra";

    /** The home screen, which other screens ask to refresh or to fetch the recharge log. */
    public static ActionListener homeListener;
    /**
     * Static and shared by every screen; it is null until something assigns it, and it keeps
     * whatever listener was set for as long as the process runs.
     */
    public static ActionListener actionListener;

    private AppConstants() {
    }
}
