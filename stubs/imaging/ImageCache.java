/*
 * Stand-in for the image caching library: it hands on to Universal Image Loader.
 */
package imaging;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return ImageLoader.getInstance().isInited();
    }

    public void init(ImageCacheConfig config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    public void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
