/*
 * Reads the dependencies that one library version's POM declares and turns them into keys,
 * searching for a repository when Gradle recorded none. Failures come back inside the Result
 * instead of being thrown.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import io.github.jalvofen.gradle.plugin.dependency.internal.cache.rethrowCancellationException
import io.github.jalvofen.gradle.plugin.dependency.internal.exception.RepositoryException
import io.github.jalvofen.gradle.plugin.dependency.internal.service.Repository
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier

/**
 * Matches a ${name} placeholder, with group 1 as the name; ${guava.version} gives guava.version.
 */
private val placeholder = Regex("""\$\{([^}]+)}""")

/**
 * The compile and runtime, non-optional dependencies that the POM of [dependency] declares, with
 * `${…}` filled from the POM's properties and project.version; each requested version is added to
 * [libVersions]. Where [repositoryName] is null, the POM comes from the first repository whose
 * maven-metadata.xml lists the version.
 */
internal suspend fun GraphUseCase.processDependency(
    dependency: LibKey,
    flatDependencies: LibDependencies,
    libVersions: LibVersions?,
    repositoryName: String?,
): Result<List<LibKey>> = runCatching {
    // A name that the provider doesn't know also falls back to the search.
    val repository = repositoryName?.let { repositoryProvider.repositories[it] } ?: findRepository(dependency)
    val pom = pomCache.get(dependency, repository.name)
    // project.version is added last, so it overrides a POM property of that name.
    val properties = pom.properties?.entries.orEmpty() + ("project.version" to dependency.version)
    // An unknown placeholder is left as written; ${x} stays ${x} when there is no property x.
    fun String.fill() = placeholder.replace(this) { properties[it.groupValues[1]] ?: it.value }
    pom.dependencies.orEmpty()
        .filter { (it.scope ?: "compile") in setOf("compile", "runtime") && it.optional != true }
        .mapNotNull { declared ->
            LibKey(
                declared.groupId?.fill() ?: return@mapNotNull null,
                declared.artifactId?.fill() ?: return@mapNotNull null,
                declared.version?.fill() ?: return@mapNotNull null,
            )
        }
        .onEach { libVersions?.addRequested(it.toIdentifier(), it.version) }
}.rethrowCancellationException()

/**
 * Tries repositories in the order of the provider's map and takes the first whose metadata exists
 * and lists the exact version; a failed existence check counts as absent.
 */
private suspend fun GraphUseCase.findRepository(dependency: LibKey): Repository {
    val identifier = dependency.toIdentifier()
    return repositoryProvider.repositories.values.firstOrNull { repository ->
        mavenService.isMetadataExists(identifier, repository).rethrowCancellationException().getOrDefault(false) &&
            dependency.version in mavenService.getMetadata(identifier, repository).versioning?.versions.orEmpty()
    } ?: throw RepositoryException.RepositoryWithVersionInMetadataNotFound(dependency)
}
