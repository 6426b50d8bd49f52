package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.StartupFlags
import org.gradle.api.artifacts.Configuration

/**
 * As a data class, equality depends on the configurations set and the flags.
 */
internal data class GraphUseCaseParams(
    val configurations: Set<Configuration>,
    val flags: StartupFlags,
) : UseCaseParams
