/*
 * Walks dependencies one level at a time: each filtered key goes to
 * GraphUseCase.processSubDependency in its own async child of the receiver scope, and the merged
 * results become the input of GraphUseCase.processDependencies at level plus one.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Resolves the sub-dependencies of this level concurrently, then continues with the next level.
internal suspend fun CoroutineScope.processDependenciesBlock(
    filteredDependencies: List<LibKey>,
    graphUseCase: GraphUseCase,
    identifiers: Set<LibIdentifier>,
    flatDependencies: LibDependencies,
    libVersions: LibVersions,
    level: Int,
) {
    // All children start before awaitAll suspends, and the flattened results become a set, so a
    // key returned by two parents at this level is passed on once; an empty list still reaches
    // processDependencies, with an empty set.
    filteredDependencies.map { dependency ->
        async {
            graphUseCase.processSubDependency(
                level = level,
                libVersions = libVersions,
                dependency = dependency,
                flatDependencies = flatDependencies,
                identifiers = identifiers
            )
        }
    }.awaitAll().flatten().toSet().let { subDependencies ->
        graphUseCase.processDependencies(
            dependencies = subDependencies,
            identifiers = identifiers,
            flatDependencies = flatDependencies,
            libVersions = libVersions,
            level = level + 1
        )
    }
}
