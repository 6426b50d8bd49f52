/*
 * Runs the `dependencyGraph` task end to end against the stub Maven repository on loopback, then
 * checks fragments of the HTML site it writes under build/dependency-ui, or the exception it
 * throws. Each test builds the demo project in a fresh temp directory and passes options as typed
 * on the command line. Tests that change the server's behaviour resolve runtimeClasspath first.
 * That way Gradle's own resolution completes normally, and only the task's later requests meet the
 * 404s, the delay or the header capture. The server is closed after each test.
 */
package io.github.jalvofen.gradle.plugin.dependency

import io.github.jalvofen.gradle.plugin.dependency.internal.exception.PomException
import java.io.File
import java.util.regex.PatternSyntaxException
import org.gradle.api.Project
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class DependencyGraphTaskTest {
    @TempDir
    lateinit var projectDir: File

    private val server = StubRepositoryServer()

    @AfterEach
    fun stop() = server.close()

    private fun site() = File(projectDir, "build/dependency-ui/index.html").readText()

    /** The demo project with its runtimeClasspath resolved by Gradle, before the server changes. */
    private fun resolvedProject(dir: File = projectDir): Project = demoProject(server.url, dir).also {
        // Reading `root` forces resolution at this point rather than later, when the server may
        // already answer differently.
        it.configurations.getByName("runtimeClasspath").incoming.resolutionResult.root
    }

    @Test
    fun `draws the graph of each runtime classpath with the submodule's own graph`() {
        runDependencyGraph(demoProject(server.url, projectDir), emptyList())

        val site = site()
        // With no `--configuration` option, both runtime classpaths get a section.
        assertTrue("<h2>runtimeClasspath</h2>" in site && "<h2>testRuntimeClasspath</h2>" in site)
        // lib-b shows up at 2.0 under core's lib-c and at 1.0 under lib-a, and its note lists both
        // versions.
        assertTrue(
            "<li>demo:core:unspecified\n<ul>\n<li>com.example:lib-c:1.0\n<ul>\n" +
                "<li>com.example:lib-b:2.0 (versions: 1.0, 2.0)</li>" in site
        )
        assertTrue("<li>com.example:lib-a:1.0\n<ul>\n<li>com.example:lib-b:1.0 (versions: 1.0, 2.0)</li>\n</ul>" in site)
        assertFalse("lib-t" in site)
    }

    @Test
    fun `a POM that answers 404 fails the task`() {
        val project = resolvedProject()
        // The path is relative to the repository root. It is added only after resolution, so just
        // the task's own POM request gets the 404.
        server.missing += "com/example/lib-a/1.0/lib-a-1.0.pom"

        val error = assertThrows<Throwable> { runDependencyGraph(project, listOf("--configuration", "runtimeClasspath")) }
        // The cause chain is walked because the PomException may reach the test wrapped. It ends
        // at the first null cause.
        assertTrue(generateSequence(error) { it.cause }.any { it is PomException.PomNotFoundException })
    }

    @Test
    fun `a library that no repository's metadata lists is left without children`() {
        server.missing += "com/example/lib-b/maven-metadata.xml"

        runDependencyGraph(demoProject(server.url, projectDir), listOf("--configuration", "runtimeClasspath"))
        assertTrue("<li>com.example:lib-b:1.0 (versions: 1.0, 2.0)</li>" in site())
    }

    @Test
    fun `the options choose the configuration, filter the libraries and bound the requests`() {
        // The filter keeps lib-c, yet the project node demo:core stays as its parent.
        runDependencyGraph(demoProject(server.url, projectDir), listOf("--configuration", "runtimeClasspath", "--filter", "lib-c"))
        val site = site()
        assertFalse("testRuntimeClasspath" in site || "lib-a" in site || "lib-b" in site)
        assertTrue("<li>demo:core:unspecified\n<ul>\n<li>com.example:lib-c:1.0</li>" in site)

        // This project gets its own subdirectory of the temp dir, separate from the first project.
        val invalid = demoProject(server.url, File(projectDir, "invalid"))
        // "(" is an unclosed group, and the PatternSyntaxException reaches the caller unwrapped.
        assertThrows<PatternSyntaxException> { runDependencyGraph(invalid, listOf("--filter", "(")) }

        val project = resolvedProject(File(projectDir, "timeout"))
        // Each response now waits 2000 ms, well past the 300 ms timeout given below, so the task
        // must fail.
        server.delayMillis = 2_000
        assertThrows<Throwable> { runDependencyGraph(project, listOf("--configuration", "runtimeClasspath", "--connection-timeout", "300")) }
    }

    @Test
    fun `a repository with credentials receives them on each request`() {
        val project = resolvedProject()
        project.repositories.withType(MavenArtifactRepository::class.java).configureEach {
            it.credentials { credentials ->
                credentials.username = "user"
                credentials.password = "secret"
            }
        }
        // Headers recorded during resolution are dropped, so only the task's own requests are
        // counted.
        server.authorizations.clear()

        runDependencyGraph(project, listOf("--configuration", "runtimeClasspath"))
        assertTrue(server.authorizations.isNotEmpty())
        // A request sent without the header would add null, so this set holds one value only if
        // every request carried the same credentials.
        assertEquals(setOf("Basic dXNlcjpzZWNyZXQ="), server.authorizations.toSet())
    }
}
