/*
 * Stand-in for the banner slider library: a slide whose image is loaded from a URL.
 */
package slides;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoteSlide extends Slide {

    private final String url;

    public RemoteSlide(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
