/*
 * Pairs a key with the resource type used to look it up; the String and Boolean subtypes also hold
 * the value read, and EmptyResourceValue marks a failed read.
 */
package com.pridalio.android.gamebase.base.util

sealed class ResourceValue private constructor(val name: String, val type: String) {
    internal object EmptyResourceValue : ResourceValue("", "")

    internal class StringResourceValue(name: String, val value: String = "") :
        ResourceValue(name, "string")

    internal class BooleanResourceValue(name: String, val value: Boolean = false) :
        ResourceValue(name, "bool")
}
