/*
 * Resolves one dependency through processDependency, using the repository recorded for its
 * identifier, and returns the unfiltered children. On success it stores the filtered children in
 * flatDependencies. A RepositoryWithVersionInMetadataNotFound failure is logged as a warning and
 * yields an empty list. Any other failure is logged and rethrown.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import io.github.jalvofen.gradle.plugin.dependency.internal.cache.rethrowCancellationException
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.exception.RepositoryException

internal suspend fun GraphUseCase.processSubDependency(
    level: Int,
    libVersions: LibVersions?,
    dependency: LibKey,
    flatDependencies: MutableMap<LibKey, Set<LibKey>>,
    identifiers: Set<LibIdentifier>
): Collection<LibKey> {
    val start = System.currentTimeMillis()
    // Only level 0 marks its own version as resolved, and a null libVersions skips this.
    if (level == 0) {
        libVersions?.setResolved(dependency.toIdentifier(), dependency.version)
    }
    // This is null when no repository was registered for the identifier.
    val repositoryName = libIdToRepositoryName[dependency.toIdentifier()]
    return processDependency(dependency, flatDependencies, libVersions, repositoryName)
        .rethrowCancellationException()
        .onSuccess { result ->
            logger.lifecycle(
                "Processed: $dependency " +
                        " time: ${System.currentTimeMillis() - start} ms"
            )
            // A child is stored only if dependencyFilter accepts its string form and its
            // identifier is in identifiers. A child that passes the filter but is not in
            // identifiers is left out of flatDependencies but still appears in the return value.
            val filteredResult = result.filter { dependencyFilter.matches(it.toString()) }
            flatDependencies[dependency] =
                filteredResult.filter { it.toIdentifier() in identifiers }.toSet()
        }
        .onFailure { throwable ->
            when (throwable) {
                is RepositoryException.RepositoryWithVersionInMetadataNotFound -> {
                    logger.warn("[WARN] ${throwable.message}")
                }

                else -> {
                    logger.error("[ERROR] $dependency: ${throwable.message}", throwable)
                    // Rethrowing here stops the whole walk. Only the metadata-version case is
                    // tolerated.
                    throw throwable
                }
            }
        }.getOrDefault(emptyList())
}
