package io.github.jalvofen.gradle.plugin.dependency.internal.output.graph.model

import io.github.jalvofen.gradle.plugin.dependency.internal.LibDetails
import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.Versions

/**
 * One configuration's graph: its top-level libraries, the libraries that each walked library
 * depends on, and the versions of each library.
 */
internal data class ConfigurationResult(
    val name: String,
    val dependencies: Set<LibDetails>,
    val flatDependencies: Map<LibKey, Set<LibKey>>,
    val versions: Map<LibIdentifier, Versions>,
)
