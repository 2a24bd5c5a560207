/*
 * Marker annotation, repeatable on classes and properties, discarded after compilation.
 */
package annotation

@Repeatable
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class RepeatableTag
