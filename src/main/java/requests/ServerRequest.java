/*
 * Base of every server request. send posts the form on a shared thread pool and hands the body
 * back through a main-looper Handler to deliver, which turns failures into ERROR and otherwise
 * calls onAnswer. Subclasses override onAnswer to store data or remap the answer code, and use
 * isSuccess to test statuscode. Each instance keeps only the application context, so a request
 * that outlives a screen holds no activity.
 */
package requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listener.ResponseListener;

/**
 * The HTTP part that every request to the server shares: the parameters are POSTed as a form off
 * the main thread, and the JSON answer is handed to onAnswer on the main thread. No answer, an
 * HTTP error or a body that isn't JSON is answered as ERROR.
 */
public abstract class ServerRequest {

    private static final String SUCCESS = "SUCCESS";
    /**
     * Shared by all requests; threads are created as needed and reused, so several requests can be
     * in flight at once and their answers can arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final Context context;

    protected ServerRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public void send(final ResponseListener listener, final String url, final Map<String, String> params) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body;
            try {
                body = post(url, params);
            } catch (IOException e) {
                body = null;
            }
            final String answer = body;
            main.post(() -> deliver(listener, answer));
        });
    }

    private void deliver(ResponseListener listener, String body) {
        if (body == null) {
            listener.onResponse("ERROR", "The server could not be reached.");
            return;
        }
        JSONObject answer;
        try {
            answer = new JSONObject(body);
        } catch (JSONException e) {
            listener.onResponse("ERROR", "The server's answer could not be read.");
            return;
        }
        try {
            onAnswer(listener, answer, body);
        } catch (JSONException e) {
            listener.onResponse("ERROR", "The server's answer is incomplete.");
        }
    }

    /** Passes the server's statuscode and status on; requests override it for their own answers. */
    protected void onAnswer(ResponseListener listener, JSONObject answer, String body) throws JSONException {
        // getString makes a missing statuscode throw, which deliver answers as ERROR; a missing
        // status is passed on as an empty string.
        listener.onResponse(answer.getString("statuscode"), answer.optString("status"));
    }

    protected static boolean isSuccess(JSONObject answer) {
        // Exact, case-sensitive match; a missing statuscode is never a success.
        return SUCCESS.equals(answer.optString("statuscode"));
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Pairs follow the map's iteration order and both sides are URL-encoded, so {q=a b,
            // r=1&2} becomes q=a+b&r=1%262; a null value is sent as the text null.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any 4xx or 5xx status is treated like no answer, so its body is never read.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in chunks until the end of the stream, then decodes all bytes at
                // once as UTF-8, so a character split across two chunks stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
