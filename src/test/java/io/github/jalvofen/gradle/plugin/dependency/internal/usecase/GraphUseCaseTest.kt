/*
 * Builds a `GraphUseCase` by hand with the real repository provider and Maven service pointed at
 * the stub server. It runs the use case twice on runtimeClasspath, once with both startup flags
 * and once with none. It then checks that only the first site carries the latest version and the
 * size of lib-a.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.StubRepositoryServer
import io.github.jalvofen.gradle.plugin.dependency.demoProject
import io.github.jalvofen.gradle.plugin.dependency.internal.StartupFlags
import io.github.jalvofen.gradle.plugin.dependency.internal.filter.DependencyFilter
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.DefaultRepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.DefaultMavenService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GraphUseCaseTest {
    @TempDir
    lateinit var projectDir: File

    @Test
    fun `the flags add latest versions and sizes to the site`() = StubRepositoryServer().use { server ->
        val project = demoProject(server.url, projectDir)
        val repositoryProvider = DefaultRepositoryProvider(project, project.logger, 20)
        // The lambda selects results whose group equals the project name. Those are demo's own
        // projects, which appear as demo:core in the site.
        val useCase = GraphUseCase(
            File(projectDir, "site"),
            project.logger,
            DependencyFilter(project.name),
            repositoryProvider,
            { it.selected.moduleVersion?.group == project.name },
            DefaultMavenService(project.logger, repositoryProvider, 10_000),
            Dispatchers.IO,
        )
        // `execute` returns the written site file. The same use case is reused, and each call
        // rewrites the file before it is read.
        fun site(flags: StartupFlags) = runBlocking {
            useCase.execute(GraphUseCaseParams(setOf(project.configurations.getByName("runtimeClasspath")), flags))
        }.readText()

        // The expected size is the jar's length on disk, which is the Content-Length the stub
        // server sends for a HEAD request.
        val size = File("stubs/maven-repo/com/example/lib-a/1.0/lib-a-1.0.jar").length()
        assertTrue("<li>com.example:lib-a:1.0 latest: 1.1 size: $size bytes" in site(StartupFlags(true, true)))
        val plain = site(StartupFlags())
        // With default flags, neither note may appear anywhere in the site.
        assertFalse("latest:" in plain || "size:" in plain)
    }
}
