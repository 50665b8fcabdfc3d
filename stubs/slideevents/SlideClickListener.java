/*
 * Stand-in for the banner slider library: told which slide was clicked.
 */
package slideevents;

public interface SlideClickListener {

    void onSlideClick(int position);
}
