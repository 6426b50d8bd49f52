/*
 * Gives each library version's artifact size once, reading the packaging from the cached POM
 * before asking the repository for the size.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.cache

import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.RepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.MavenService

internal class SizeCache(
    private val mavenService: MavenService,
    private val repositoryProvider: RepositoryProvider,
    private val pomCache: PomCache,
) {
    /**
     * Holds a Result, so a failed fetch is kept as a value rather than thrown.
     */
    private val cache = Cache<LibKey, Result<Long>>()

    /** The size of the artifact that the POM's packaging names, jar where it names none. */
    suspend fun getSize(key: LibKey, repositoryId: String): Result<Long> =
        cache.get(key) {
            runCatching {
                // No packaging element means jar; a POM that names aar asks for the aar instead.
                val packaging = pomCache.get(key, repositoryId).packaging ?: "jar"
                mavenService.getSize(key, repositoryProvider.repositories.getValue(repositoryId), packaging)
            }.rethrowCancellationException()
        }
}
