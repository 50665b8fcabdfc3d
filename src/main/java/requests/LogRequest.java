/*
 * Log request: on SUCCESS it stores the first entry of log through SessionStore.saveLastRecharge,
 * then always passes statuscode and status on, as the base class does.
 */
package requests;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.ResponseListener;
import session.SessionStore;

/**
 * Fetches the user's recharge log, newest first; on SUCCESS its newest entry becomes the
 * session's last recharge.
 */
public class LogRequest extends ServerRequest {

    private LogRequest(Context context) {
        super(context);
    }

    public static LogRequest getInstance(Context context) {
        return new LogRequest(context);
    }

    @Override
    protected void onAnswer(ResponseListener listener, JSONObject answer, String body) throws JSONException {
        if (isSuccess(answer)) {
            // A SUCCESS answer without log throws here, so nothing is saved and deliver answers
            // ERROR; an empty log saves nothing but still answers SUCCESS.
            JSONArray log = answer.getJSONArray("log");
            if (log.length() > 0) {
                new SessionStore(context).saveLastRecharge(log.getJSONObject(0));
            }
        }
        super.onAnswer(listener, answer, body);
    }
}
