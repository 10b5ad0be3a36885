// Stand-in for doubleclick (not served): init does nothing, so repeated quick clicks are not
// filtered app-wide.
package com.liys.doubleclicklibrary.helper;

import android.app.Application;

public class ViewDoubleHelper {

    public static void init(Application application) {
    }
}
