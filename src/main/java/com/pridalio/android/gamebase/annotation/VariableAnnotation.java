/*
 * Memberless marker annotation for fields and local variables, with CLASS retention so reflection
 * cannot read it at run time.
 */
package com.pridalio.android.gamebase.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface VariableAnnotation {
}
