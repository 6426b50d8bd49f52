/*
 * Loads sizes for all non-submodule libraries in parallel and maps each library key to its size.
 * Failed reads, which come back as null, are dropped, and the whole result is null when size
 * fetching is off.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun GraphUseCase.loadLibSizes(
    fetchSize: Boolean,
    libs: Set<LibDetails>
) = coroutineScope {
    // Disabled fetching gives null, which differs from an empty map of sizes.
    if (!fetchSize) return@coroutineScope null
    // All lookups run in one coroutineScope; for repeated keys the last pair is kept, even if its
    // size is null.
    libs.filter { !it.isSubmodule }
        .map { async { loadLibSize(it) } }
        .awaitAll()
        // duplicate keys collapse before unknown sizes are dropped
        .toMap()
        .mapNotNull { (lib, size) -> size?.let { lib to it } }
        .toMap()
}
