/*
 * Subclasses the support library FileProvider and exposes its authority string as a public
 * constant.
 */
package cn.tellazo.templates.common;

import android.support.v4.content.FileProvider;

public class IMFileProvider extends FileProvider {
    public static final String authority = "com.sy.shouyi.FileProvider";
}
