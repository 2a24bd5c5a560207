/*
 * String constants naming audit actions. With SOURCE retention, the annotation leaves no trace in
 * compiled classes, and interface fields are implicitly public static final, so callers use them
 * as plain strings.
 */
package com.cynovio.android.push.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface AuditAction {
    String getTokenAction = "GET_TOKEN";
    String registerAction = "REGISTER";
    String unregisterAction = "UNREGISTER";
    String queryAction = "QUERY";
    String analyticsAction = "ANALYTICS";
    String notificationAction = "NOTIFICATION";
    String userTagAction = "USER_TAG";
}
