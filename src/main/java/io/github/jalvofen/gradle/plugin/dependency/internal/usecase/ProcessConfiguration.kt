/*
 * Builds one configuration's ConfigurationResult from Gradle's resolution. It collects the
 * identifiers of every resolved component and reads the root's direct dependencies, expanding
 * submodules recursively. Then it walks the libraries and the submodules separately into one
 * shared flatDependencies map and one LibVersions.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.LibVersions
import io.github.jalvofen.gradle.plugin.dependency.internal.output.graph.model.ConfigurationResult
import io.github.jalvofen.gradle.plugin.dependency.internal.withSubmoduleDependencies
import java.util.concurrent.ConcurrentHashMap
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.result.ResolvedComponentResult
import org.gradle.api.artifacts.result.ResolvedDependencyResult
import org.gradle.api.internal.artifacts.result.ResolvedComponentResultInternal

/**
 * Walks one configuration from the libraries that Gradle resolved for it: the libraries through
 * their POMs, the submodules through their own dependencies.
 */
internal suspend fun GraphUseCase.processConfiguration(configuration: Configuration): ConfigurationResult {
    val resolutionResult = configuration.incoming.resolutionResult
    // POM-declared libraries that Gradle didn't put into this configuration are not walked,
    // because processDependencies skips identifiers outside this set.
    val identifiers = resolutionResult.allComponents
        .mapNotNull { component -> component.moduleVersion?.let { LibIdentifier(it.group, it.name) } }
        .toSet()
    val root = resolutionResult.root
    // The root starts the branch, so a project that depends back on the root is not expanded.
    val topLibDetails = libDetails(root, setOf(root))
    // Gets the top-level libraries together with all submodule dependencies at every depth, before
    // either walk below.
    preProcessDependencies(topLibDetails.withSubmoduleDependencies())
    // Filled by both walks; a key present here means that library or submodule has already been
    // walked.
    val flatDependencies = ConcurrentHashMap<LibKey, Set<LibKey>>()
    val libVersions = LibVersions()
    // Libraries go through their POMs, and submodules through the dependencies that Gradle
    // resolved for them.
    val (submodules, libraries) = topLibDetails.partition { it.isSubmodule }
    processConfigurationDependencies(libraries.mapTo(HashSet()) { it.key }, identifiers, flatDependencies, libVersions)
    processConfigurationSubmodules(submodules.toSet(), flatDependencies, identifiers, libVersions)
    return ConfigurationResult(configuration.name, topLibDetails, flatDependencies, libVersions.toMap())
}

/**
 * The direct dependencies of [component] that Gradle resolved and that match the filter. Those on
 * [branch] are left out, so that a cycle between projects ends.
 */
private fun GraphUseCase.libDetails(
    component: ResolvedComponentResult,
    branch: Set<ResolvedComponentResult>,
): Set<LibDetails> = component.dependencies
    .filterIsInstance<ResolvedDependencyResult>()
    .filter { it.selected !in branch }
    .mapNotNull { dependency ->
        val selected = dependency.selected
        // A component without module coordinates is dropped.
        val key = selected.moduleVersion?.run { LibKey(group, name, version) } ?: return@mapNotNull null
        val isSubmodule = isSubmodule(dependency)
        // Only a submodule has its dependencies read, with itself added to the branch; for A to B
        // to A, B does not expand A again.
        LibDetails(
            key = key,
            repositoryId = (selected as ResolvedComponentResultInternal).repositoryName,
            isSubmodule = isSubmodule,
            dependencies = if (isSubmodule) libDetails(selected, branch + selected) else emptySet(),
        )
    }
    .filter { dependencyFilter.matches(it.key.toString()) }
    .toSet()
