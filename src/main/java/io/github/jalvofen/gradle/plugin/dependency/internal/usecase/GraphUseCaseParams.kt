package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import org.gradle.api.artifacts.Configuration

/**
 * As a data class, equality depends only on the configurations set.
 */
data class GraphUseCaseParams(
    val configurations: Set<Configuration>
) : UseCaseParams
