// Stand-in for Google Play services' com.google.android.gms.common.annotation.KeepForSdk
// (play-services-basement, not on Maven Central): a marker annotation that keeps SDK members from
// being stripped. It has no behaviour.
package com.google.android.gms.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface KeepForSdk {
}
