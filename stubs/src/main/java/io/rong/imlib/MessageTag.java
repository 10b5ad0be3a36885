// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a MessageContent type (e.g. "app:goodsmsg") and says how it is stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    /** Stored in the local history. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread (includes ISPERSISTED). */
    int ISCOUNTED = 3;

    String value();

    int flag();
}
