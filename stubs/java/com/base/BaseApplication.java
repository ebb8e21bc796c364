// Stand-in for the maker's base Application class: a plain Application the app's NewsApplication extends.
package com.base;

import android.app.Application;

public class BaseApplication extends Application {
}
