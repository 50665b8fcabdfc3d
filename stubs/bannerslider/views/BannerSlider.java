/*
 * Stand-in for the banner slider library's view: it shows one slide at a time and flips through
 * them; a click on a slide calls the listener with its position.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.List;

import slideevents.SlideClickListener;
import slides.Slide;

public class BannerSlider extends ViewFlipper {

    private SlideClickListener listener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(4000);
    }

    public void setBanners(List<Slide> slides) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            final int position = i;
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSlideClick(position);
                }
            });
            slides.get(i).show(view);
            addView(view);
        }
        if (slides.size() > 1) {
            startFlipping();
        }
    }

    public void setOnBannerClickListener(SlideClickListener listener) {
        this.listener = listener;
    }
}
