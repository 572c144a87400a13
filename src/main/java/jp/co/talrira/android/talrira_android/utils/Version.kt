/*
 * Parses a dotted numeric version string and orders versions by comparing each numeric part in
 * turn, treating a missing part as zero, so "1.0" and "1.0.0" compare equal. equals is built on
 * compareTo, and hashCode drops trailing zero parts so that equal versions hash alike.
 */
package jp.co.talrira.android.talrira_android.utils

/* DynamicVersion  Utils
* プログラム上で動的なバージョン番号等のバージョン番号を比較した時に利用する
 */

class Version : Comparable<Version> {
    // 文字列のバージョン番号
    private var version = ""

    /// ex. "1.0.0"
    fun rawValue(): String {
        return version
    }

    /**
     * Segments are kept as strings and converted with toInt on each comparison, so a segment
     * beyond Int range throws NumberFormatException there rather than in the constructor.
     */
    private var parts = listOf<String>()

    constructor(version: String) {
        // The whole string must match, with at least two digit groups: "1.0" and "2.10.3" pass,
        // while "1", "1." and "1.a" throw.
        val pattern = "[0-9]+(\\.[0-9]+)+"
        if (version.matches(Regex(pattern))) {
            this.version = version
            this.parts = this.version.split(Regex("\\."))
            return
        } else {
            println(version)
            throw IllegalAccessException("Invalid version format")
        }
    }

    override fun compareTo(other: Version): Int {
        val maxLength = maxOf(parts.size, other.parts.size)
        if ((maxLength - 1) >= 0) {
            (0..(maxLength - 1)).forEach { index ->
                val selfValue = if (index < parts.size) parts[index].toInt() else 0
                val otherValue = if (index < other.parts.size) other.parts[index].toInt() else 0

                if (selfValue < otherValue) {
                    return -1
                } else if (selfValue > otherValue) {
                    return 1
                }

                if (index == maxLength - 1) {
                    return 0
                }
            }
        }

        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null) {
            return false
        }

        // Matching by exact class name means a subclass instance is never equal to a Version, and
        // it makes the cast below succeed.
        if (javaClass.name != other.javaClass.name) {
            return false
        }

        if (this.compareTo(other as Version) != 0) {
            return false
        }

        return true
    }

    // Trailing zero parts are ignored so that versions equal under compareTo share a hash.
    override fun hashCode(): Int {
        return parts.map { it.toInt() }.dropLastWhile { it == 0 }.hashCode()
    }
}
