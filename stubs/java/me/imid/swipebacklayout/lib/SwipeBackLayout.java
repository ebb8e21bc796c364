// Stand-in for SwipeBackLayout (me.imid.swipebacklayout): a plain frame around the activity's content, with no swipe gesture.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * The stand-in tracks no swipes, so there is no edge to enable.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }
}
