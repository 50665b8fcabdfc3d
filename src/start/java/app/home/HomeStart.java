/*
 * Runnable start that signs the first test user in and launches MainActivity. It waits until the
 * first banner image is drawn, prints the home screen's texts, tab names and banner count, and
 * renders the whole window into a PNG.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.dgsrechapp.R;
import com.dgsrechapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import bannerslider.views.BannerSlider;
import store.AppData;

/**
 * The start: the stand-in server, a signed-in user of its data, and the launcher activity under
 * Robolectric. Prints what the home screen shows and saves its picture as target/home.png.
 * Run: mvn -q test -Dtest=HomeStart (kept out of the default test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeStart extends HomeTestBase {

    @Test
    public void start() throws Exception {
        signIn(ASHA);
        MainActivity activity = launch();
        BannerSlider slider = view(activity, R.id.banner_slider1);
        // Waiting for a drawable, not just a child, means the banner image itself has loaded, so
        // the saved picture shows it.
        waitUntil(() -> slider.getChildCount() > 0 && ((ImageView) slider.getChildAt(0)).getDrawable() != null);

        System.out.println("Notice:           " + text(activity, R.id.marqueetext));
        System.out.println("Title:            " + text(activity, R.id.textbox));
        System.out.println("Tabs:             " + String.join(", ", tabNames(activity)));
        System.out.println("Targets:          " + text(activity, R.id.saletarget) + " | " + text(activity, R.id.remainingtarget));
        System.out.println("Last recharge:    " + text(activity, R.id.recharge_provider) + ", " + text(activity, R.id.recharge_mn)
                + ", " + text(activity, R.id.recharge_amount) + ", " + text(activity, R.id.recharge_time)
                + ", " + text(activity, R.id.recharge_status));
        System.out.println("Banners:          " + AppData.bannerList.size());

        View root = activity.getWindow().getDecorView();
        // Native graphics mode makes this draw real pixels. The bitmap takes the decor view's
        // laid-out size, which follows the configured w360dp-h640dp mdpi qualifiers.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // Quality 100 has no effect for PNG, which is lossless; the target directory must
            // already exist, as it does after a Maven build.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture:          target/home.png");
    }
}
