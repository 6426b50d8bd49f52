/*
 * Builds a dependency graph site under the build directory's dependency-ui folder and logs where
 * it was written. Gradle fills the four string options, which are parsed only when exec first
 * touches the lazy provider and use case. exec picks the configurations, sets the regex on the
 * shared dependency filter and then runs the use case.
 */
package io.github.jalvofen.gradle.plugin.dependency.task

import io.github.jalvofen.gradle.plugin.dependency.internal.StartupFlags
import io.github.jalvofen.gradle.plugin.dependency.internal.filteredConfigurations
import io.github.jalvofen.gradle.plugin.dependency.internal.filter.DependencyFilter
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.DefaultRepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.DefaultMavenService
import io.github.jalvofen.gradle.plugin.dependency.internal.usecase.GraphUseCase
import io.github.jalvofen.gradle.plugin.dependency.internal.usecase.GraphUseCaseParams
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.options.Option

@Suppress("unused")
abstract class DependencyGraphTask : BaseTask() {

    /**
     * The build directory is read once, when the task is constructed.
     */
    private val rootDir = File(project.layout.buildDirectory.asFile.get().toString() + File.separator + "dependency-ui")

    @Input
    @Option(option = "filter", description = "Regex filter for dependencies")
    var filter: String = ""

    @Input
    @Option(option = "configuration", description = "Configurations to launch")
    var configuration: String = ""

    @Input
    @Option(option = "connection-timeout", description = "Ktor client connection timeout")
    var connectionTimeout: String = "10000"

    @Input
    @Option(option = "repository-connection-limit", description = "Max api calls to repository at one time")
    var limit: String = "20"

    private val logger = project.logger
    /**
     * The same instance is passed to the use case, so the regex that exec sets reaches it before
     * execute runs.
     */
    private val dependencyFilter = DependencyFilter(project.rootProject.name)
    /**
     * Built at execution, after Gradle has set the options; falls back to 20 when limit is not a
     * whole number.
     */
    private val repositoryProvider by lazy { DefaultRepositoryProvider(project, logger, limit.toIntOrNull() ?: 20) }

    private val useCase by lazy {
        // A dependency whose group equals the root project name, ignoring case, is treated as one
        // of the project's own modules; a null group never matches.
        GraphUseCase(
            rootDir,
            logger,
            dependencyFilter,
            repositoryProvider,
            { dependency -> project.rootProject.name.equals(dependency.selected.moduleVersion?.group, true) },
            DefaultMavenService(logger, repositoryProvider, connectionTimeout.toLongOrNull() ?: 10_000),
            ioDispatcher = Dispatchers.IO,
        )
    }

    override suspend fun exec() {
        // A blank option takes every filtered configuration; an unknown name gives an empty set
        // instead of failing.
        val configurations = if (configuration.isBlank()) {
            filteredConfigurations(project)
        } else {
            project.configurations.findByName(configuration)
                ?.let { setOf(it) } ?: emptySet()
        }
        // A blank filter clears the regex; a malformed pattern makes Regex throw here and stops
        // the task.
        dependencyFilter.regex = if (filter.isBlank()) null else Regex(filter)
        val params = GraphUseCaseParams(
            configurations = configurations,
            flags = StartupFlags(),
        )
        val result = useCase.execute(params)
        logger.lifecycle("Site in file://${result.path}")
    }
}
