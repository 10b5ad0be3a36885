/*
 * Wraps android.util.Log so that each call is skipped unless the static DEBUG flag is on, and
 * prefixes each message with the calling file and method. Overloads without a tag log under TAG;
 * overloads with a tag use it in its place. Each method passes its message through buildMessage,
 * which finds the caller from the stack.
 */
package cn.tellazo.basiclib.util;

import android.util.Log;

public class Logger {
    /**
     * Public and mutable: setting it false at runtime silences every method here, the error level
     * included.
     */
    public static boolean DEBUG = true;
    protected static final String TAG = "TELLAZO";

    private Logger() {
    }

    public static void v(String message) {
        if (Logger.DEBUG)
            Log.v(Logger.TAG, buildMessage(message));
    }

    public static void v(String message, Throwable throwable) {
        if (Logger.DEBUG)
            Log.v(Logger.TAG, buildMessage(message), throwable);
    }

    public static void d(String message) {
        if (Logger.DEBUG)
            Log.d(Logger.TAG, buildMessage(message));
    }

    public static void d(String message, Throwable throwable) {
        if (Logger.DEBUG)
            Log.d(Logger.TAG, buildMessage(message), throwable);
    }

    public static void i(String message) {
        if (Logger.DEBUG)
            Log.i(Logger.TAG, buildMessage(message));
    }

    public static void i(String message, Throwable throwable) {
        if (Logger.DEBUG)
            Log.i(Logger.TAG, buildMessage(message), throwable);
    }

    public static void e(String message) {
        if (Logger.DEBUG)
            Log.e(Logger.TAG, buildMessage(message));
    }

    /**
     * Tagged overloads replace TAG but still add the caller prefix.
     */
    public static void e(String tag, String message) {
        if (Logger.DEBUG)
            Log.e(tag, buildMessage(message));
    }

    public static void d(String tag, String message) {
        if (Logger.DEBUG)
            Log.d(tag, buildMessage(message));
    }

    public static void i(String tag, String message) {
        if (Logger.DEBUG)
            Log.i(tag, buildMessage(message));
    }

    public static void w(String tag, String message) {
        if (Logger.DEBUG)
            Log.w(tag, buildMessage(message));
    }

    public static void v(String tag, String message) {
        if (Logger.DEBUG)
            Log.v(tag, buildMessage(message));
    }


    public static void w(String message) {
        if (Logger.DEBUG)
            Log.w(Logger.TAG, buildMessage(message));
    }

    public static void w(String message, Throwable throwable) {
        if (Logger.DEBUG)
            Log.w(Logger.TAG, buildMessage(message), throwable);
    }

    /**
     * Logs the throwable with only the caller prefix as its text.
     */
    public static void w(Throwable throwable) {
        if (Logger.DEBUG)
            Log.w(Logger.TAG, buildMessage(""), throwable);
    }

    public static void e(String message, Throwable throwable) {
        if (Logger.DEBUG)
            Log.e(Logger.TAG, buildMessage(message), throwable);
    }

    /**
     * Frame 0 is buildMessage and frame 1 the Logger method that called it, so frame 2 is the code
     * that called Logger; calling buildMessage from any other depth names the wrong caller. A call
     * from onCreate in MainActivity.java yields "MainActivity.java.onCreate(): msg".
     */
    protected static String buildMessage(String message) {
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        return caller.getFileName() + "." + caller.getMethodName() + "(): " + message;
    }
}
