/*
 * Resolves submodules concurrently by running GraphUseCase.processSubmodule for each LibDetails in
 * its own async child, with every child sharing the same flatDependencies, identifiers and
 * libVersions.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Returns the results in the set's iteration order; an empty set gives an empty list without
 * launching any coroutine.
 */
internal suspend fun CoroutineScope.processSubmodulesBlock(
    submodules: Set<LibDetails>, graphUseCase: GraphUseCase, flatDependencies: LibDependencies, identifiers: Set<LibIdentifier>,
    libVersions: LibVersions
) = submodules.map { details ->
    async {
        graphUseCase.processSubmodule(
            details = details,
            flatDependencies = flatDependencies,
            identifiers = identifiers,
            libVersions = libVersions
        )
    }
}.awaitAll()
