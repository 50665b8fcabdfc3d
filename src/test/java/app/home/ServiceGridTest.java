/*
 * Checks the home screen's service grid under Robolectric: which tabs show for a signed-in user's
 * session flags, and which intent each tab or the report button starts, read back from the
 * activity's shadow. Tabs are clicked by name through clickTab, which turns a name into its grid
 * position via tabNames, so the adapter's tab order decides which item is clicked; ServerJobsTest
 * reuses it.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.dgsrechapp.R;
import com.dgsrechapp.activity.MainActivity;
import com.dgsrechapp.activity.OperatorsActivity;
import com.dgsrechapp.activity.PrepaidActivity;
import com.dgsrechapp.activity.ReportServicesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import config.AppConstants;

/** Jobs 3 to 6 and 9: the service grid, the screens its tabs open, and the report button. */
public class ServiceGridTest extends HomeTestBase {

    /**
     * ASHA's flags turn on every service, giving twelve tabs in adapter order; position 1 is
     * Prepaid, whose tab_icon must be ic_prepaid.
     */
    @Test
    public void tabsFollowTheSessionFlags() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        assertEquals(Arrays.asList("Mob Robo UPI", "Prepaid", "DTH", "Postpaid", "Electricity", "FASTag", "Insurance",
                "Loan", "LPG Gas", "PAN Card", "Call Me", "Talk to Us"), tabNames(activity));
        GridView grid = view(activity, R.id.gridviewtab);
        ImageView icon = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tab_icon);
        assertEquals(R.drawable.ic_prepaid, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Flags "TRUE", "false", "" and "yes" count as off; mob robo also needs the "mrobo" service.
        signIn(RAVI);
        // Launching again rebuilds the grid from the session, which now holds RAVI's flags.
        assertEquals(Arrays.asList("Prepaid", "Electricity", "Loan", "LPG Gas", "PAN Card", "Call Me", "Talk to Us"),
                tabNames(launchHome()));
    }

    @Test
    public void tabsOpenTheirServiceScreens() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        ShadowActivity shadow = shadowOf(activity);

        clickTab(activity, "Prepaid");
        assertEquals(PrepaidActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening a service screen also sets slide_right as the enter transition.
        assertEquals(R.anim.slide_right, shadow.getPendingTransitionEnterAnimationResourceId());

        clickTab(activity, "Postpaid");
        Intent operators = shadow.getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), operators.getComponent().getClassName());
        // Postpaid goes through the shared OperatorsActivity, which is told the service by its
        // title and type extras.
        assertEquals("Postpaid Bill", operators.getStringExtra(AppConstants.EXTRA_TITLE));
        assertEquals(AppConstants.TYPE_POSTPAID, operators.getStringExtra(AppConstants.EXTRA_TYPE));
    }

    @Test
    public void panCardOpensItsWebPage() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        clickTab(activity, "PAN Card");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppConstants.PAN_CARD_URL, intent.getDataString());
    }

    @Test
    public void talkToUsOpensWhatsAppWithTheSessionText() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        clickTab(activity, "Talk to Us");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The TEXT placeholder in WHATSAPP_URL is replaced with the help text from the signed-in
        // session.
        assertEquals(AppConstants.WHATSAPP_URL.replace("TEXT", "Hello, I need help with a recharge"), intent.getDataString());
    }

    @Test
    public void reportButtonOpensReports() {
        signIn(ASHA);
        MainActivity activity = launchHome();
        view(activity, R.id.fab_report).performClick();
        assertEquals(ReportServicesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void clickTab(MainActivity activity, String name) {
        GridView grid = view(activity, R.id.gridviewtab);
        // A name not shown under the session's flags gives position -1, so callers must pass a tab
        // that is present.
        grid.performItemClick(null, tabNames(activity).indexOf(name), 0);
    }
}
