package io.github.jalvofen.gradle.plugin.dependency.internal

import java.util.concurrent.ConcurrentHashMap

/** The requested and resolved versions of each library of one walk; safe for concurrent updates. */
internal class LibVersions {
    private val versions = ConcurrentHashMap<LibIdentifier, Versions>()

    fun setResolved(identifier: LibIdentifier, version: String) {
        versions.compute(identifier) { _, old -> (old ?: Versions()).copy(resolved = version) }
    }

    fun addRequested(identifier: LibIdentifier, version: String) {
        versions.compute(identifier) { _, old -> (old ?: Versions()).apply { set.add(version) } }
    }

    fun toMap(): Map<LibIdentifier, Versions> = HashMap(versions)
}
