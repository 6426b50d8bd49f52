/*
 * Fetches latest versions for a set of libraries at the same time and returns a map from
 * identifier to version. Submodules and libraries with no known version are left out, and the
 * result is null when fetching is turned off.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun GraphUseCase.loadLatestVersions(
    fetchVersions: Boolean,
    libs: Set<LibDetails>,
) = coroutineScope {
    // Null rather than an empty map, so a disabled fetch can be told apart from one that found
    // nothing.
    if (!fetchVersions) return@coroutineScope null
    // Each lookup is an async child of coroutineScope, so one failure cancels the others and is
    // rethrown; when identifiers repeat, the later pair wins even if its version is null.
    libs.filter { !it.isSubmodule }
        .map { async { loadLatestVersion(it) } }
        .awaitAll()
        // duplicate identifiers collapse before unknown versions are dropped
        .toMap()
        .mapNotNull { (lib, version) -> version?.let { lib to it } }
        .toMap()
}
