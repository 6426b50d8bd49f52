/*
 * Plugs the dependency graph task into a project: applying the plugin registers it lazily under
 * the name dependencyGraph.
 */
package io.github.jalvofen.gradle.plugin.dependency

import io.github.jalvofen.gradle.plugin.dependency.task.DependencyGraphTask
import org.gradle.api.Plugin
import org.gradle.api.Project

/** Registers [DependencyGraphTask] as `dependencyGraph`. */
class DependencyGraphPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.tasks.register("dependencyGraph", DependencyGraphTask::class.java)
    }
}
