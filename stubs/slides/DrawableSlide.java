/*
 * Stand-in for the banner slider library: a slide that shows a drawable resource.
 */
package slides;

import android.widget.ImageView;

public class DrawableSlide extends Slide {

    private final int resId;

    public DrawableSlide(int resId) {
        this.resId = resId;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(resId);
    }
}
