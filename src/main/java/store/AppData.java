/*
 * Static slot for the latest banner list; it stays null until BannerRequest stores a SUCCESS
 * answer.
 */
package store;

import com.dgsrechapp.model.BannerBean;

import java.util.List;

/**
 * Data the server sent that the screens share while the app runs.
 */
public final class AppData {

    /** The banners of the last banner answer. */
    public static List<BannerBean> bannerList;

    private AppData() {
    }
}
