/*
 * Defines a class-level annotation with two nested method-level annotations, all with RUNTIME
 * retention so reflection can read them from loaded classes.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMarker {
    /**
     * Nested annotation types are implicitly public and static, so callers write
     * ApiMarker.MethodMarker.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface MethodMarker {
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface MethodOptions {
        String name() default "";
        boolean inline() default false;
    }
}
