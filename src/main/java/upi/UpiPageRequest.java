/*
 * UPI page request: it never checks statuscode, so every JSON answer, success or not, reaches the
 * listener as 100 with the raw body for the caller to parse.
 */
package upi;

import android.content.Context;

import org.json.JSONObject;

import listener.ResponseListener;
import requests.ServerRequest;

/**
 * Asks for the user's UPI onboarding values; the answer is 100 with the server's whole body.
 */
public class UpiPageRequest extends ServerRequest {

    private UpiPageRequest(Context context) {
        super(context);
    }

    public static UpiPageRequest getInstance(Context context) {
        return new UpiPageRequest(context);
    }

    @Override
    protected void onAnswer(ResponseListener listener, JSONObject answer, String body) {
        listener.onResponse("100", body);
    }
}
