/*
 * Kotlin-style conversions for java.util.Optional. Most helpers check isPresent and then use the
 * value or fall back to an empty sequence, list or set, a default, or null. appendTo adds at most
 * one element and returns the same collection it was given.
 */
package util.optional

import java.util.Optional

@SinceKotlin("1.8")
fun <T> Optional<out T>.asSequence(): Sequence<T> = if (isPresent) sequenceOf(get()) else emptySequence()

@SinceKotlin("1.8")
fun <T> Optional<out T>.getOrDefault(defaultValue: T): T = if (isPresent) get() else defaultValue

@SinceKotlin("1.8")
fun <T> Optional<out T>.getOrElse(defaultValue: () -> T): T = if (isPresent) get() else defaultValue()

@SinceKotlin("1.8")
fun <T> Optional<T>.getOrNull(): T? = orElse(null)

@SinceKotlin("1.8")
fun <T, C: MutableCollection<in T>> Optional<T>.appendTo(destination: C): C {
    if (isPresent) {
        destination.add(get())
    }
    return destination
}

@SinceKotlin("1.8")
fun <T> Optional<out T>.toList(): List<T> = if (isPresent) listOf(get()) else listOf()

@SinceKotlin("1.8")
fun <T> Optional<out T>.toSet(): Set<T> = if (isPresent) setOf(get()) else setOf()
