/*
 * Passes one configuration's keys, identifiers, result map and version tracker unchanged to
 * processDependencies.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import java.util.concurrent.ConcurrentHashMap

internal suspend fun GraphUseCase.processConfigurationDependencies(
    dependencies: Set<LibKey>,
    identifiers: Set<LibIdentifier>,
    flatDependencies: ConcurrentHashMap<LibKey, Set<LibKey>>,
    libVersions: LibVersions
) {
    // The caller owns flatDependencies and libVersions, so results and resolved versions gather
    // across calls that share them.
    processDependencies(dependencies, identifiers, flatDependencies, libVersions)
}
