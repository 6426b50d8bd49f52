/*
 * Fetches each library version's POM from a named repository once, so callers asking for the same
 * key share one request and its result.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.cache

import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.RepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.MavenService
import io.github.jalvofen.gradle.plugin.dependency.internal.service.Pom

internal class PomCache(
    private val mavenService: MavenService,
    private val repositoryProvider: RepositoryProvider,
) {
    /**
     * A getPom that throws stays stored, so later calls for that key fail alike.
     */
    private val cache = Cache<LibKey, Pom>()

    suspend fun get(key: LibKey, repositoryId: String): Pom =
        cache.get(key) { mavenService.getPom(key, repositoryProvider.repositories.getValue(repositoryId)) }
}
