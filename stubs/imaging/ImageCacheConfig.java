/*
 * Stand-in for the image caching library's settings: Universal Image Loader's defaults, with
 * images kept in memory and on disk.
 */
package imaging;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageCacheConfig {

    final ImageLoaderConfiguration configuration;

    private ImageCacheConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ImageCacheConfig createDefault(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        return new ImageCacheConfig(new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build());
    }
}
