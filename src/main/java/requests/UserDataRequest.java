/*
 * User data request: send adds the login id, type, fresh flag, stored token and client to the
 * caller's map before posting. On SUCCESS, onAnswer stores data and, when present, lastrecharge in
 * the session, then passes statuscode on.
 */
package requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import config.AppConstants;
import listener.ResponseListener;
import session.SessionStore;

/**
 * Reloads the signed-in user's data; on SUCCESS it goes into the session, with the last recharge,
 * before SUCCESS is answered.
 */
public class UserDataRequest extends ServerRequest {

    private UserDataRequest(Context context) {
        super(context);
    }

    public static UserDataRequest getInstance(Context context) {
        return new UserDataRequest(context);
    }

    public void send(ResponseListener listener, String loginId, String type, boolean fresh, String url, Map<String, String> params) {
        // Writes into the map the caller passed, overwriting any entries with these keys. The
        // token is read from the session at this point, so updateLogin must run first.
        params.put("loginid", loginId);
        params.put("type", type);
        params.put("fresh", String.valueOf(fresh));
        params.put(AppConstants.KEY_AUTH_TOKEN, new SessionStore(context).getAuthToken());
        params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_APP);
        send(listener, url, params);
    }

    @Override
    protected void onAnswer(ResponseListener listener, JSONObject answer, String body) throws JSONException {
        if (isSuccess(answer)) {
            SessionStore session = new SessionStore(context);
            // Missing data throws before anything is stored, and deliver answers ERROR.
            session.saveUserData(answer.getJSONObject("data"));
            JSONObject lastRecharge = answer.optJSONObject("lastrecharge");
            if (lastRecharge != null) {
                session.saveLastRecharge(lastRecharge);
            }
        }
        super.onAnswer(listener, answer, body);
    }
}
