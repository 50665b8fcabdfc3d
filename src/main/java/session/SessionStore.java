/*
 * Session store over the private preferences file named session. updateLogin writes the login id,
 * token and user id; the save methods copy every field of a server JSON object as a string; and
 * the getters read single keys back. Last-recharge fields live under the lastrecharge_ prefix, so
 * they never collide with user-data keys of the same name, such as status. Every instance reads
 * the same file, so stores created by requests and by screens see one another's writes.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dgsrechapp.model.UserSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The signed-in user's data, kept in SharedPreferences. Every value is a string, "" when nothing
 * is stored; the user data and the last recharge are stored as the server sends them.
 */
public class SessionStore {

    private static final String PREFS = "session";
    private static final String LAST_RECHARGE = "lastrecharge_";

    private final SharedPreferences prefs;

    public SessionStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void updateLogin(String loginId, String authToken, String userId) {
        prefs.edit().putString("loginid", loginId).putString("authtoken", authToken).putString("userid", userId).apply();
    }

    /** Stores each field of the user data answer under its own name. */
    public void saveUserData(JSONObject data) {
        save(data, "");
    }

    /** Stores a recharge log entry as the last recharge. */
    public void saveLastRecharge(JSONObject recharge) {
        save(recharge, LAST_RECHARGE);
    }

    private void save(JSONObject values, String prefix) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers, booleans and nested arrays or objects into text; for
            // example {amount: 350} saved as a recharge becomes lastrecharge_amount = 350. Keys
            // absent from the object are left untouched, so a partial save merges into the old
            // values rather than clearing them.
            editor.putString(prefix + key, values.optString(key));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getter called right after a save already sees the new value.
        editor.apply();
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    public String getLoginId() {
        return get("loginid");
    }

    public String getAuthToken() {
        return get("authtoken");
    }

    public String getUserId() {
        return get("userid");
    }

    public String getNotice() {
        return get("notice");
    }

    public String getSaleTarget() {
        return get("saletarget");
    }

    public String getRemainingTarget() {
        return get("remainingtarget");
    }

    public String getWhatsAppText() {
        return get("whatsapptext");
    }

    public String getLastRechargeProvider() {
        return get(LAST_RECHARGE + "provider");
    }

    public String getLastRechargeNumber() {
        return get(LAST_RECHARGE + "number");
    }

    public String getLastRechargeAmount() {
        return get(LAST_RECHARGE + "amount");
    }

    public String getLastRechargeTime() {
        return get(LAST_RECHARGE + "time");
    }

    public String getLastRechargeStatus() {
        return get(LAST_RECHARGE + "status");
    }

    public String getMobRoboFlag() {
        return get("mobrobo");
    }

    public String getPrepaidFlag() {
        return get("prepaid");
    }

    public String getDthFlag() {
        return get("dth");
    }

    public String getPostpaidFlag() {
        return get("postpaid");
    }

    public String getElectricityFlag() {
        return get("electricity");
    }

    public String getFastagFlag() {
        return get("fastag");
    }

    public String getInsuranceFlag() {
        return get("insurance");
    }

    public String getLoanFlag() {
        return get("loan");
    }

    public String getLpgGasFlag() {
        return get("lpggas");
    }

    /** Whether the user's services, as the server sent them, include this one. */
    public boolean hasService(String service) {
        try {
            // save stored the services array as its JSON text. When nothing was stored, parsing
            // fails and the answer is false.
            JSONArray services = new JSONArray(get("services"));
            for (int i = 0; i < services.length(); i++) {
                // Exact, case-sensitive comparison, so hasService matches only an element spelled
                // exactly as the argument.
                if (service.equals(services.getString(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // No services stored
        }
        return false;
    }

    public UserSettings getUserSettings() {
        JSONObject settings;
        try {
            // The settings object is stored as JSON text. When it is absent or unreadable, an
            // empty object is used instead, so both flags come out false.
            settings = new JSONObject(get("settings"));
        } catch (JSONException e) {
            settings = new JSONObject();
        }
        return new UserSettings(settings.optBoolean("ipaydmrkycmandatory"), settings.optBoolean("isipaykycapproved"));
    }
}
