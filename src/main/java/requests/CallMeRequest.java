/*
 * Call-back request: a SUCCESS answer becomes CALL with the server's status text, and anything
 * else goes through the shared statuscode handling.
 */
package requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ResponseListener;

/**
 * Asks the server to call the user back; on SUCCESS the answer is CALL with the server's message.
 */
public class CallMeRequest extends ServerRequest {

    private CallMeRequest(Context context) {
        super(context);
    }

    public static CallMeRequest getInstance(Context context) {
        return new CallMeRequest(context);
    }

    @Override
    protected void onAnswer(ResponseListener listener, JSONObject answer, String body) throws JSONException {
        if (isSuccess(answer)) {
            // Uses getString, not optString, so a SUCCESS answer without status throws and is
            // answered as ERROR instead.
            listener.onResponse("CALL", answer.getString("status"));
        } else {
            super.onAnswer(listener, answer, body);
        }
    }
}
