package com.g3.news.engine.homekey;

/**
 * Told by HomeKeyWatcher when the home key is pressed.
 */
public interface HomeKeyCallback {

    void onHomeKey();

    /**
     * Does nothing; subclasses override what they need.
     */
    class HomeKeyCallbackAdapter implements HomeKeyCallback {

        @Override
        public void onHomeKey() {
        }
    }
}
