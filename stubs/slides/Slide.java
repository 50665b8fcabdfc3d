/*
 * Stand-in for the banner slider library: one slide, which shows itself in an ImageView.
 */
package slides;

import android.widget.ImageView;

public abstract class Slide {

    public abstract void show(ImageView view);
}
