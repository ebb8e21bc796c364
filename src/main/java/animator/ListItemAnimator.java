package animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the news lists: the default animations, all run for one duration.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    /**
     * Sets the add, remove, move and change durations at once.
     */
    public void setDuration(long duration) {
        setAddDuration(duration);
        setRemoveDuration(duration);
        setMoveDuration(duration);
        setChangeDuration(duration);
    }
}
