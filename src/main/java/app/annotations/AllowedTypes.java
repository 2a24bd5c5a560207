/*
 * Meta-annotation for annotation types that keeps a runtime-readable list of classes, empty by
 * default.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AllowedTypes {
    Class<?>[] allowedTypes() default {};
}
