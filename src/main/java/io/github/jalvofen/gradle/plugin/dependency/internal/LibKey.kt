package io.github.jalvofen.gradle.plugin.dependency.internal

/** One version of a library; its text is `group:module:version`, which the filter matches on. */
internal data class LibKey(val group: String, val module: String, val version: String) {
    override fun toString() = "$group:$module:$version"
}

/** A library whatever its version. */
internal data class LibIdentifier(val group: String, val module: String)

internal fun LibKey.toIdentifier() = LibIdentifier(group, module)
