/*
 * A Handler that holds only a weak reference to its Context, so queued messages do not keep that
 * Context reachable.
 */
package cn.tellazo.basiclib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DKHandler extends Handler {

    WeakReference<Context> mActivityReference;

    public DKHandler(Context context) {
        mActivityReference = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        final Context activity = mActivityReference.get();
        // Once the Context has been collected, the message is dropped instead of being handled.
        if (activity != null) {

            super.handleMessage(msg);
        }
    }

}
