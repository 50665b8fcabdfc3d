/*
 * Banner request: parses each banners entry into a BannerBean, publishes the whole list to
 * AppData.bannerList, then answers 899 with the status. A non-SUCCESS answer falls back to the
 * shared statuscode handling.
 */
package requests;

import android.content.Context;

import com.dgsrechapp.model.BannerBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import listener.ResponseListener;
import store.AppData;

/**
 * Asks for the home screen's banners; on SUCCESS they go into AppData.bannerList and the answer
 * is 899.
 */
public class BannerRequest extends ServerRequest {

    private BannerRequest(Context context) {
        super(context);
    }

    public static BannerRequest getInstance(Context context) {
        return new BannerRequest(context);
    }

    @Override
    protected void onAnswer(ResponseListener listener, JSONObject answer, String body) throws JSONException {
        if (!isSuccess(answer)) {
            super.onAnswer(listener, answer, body);
            return;
        }
        JSONArray banners = answer.getJSONArray("banners");
        List<BannerBean> list = new ArrayList<>();
        for (int i = 0; i < banners.length(); i++) {
            list.add(new BannerBean(banners.getJSONObject(i).getString("bannerurl")));
        }
        // The list is assigned only after every entry has parsed. A missing bannerurl throws,
        // deliver answers ERROR, and the previous list stays in place.
        AppData.bannerList = list;
        listener.onResponse("899", answer.optString("status"));
    }
}
