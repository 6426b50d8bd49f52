/*
 * Reads one library's size from sizeCache and returns its key with the size, or with null if the
 * read failed.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey

internal suspend fun GraphUseCase.loadLibSize(details: LibDetails): Pair<LibKey, Long?> {
    // repositoryId must be non-null, or the !! throws before the cache is asked.
    val result = sizeCache.getSize(details.key, details.repositoryId!!)
    result.exceptionOrNull()?.let {
        // A failed read is only logged, not rethrown, so one missing size does not stop the other
        // lookups.
        logger.warn("Can't get lib size for ${details.key}", it)
    }
    return details.key to result.getOrNull()
}
