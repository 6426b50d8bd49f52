package io.github.jalvofen.gradle.plugin.dependency

import java.io.File
import java.net.URI
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.internal.tasks.options.OptionReader
import org.gradle.execution.commandline.CommandLineTaskConfigurer
import org.gradle.testfixtures.ProjectBuilder
import kotlin.system.exitProcess

/**
 * Does Gradle's part for the example and the tests: the build `demo` (java), which depends on its
 * subproject `core` (java-library) and on libraries of the Maven repository at [repositoryUrl],
 * with the plugin applied.
 */
fun demoProject(repositoryUrl: String, projectDir: File): Project {
    val demo = ProjectBuilder.builder().withName("demo").withProjectDir(projectDir).build()
    val core = ProjectBuilder.builder().withName("core").withParent(demo)
        .withProjectDir(File(projectDir, "core")).build()
    demo.pluginManager.apply("java")
    core.pluginManager.apply("java-library")
    for (project in listOf(demo, core)) {
        project.repositories.maven {
            it.url = URI(repositoryUrl)
            it.isAllowInsecureProtocol = true
        }
    }
    demo.dependencies.add("implementation", demo.dependencies.project(mapOf("path" to ":core")))
    demo.dependencies.add("implementation", "com.example:lib-a:1.0")
    core.dependencies.add("implementation", "com.example:lib-c:1.0")
    // As Gradle leaves each project once its build script has run.
    for (project in listOf(demo, core)) {
        (project as ProjectInternal).state.run {
            toBeforeEvaluate()
            toEvaluate()
            toAfterEvaluate()
            configured()
        }
    }
    demo.pluginManager.apply("io.github.jalvofen.gradle.plugin.dependency")
    return demo
}

/** Runs `dependencyGraph` with [arguments] typed after it, as on Gradle's command line. */
fun runDependencyGraph(project: Project, arguments: List<String>) {
    val task = project.tasks.getByName("dependencyGraph")
    CommandLineTaskConfigurer(OptionReader()).configureTasks(listOf(task), arguments)
    task.actions.forEach { it.execute(task) }
}

/** Arguments: the Maven repository's URL, then the task's options. */
fun main(args: Array<String>) {
    val run = runCatching {
        runDependencyGraph(demoProject(args[0], File("target/example").absoluteFile), args.drop(1))
    }
    run.exceptionOrNull()?.printStackTrace()
    // Gradle's services keep threads that would hold the JVM open.
    exitProcess(if (run.isSuccess) 0 else 1)
}
