package io.github.jalvofen.gradle.plugin.dependency.internal.filter

/**
 * Which libraries are walked and shown: all while [regex] is null; else the project's own modules,
 * whose group is the root project's name, and the texts in which [regex] finds a match.
 */
internal class DependencyFilter(private val rootProjectName: String) {
    var regex: Regex? = null

    fun matches(text: String): Boolean {
        val regex = regex ?: return true
        return text.startsWith("$rootProjectName:") || regex.containsMatchIn(text)
    }
}
