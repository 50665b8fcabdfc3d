/*
 * Shared Robolectric setup for the home tests. The first test's @Before starts one ApiServer and
 * points api.base.url at it. signIn stores the login details and then runs UserDataRequest against
 * that server. The launch helpers build MainActivity and pump the main looper until asynchronous
 * answers have landed. Because answers come back through the main looper, every wait must go
 * through waitUntil.
 */
package app.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dgsrechapp.R;
import com.dgsrechapp.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import config.AppConstants;
import listener.ResponseListener;
import requests.UserDataRequest;
import session.SessionStore;

/**
 * Runs the app against the stand-in server from stubs/, started once on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

    /** Users of stubs/apiserver/data.json: login id, token, user id. */
    static final String[] ASHA = {"9876543210", "asha-token-1", "1001"};
    static final String[] RAVI = {"9123456789", "ravi-token-7", "1002"};

    /**
     * Static, so the server is started once and shared by every test that follows.
     */
    static ApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Set before AppConstants is loaded: every URL is built from this setting.
            server = new ApiServer(new File("stubs/apiserver/data.json"), 0);
            System.setProperty("api.base.url", server.baseUrl());
        }
    }

    static SessionStore session() {
        return new SessionStore(RuntimeEnvironment.getApplication());
    }

    /** Signs the user in and loads the user's data into the session, as the login screen does. */
    static void signIn(String[] user) {
        // Stores the login first, because UserDataRequest.send reads the token from the session
        // when it builds the form.
        session().updateLogin(user[0], user[1], user[2]);
        final String[] answer = new String[1];
        // Uses a one-slot array because a lambda cannot assign a local variable; any answer code
        // ends the wait, whether it is a success or not.
        ResponseListener listener = (code, message) -> answer[0] = code;
        UserDataRequest.getInstance(RuntimeEnvironment.getApplication())
                .send(listener, user[0], "1", true, AppConstants.URL_USER_DATA, new HashMap<>());
        waitUntil(() -> answer[0] != null);
    }

    static MainActivity launch() {
        // setup drives the activity through create, start, resume and visible, so the HomeFragment
        // is attached and its views exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches and waits for the banner answer, which every start of the home screen asks for. */
    static MainActivity launchHome() {
        MainActivity activity = launch();
        waitUntil(() -> ((ViewGroup) view(activity, R.id.banner_slider1)).getChildCount() > 0);
        return activity;
    }

    static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    static <T extends View> T view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The names that the service grid shows, in its order. */
    static List<String> tabNames(MainActivity activity) {
        GridView grid = view(activity, R.id.gridviewtab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Asks the adapter for a fresh cell per position instead of reading the grid's
            // children, so tabs scrolled out of view are listed too.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tab_name)).getText().toString());
        }
        return names;
    }

    /** Runs the main looper until the condition holds, while requests are answered off it. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks already posted to the main looper, including the deliver calls that
            // ServerRequest posts from its worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets the worker threads and the server make progress between
                // checks; the deadline fails the test after 15 seconds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
