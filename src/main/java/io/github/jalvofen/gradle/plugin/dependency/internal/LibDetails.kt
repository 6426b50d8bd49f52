package io.github.jalvofen.gradle.plugin.dependency.internal

/**
 * A library that a configuration declares, as Gradle resolved it. [repositoryId] names the
 * repository that served it, null for a project of the build. A submodule carries its own direct
 * dependencies in [dependencies]; a library carries none.
 */
internal data class LibDetails(
    val key: LibKey,
    val repositoryId: String?,
    val isSubmodule: Boolean,
    val dependencies: Set<LibDetails> = emptySet(),
)

/** These libraries with, at every depth, the direct dependencies of the submodules among them. */
internal fun Set<LibDetails>.withSubmoduleDependencies(): Set<LibDetails> =
    this + flatMap { it.dependencies.withSubmoduleDependencies() }
