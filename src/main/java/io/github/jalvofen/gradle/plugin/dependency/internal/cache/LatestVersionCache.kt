/*
 * Finds a library's newest version from one repository's maven-metadata.xml, loading it at most
 * once per group and module through a shared Cache.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.cache

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.RepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.MavenService
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier

internal class LatestVersionCache(
    private val mavenService: MavenService,
    private val repositoryProvider: RepositoryProvider,
) {
    /**
     * Keyed without version or repository, so the first call for an identifier decides the answer
     * for every later call.
     */
    private val cache = Cache<LibIdentifier, String?>()

    /** The metadata's release, else its latest, else the last version that it lists. */
    suspend fun get(key: LibKey, repositoryId: String): String? =
        cache.get(key.toIdentifier()) {
            // getValue throws for a name that the provider doesn't list.
            val repository = repositoryProvider.repositories.getValue(repositoryId)
            mavenService.getMetadata(key.toIdentifier(), repository).versioning
                ?.run { release ?: latest ?: versions?.lastOrNull() }
        }
}
