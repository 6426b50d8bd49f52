package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier
import kotlinx.coroutines.coroutineScope

/**
 * Walks the libraries of one level that are not yet in [flatDependencies], that Gradle resolved
 * and that match the filter; processDependenciesBlock goes on with the next level.
 */
internal suspend fun GraphUseCase.processDependencies(
    dependencies: Set<LibKey>,
    identifiers: Set<LibIdentifier>,
    flatDependencies: LibDependencies,
    libVersions: LibVersions,
    level: Int = 0,
) {
    val filteredDependencies = dependencies.filter {
        it !in flatDependencies && it.toIdentifier() in identifiers && dependencyFilter.matches(it.toString())
    }
    if (filteredDependencies.isEmpty()) return
    coroutineScope {
        processDependenciesBlock(filteredDependencies, this@processDependencies, identifiers, flatDependencies, libVersions, level)
    }
}
