package io.github.jalvofen.gradle.plugin.dependency.internal

import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration

/** The project's resolvable runtime classpaths, such as runtimeClasspath and testRuntimeClasspath. */
internal fun filteredConfigurations(project: Project): Set<Configuration> =
    project.configurations
        .filter { it.isCanBeResolved && it.name.endsWith("runtimeClasspath", ignoreCase = true) }
        .toSet()
