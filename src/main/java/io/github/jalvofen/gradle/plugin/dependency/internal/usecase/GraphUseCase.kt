package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.cache.LatestVersionCache
import io.github.jalvofen.gradle.plugin.dependency.internal.cache.PomCache
import io.github.jalvofen.gradle.plugin.dependency.internal.cache.SizeCache
import io.github.jalvofen.gradle.plugin.dependency.internal.filter.DependencyFilter
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.RepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.MavenService
import io.github.jalvofen.gradle.plugin.dependency.internal.ui.HtmlUiSaver
import io.github.jalvofen.gradle.plugin.dependency.internal.withSubmoduleDependencies
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.gradle.api.artifacts.result.ResolvedDependencyResult
import org.gradle.api.logging.Logger

/** Each walked library with the libraries that it depends on. */
internal typealias LibDependencies = MutableMap<LibKey, Set<LibKey>>

/** Draws the dependency graph of a project's configurations into a site under [rootDir]. */
internal class GraphUseCase(
    private val rootDir: File,
    val logger: Logger,
    val dependencyFilter: DependencyFilter,
    val repositoryProvider: RepositoryProvider,
    val isSubmodule: (ResolvedDependencyResult) -> Boolean,
    val mavenService: MavenService,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /** The repository that Gradle resolved each top-level library from; null for none. */
    val libIdToRepositoryName: MutableMap<LibIdentifier, String?> = Collections.synchronizedMap(HashMap())
    val pomCache = PomCache(mavenService, repositoryProvider)
    val latestVersionCache = LatestVersionCache(mavenService, repositoryProvider)
    val sizeCache = SizeCache(mavenService, repositoryProvider, pomCache)

    /** Walks each configuration, then fetches what [GraphUseCaseParams.flags] ask for, and saves the site. */
    suspend fun execute(params: GraphUseCaseParams): File {
        // Gradle resolves a configuration only on a thread that it manages, so here, on the task's.
        params.configurations.forEach { it.incoming.resolutionResult.root }
        return withContext(ioDispatcher) {
            val results = params.configurations.map { async { executeConfigurationResult(it) } }.awaitAll()
            val libs = results.flatMapTo(HashSet()) { it.dependencies.withSubmoduleDependencies() }
            HtmlUiSaver(
                results,
                loadLatestVersions(params.flags.fetchVersions, libs),
                loadLibSizes(params.flags.fetchLibSize, libs),
            ).save(rootDir)
        }
    }
}
