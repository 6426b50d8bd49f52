/*
 * Passes submodule details, the shared result map, the allowed identifiers and the version tracker
 * to processSubmodules.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import java.util.concurrent.ConcurrentHashMap

internal suspend fun GraphUseCase.processConfigurationSubmodules(
    submodules: Set<LibDetails>,
    flatDependencies: ConcurrentHashMap<LibKey, Set<LibKey>>,
    identifiers: Set<LibIdentifier>,
    libVersions: LibVersions
) {
    // The arguments keep their order and go through unchanged, so the caller supplies all shared
    // state.
    processSubmodules(submodules, flatDependencies, identifiers, libVersions)
}
