/*
 * Registers the repository of each top-level library that is not a submodule, keyed by identifier,
 * then starts processDependencies with those keys, their identifiers, a new concurrent result map
 * and a new LibVersions.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier
import java.util.concurrent.ConcurrentHashMap

internal suspend fun GraphUseCase.preProcessDependencies(
    allTopLibDetails: Set<LibDetails>,
) {
    val dependencies = allTopLibDetails.filterNot { it.isSubmodule }.toSet()
    // With associate, a later entry with the same identifier overwrites an earlier one.
    libIdToRepositoryName.putAll(dependencies.associate { it.key.toIdentifier() to it.repositoryId })
    processDependencies(
        dependencies = dependencies.map { it.key }.toSet(),
        identifiers = dependencies.map { it.key.toIdentifier() }.toSet(),
        flatDependencies = ConcurrentHashMap(),
        libVersions = LibVersions()
    )
}
