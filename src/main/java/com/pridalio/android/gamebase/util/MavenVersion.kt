/*
 * Parses a version string into major, minor, patch, label and build parts and orders versions by
 * comparing those parts from left to right. Each part is a VersionUnit that compares numerically
 * when both sides parse as Int, so "10" follows "9", and uses text rules otherwise. Missing or
 * empty parts become "0", so "1.2" equals "1.2.0".
 */
package com.pridalio.android.gamebase.util

import java.util.LinkedList

class MavenVersion(input: String = "0") {

    private class VersionUnit(val value: String = "0") {

        constructor(versions: List<String>?, index: Int) : this(versions?.toTypedArray(), index)

        /**
         * Takes the part at index, or "0" when the list is null, the index is out of range or the
         * captured text is empty, as happens for groups the regex left unmatched.
         */
        constructor(versions: Array<String>?, index: Int) : this(
            if (versions.isNullOrEmpty() || index < 0 || index >= versions.count() || versions[index].isEmpty()) {
                "0"
            } else {
                versions[index]
            }
        )

        /**
         * When both sides are numeric, plain Int order applies; when only one is numeric, that
         * side is greater, so label "beta" against the default "0" gives -1 and 1.2.3-beta sorts
         * before 1.2.3.
         */
        operator fun compareTo(other: VersionUnit): Int {
            try {
                val thisNumber = value.toInt()
                val otherNumber = other.value.toInt()
                return thisNumber.compareTo(otherNumber)
            } catch (e: NumberFormatException) {
                // NumberFormatException occurred
            }

            try {
                value.toInt()
                return 1
            } catch (e: NumberFormatException) {
                // NumberFormatException occurred
            }

            try {
                other.value.toInt()
                return -1
            } catch (e: NumberFormatException) {
                // NumberFormatException occurred
            }

            // Neither side is numeric, including digit runs beyond Int range that fail toInt, so
            // case-sensitive String order decides.
            return value.compareTo(other.value)
        }

        override fun equals(other: Any?): Boolean {
            if (null == other) {
                return false
            }

            if (other !is VersionUnit) {
                return false
            }

            return value == other.value
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }
    }

    private val major: VersionUnit
    private val minor: VersionUnit
    private val patch: VersionUnit
    private val label: VersionUnit
    private val build: VersionUnit

    init {
        // The groups are major, minor, patch, then two optional dash-led word runs for label and
        // build; drop(1) removes the whole-match group.
        val regex = Regex("(\\d*)[.]?(\\d*)[.]?(\\d*)[-]?(\\w+)?[-]?(\\w+)?")
        val versions: List<String>? = regex.find(input)?.groupValues?.drop(1)

        major = VersionUnit(versions, 0)
        minor = VersionUnit(versions, 1)
        patch = VersionUnit(versions, 2)
        label = VersionUnit(versions, 3)
        build = VersionUnit(versions, 4)
    }

    operator fun compareTo(other: MavenVersion): Int {
        val pairList = LinkedList<Pair<VersionUnit, VersionUnit>>()
        pairList.add(Pair(major, other.major))
        pairList.add(Pair(minor, other.minor))
        pairList.add(Pair(patch, other.patch))
        pairList.add(Pair(label, other.label))
        pairList.add(Pair(build, other.build))

        return compareFrom(pairList, 0)
    }

    /**
     * Recurses through the pairs in order and returns the first nonzero result, or 0 once the last
     * pair ties.
     */
    private fun compareFrom(pairList: List<Pair<VersionUnit, VersionUnit>>, index: Int): Int {
        val versions = pairList[index]

        when {
            versions.first < versions.second -> {
                return -1
            }

            versions.first > versions.second -> {
                return 1
            }

            index + 1 >= pairList.size -> {
                return 0
            }

            else -> {
                // next step
            }
        }

        return compareFrom(pairList, index + 1)
    }

    override fun equals(other: Any?): Boolean {
        if (null == other) {
            return false
        }

        if (other !is MavenVersion) {
            return false
        }

        return major == other.major &&
            minor == other.minor &&
            patch == other.patch &&
            label == other.label &&
            build == other.build
    }

    override fun hashCode(): Int {
        // Combines the same five parts that equals compares, using the usual 31 multiplier.
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + build.hashCode()
        return result
    }

}
