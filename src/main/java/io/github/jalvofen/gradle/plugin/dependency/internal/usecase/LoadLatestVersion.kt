/*
 * Looks up the latest version of one library in the shared latestVersionCache, keyed by library
 * key and repository, and pairs it with the library's identifier.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier

internal suspend fun GraphUseCase.loadLatestVersion(details: LibDetails): Pair<LibIdentifier, String?> {
    val id = details.key.toIdentifier()
    // repositoryId must already be set, or the !! throws; a null version is passed through to the
    // caller.
    val version = latestVersionCache.get(details.key, details.repositoryId!!)
    return Pair(id, version)
}
