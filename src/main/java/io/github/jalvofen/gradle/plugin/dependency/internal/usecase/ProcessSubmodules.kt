package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import kotlinx.coroutines.coroutineScope

internal suspend fun GraphUseCase.processSubmodules(
    submodules: Set<LibDetails>,
    flatDependencies: LibDependencies,
    identifiers: Set<LibIdentifier>,
    libVersions: LibVersions,
) {
    coroutineScope {
        processSubmodulesBlock(submodules, this@processSubmodules, flatDependencies, identifiers, libVersions)
    }
}

/**
 * Records a submodule's direct dependencies under its key, then walks its libraries from level 0,
 * so that their resolved versions are set, and its own submodules. A submodule already in
 * [flatDependencies] is not walked again, so that a cycle between projects ends.
 */
internal suspend fun GraphUseCase.processSubmodule(
    details: LibDetails,
    flatDependencies: LibDependencies,
    identifiers: Set<LibIdentifier>,
    libVersions: LibVersions,
) {
    if (flatDependencies.putIfAbsent(details.key, details.dependencies.mapTo(HashSet()) { it.key }) != null) return
    val (submodules, libraries) = details.dependencies.partition { it.isSubmodule }
    processDependencies(libraries.mapTo(HashSet()) { it.key }, identifiers, flatDependencies, libVersions)
    processSubmodules(submodules.toSet(), flatDependencies, identifiers, libVersions)
}
