/*
 * Robolectric tests that sign a user from the data file in and check what the launched home screen
 * shows: the notice, title, targets and last-recharge fields, along with the status colour.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dgsrechapp.R;
import com.dgsrechapp.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Job 1: the home screen shows the session's notice, targets and last recharge. */
public class HomeScreenTest extends HomeTestBase {

    @Test
    public void showsTheSignedInUsersHome() {
        signIn(ASHA);
        MainActivity activity = launchHome();

        TextView notice = view(activity, R.id.marqueetext);
        // The expected texts come from the first user's record in data.json, which signIn loads
        // into the session.
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("Festival offer: 2% cashback on every DTH recharge this week", notice.getText().toString());
        assertEquals("Recharge & Pay Bills", text(activity, R.id.textbox));
        assertEquals("Sale target: 50000", text(activity, R.id.saletarget));
        assertEquals("Remaining: 12500", text(activity, R.id.remainingtarget));
        assertEquals("Tata Play", text(activity, R.id.recharge_provider));
        assertEquals("1122334455", text(activity, R.id.recharge_mn));
        assertEquals("\u20B9350", text(activity, R.id.recharge_amount));
        assertEquals("Mon 14 December 2026 18:42:PM", text(activity, R.id.recharge_time));
        assertEquals("PENDING", text(activity, R.id.recharge_status));
        // getCurrentTextColor returns the colour as an int, so it is compared with the parsed hex
        // value.
        assertEquals(Color.parseColor("#259b24"), ((TextView) view(activity, R.id.recharge_status)).getCurrentTextColor());
    }

    @Test
    public void hidesShortNoticeAndShowsOddTimesAsTheyAre() throws Exception {
        signIn(RAVI);
        MainActivity activity = launchHome();
        assertEquals(View.GONE, view(activity, R.id.marqueetext).getVisibility());
        assertEquals("Mon 30 November 2026 20:00:PM", text(activity, R.id.recharge_time));
        assertEquals(Color.RED, ((TextView) view(activity, R.id.recharge_status)).getCurrentTextColor());

        // saveLastRecharge merges, so only time and status change, while the provider, number and
        // amount from sign-in stay.
        session().saveLastRecharge(new JSONObject().put("time", JSONObject.NULL).put("status", "failed"));
        // Each launch builds a new activity that reads the session again.
        activity = launchHome();
        assertEquals("", text(activity, R.id.recharge_time));
        assertEquals(Color.parseColor("#259b24"), ((TextView) view(activity, R.id.recharge_status)).getCurrentTextColor());

        // Only time changes here, while status keeps the value saved just before.
        session().saveLastRecharge(new JSONObject().put("time", "14/12/2026 18:42"));
        assertEquals("14/12/2026 18:42", text(launchHome(), R.id.recharge_time));
    }
}
